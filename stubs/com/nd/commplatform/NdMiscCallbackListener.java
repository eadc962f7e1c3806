package com.nd.commplatform;

/** Stand-in for the 91 SDK's listener types, for tests and tries: not 91's code. */
public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}
}
