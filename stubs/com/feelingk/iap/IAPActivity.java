package com.feelingk.iap;

import android.app.Activity;

import com.feelingk.iap.net.ItemUse;

/**
 * Stand-in for the T store in-app library's activity, for tests and tries: not T store's code. No
 * dialog is drawn: the purchase dialog answers cancelled unless a test calls setPaid(true), and an
 * item use is confirmed at once.
 */
public class IAPActivity extends Activity {
	private static boolean paid = false;
	private IAPLibSetting setting;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void IAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	public void popPurchaseDlg(String pId, String pName, String tid, String bpInfo) {
		if (paid) {
			setting.ClientListener.onItemPurchaseComplete();
		} else {
			setting.ClientListener.onDlgPurchaseCancel();
		}
	}

	public void sendItemUse(String pId) {
		setting.ClientListener.onItemUseQuery(new ItemUse(pId));
	}
}
