package com.downjoy.v12.net;

import android.os.Bundle;

import com.downjoy.v12.error.DialogError;
import com.downjoy.v12.error.DownjoyError;

/** Stand-in for the Downjoy v12 SDK's dialog listener, for tests and tries: not Downjoy's code. */
public interface DialogListener {
	void onCannel();

	void onComplete(Bundle value);

	void onError(DialogError value);

	void onDownjoyError(DownjoyError value);
}
