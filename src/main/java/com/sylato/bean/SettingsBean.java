/*
 * Public-field options record for Java serialization; port has no initializer and starts at 0.
 */
package com.sylato.bean;

import java.io.Serializable;

public class SettingsBean implements Serializable{
	public String password="";
	public byte mode=0;
	public byte protocol=2;
	public int channel=0;
	public byte alarm=0;
	public byte flags=0;
	public short port;
	public byte volume=0;
	public byte quality=0;
}
