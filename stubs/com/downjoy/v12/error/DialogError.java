package com.downjoy.v12.error;

/** Stand-in for the Downjoy v12 SDK's dialog error, for tests and tries: not Downjoy's code. */
public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
