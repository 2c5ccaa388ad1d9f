package com.sylato.base;

/** How a loaded page goes into a list: replacing it, or appended after it. */
public enum LoadAction {
	SET_DATA, LOAD_MORE
}
