/*
 * Serializable login credential that pairs a public username and password with a private login
 * type that has no getter.
 */
package com.sylato.bean;

import java.io.Serializable;

public class Credential implements Serializable {
	private static final long serialVersionUID = 1L;
	private int loginType;

	public String username;

	public String password;

	/**
	 * Leaves username, password and loginType unset.
	 */
	public Credential() {
	};

	public Credential(String username, String password, int type) {
		this.username = username;
		this.password = password;
		this.loginType = type;
	}
}
