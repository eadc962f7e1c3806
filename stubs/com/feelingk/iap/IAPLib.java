package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

/** Stand-in for the T store in-app library's listener type, for tests and tries: not T store's code. */
public class IAPLib {
	public interface OnClientListener {
		void onWholeQuery(ItemAuth[] items);

		void onItemUseQuery(ItemUse item);

		void onItemAuthInfo(ItemAuthInfo itemAuth);

		void onItemPurchaseComplete();

		void onDlgPurchaseCancel();

		void onError(int errCode, int subCode);

		void onJuminNumberDlgCancel();

		Boolean onItemQueryComplete();

		void onDlgAutoPurchaseInfoCancel();

		void onJoinDialogCancel();

		void onDlgError();

		void onPurchaseDismiss();
	}
}
