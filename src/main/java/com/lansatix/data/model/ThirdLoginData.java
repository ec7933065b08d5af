/*
 * Immutable pair of a user name and a password, set once by the constructor and read through two
 * getters.
 */
package com.lansatix.data.model;

public class ThirdLoginData {
	private String username;
	private String password;

	public ThirdLoginData(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
