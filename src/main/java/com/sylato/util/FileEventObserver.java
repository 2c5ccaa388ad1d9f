/*
 * Adapts FileObserver so that subclasses receive each event and path through the abstract
 * onFileEvent, to which onEvent forwards them unchanged.
 */
package com.sylato.util;

import android.os.FileObserver;

public abstract class FileEventObserver extends FileObserver {
	public FileEventObserver(String path, int mask) {
		super(path, mask);
	}

	@Override
	public void onEvent(int event, String path) {
		onFileEvent(event, path);
	}

	public abstract void onFileEvent(int event, String path);
}
