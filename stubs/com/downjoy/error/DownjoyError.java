package com.downjoy.error;

/** Stand-in for the Downjoy SDK's error (old API), for tests and tries: not Downjoy's code. */
public class DownjoyError extends Exception {
	private final int mErrorCode;

	public DownjoyError(int errorCode, String errorMessage) {
		super(errorMessage);
		mErrorCode = errorCode;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return getMessage();
	}
}
