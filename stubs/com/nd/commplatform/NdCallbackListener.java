package com.nd.commplatform;

/** Stand-in for the 91 SDK's result callback, for tests and tries: not 91's code. */
public abstract class NdCallbackListener<T> {
	public abstract void callback(int ndcode, T bundle);
}
