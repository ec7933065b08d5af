/*
 * Unchecked failure with a message and an optional cause, so callers need not declare it; the
 * account tests catch it as a refused login.
 */
package com.lansatix.myexception;

public class OperationFailException extends RuntimeException {

	public OperationFailException(String message) {
		super(message);
	}

	public OperationFailException(String message, Throwable cause) {
		super(message, cause);
	}
}
