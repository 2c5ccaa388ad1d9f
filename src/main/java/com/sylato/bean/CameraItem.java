/*
 * Holds a camera's display name, with its type name always set to a fixed Chinese label.
 */
package com.sylato.bean;

public class CameraItem {

	public CameraItem(String name) {
		this.name = name;
		typeName = "摄像机";
	}

	public String name;

	public String typeName;

}
