/*
 * A lazily created shared FIFO of audio frames. pushFrame and appendFrame both add at the tail,
 * and pollFrame removes from the head, returning null when empty. Adding, polling and clearing all
 * lock on the queue object.
 */
package com.elneren.echo;

import java.util.LinkedList;
import java.util.List;

public class FrameQueue {

    private static FrameQueue instance;

    private List<AudioFrame> frames = new LinkedList<>();

    public static FrameQueue getInstance() {
        if (null == instance) {
            instance = new FrameQueue();
        }

        return instance;
    }

    public void clearFrames() {
        synchronized (this) {
            frames.clear();
        }
    }

    public AudioFrame pollFrame() {
        synchronized (this) {
            return (frames.isEmpty() ? null : frames.remove(0));
        }
    }

    public boolean pushFrame(AudioFrame frame) {
        synchronized (this) {
            frames.add(frame);
            return true;
        }
    }

    public boolean appendFrame(AudioFrame frame) {
        synchronized (this) {
            frames.add(frame);
            return true;
        }
    }

    /**
     * Returns the live list rather than a copy, and reading it does not take the queue's lock.
     */
    public List<AudioFrame> getFrames() {
        return frames;
    }

    public int getFrameCount() {
        return frames.size();
    }
}
