package com.downjoy.v12.error;

/** Stand-in for the Downjoy v12 SDK's server error, for tests and tries: not Downjoy's code. */
public class DownjoyError extends Exception {
	public DownjoyError(String message) {
		super(message);
	}
}
