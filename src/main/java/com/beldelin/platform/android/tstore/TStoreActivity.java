/*
 * Runs a T store in-app purchase for one goods id and keeps each paid order on disk until its
 * item-use result arrives. When a purchase completes, the order is written to the local table
 * before sendItemUse. The row is deleted when onItemUseQuery runs, so an interrupted delivery is
 * found again. onCreate first resends every stored order for the current user and server, and
 * opens the purchase dialog for the intent's goodsId only when none exist. The dialog cancel and
 * dismiss callbacks and onDlgError finish the activity and call Beldelin.purchaseClose.
 */
package com.beldelin.platform.android.tstore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.Calendar;

public class TStoreActivity extends IAPActivity {
	
	private static final String TAG = "com.beldelin.platform.android.tstore.TStoreActivity";
	
	/**
	 * Non-cancelable and shown while an item-use request is outstanding; onItemUseQuery dismisses
	 * and clears it, which also lets onCreate show it only once for several pending rows.
	 */
	ProgressDialog progressDialog;
	//AppID 와 게임에서 사용하는 BP정보
	String AppID = ""; //TStore에서 할당해준 AppID
	String BP_IP = null; //사용하지 않음
	int BP_Port = 0; //사용하지 않음
	/**
	 * GOODS_ID and CURRENT_TID describe one order at a time; onCreate overwrites them for each
	 * pending row before resending it.
	 */
	String GOODS_ID = ""; //이번 거래의 goodsId
	String CURRENT_TID = ""; //이번 거래의 TID
	
	/**
	 * These are static, so the database handle and the pending-order keys are shared by all
	 * instances and outlive a single activity.
	 */
	private static TStroeDBManager tStoreDBmgr = null;
	private static String _unique_id;
	private static String _parteners_order_id;
	
	//게임에서는 다음과같은 리스너가 필요함
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

		// 전체 아이템 조회 결과
		@Override
		public void onWholeQuery(ItemAuth[] items) {
			String strOut = "";
			int n = items.length;
			for (int i = 0; i < n; i++) {
				strOut += (items[i].pId + " : " + items[i].pName + "\n");
			}
		}

		// 아이템 사용 내역 정보를 받아 다음과같이 처리
        @Override
        public void onItemUseQuery(ItemUse item) {
            // Reports the confirmed order to Beldelin. On failure it is saved through
            // doSaveUnFinishedTStroePurchase rather than in the local table.
            Beldelin.tStorePurchasePlatForm(AppID, GOODS_ID, CURRENT_TID, _parteners_order_id, new 
                    Beldelin.PurchaseListener() {
                        
                        @Override
                        public void onComplete(int retCode, String retMsg) {
                            if (retCode == 0) {
                                BeldelinUtil.logd(TAG, 
                                        ":tStorePurchasePlatForm:Beldelin T-STORE Pay Success.");
                                ShowToast(getApplicationContext(), "Pay Success.");
                            } else {
                                Beldelin.doSaveUnFinishedTStroePurchase(AppID, GOODS_ID, CURRENT_TID, 
                                        _parteners_order_id);
                                BeldelinUtil.logd(TAG, 
                                        ":tStorePurchasePlatForm:Beldelin T-STORE Pay error." + retMsg);
                            }
                            
                            // Both outcomes end here, so the caller's purchase flow is closed
                            // after every item-use result.
                            finish();
                            Beldelin.purchaseClose("Tstore onItemUseQuery");
                        }
                    });
            
            // Runs after tStorePurchasePlatForm returns and outside its callback, so the local row
            // is removed whatever retCode the report gives.
            tStoreDBmgr.deleteByUniqueId(_unique_id);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

		// 인증 토큰 수신 여부만 로그로 남김
		@Override
		public void onItemAuthInfo(ItemAuthInfo itemAuth) {
			if (itemAuth.pToken != null) {
				Log.i(TAG, "auth token received");
			}
		}

		// 구매 성공 후 호출: 주문을 DB에 저장하고 아이템 사용 요청
		@Override
		public void onItemPurchaseComplete() {
			progressDialog = ProgressDialog.show(TStoreActivity.this, 
					"데이터 전송중...", "T-store소멸 아이템을 연락", true,  false);
			
		
			// The local key is the MD5 of the transaction id, so recording the same TID twice
			// replaces one row instead of adding another.
			String unique_id=BeldelinUtil.md5(CURRENT_TID);  
	        String orderId=CURRENT_TID;
	        String goodsId=GOODS_ID;  
	        String userId=Beldelin.BELDELIN_USER_ENTITY.getUserId();  
	        String userName=Beldelin.BELDELIN_USER_ENTITY.getUname();  
	        String serverId=Beldelin.SERVER_ID;
	        // Stored as millisecond text; deleteOld compares against this value to drop rows older
	        // than seven days.
	        String datetime = String.valueOf(System.currentTimeMillis()); 
	        String partenersOrderId = Beldelin.PAY_PARTENERS_ORDER_ID;
	        
	        _unique_id = unique_id;
	        _parteners_order_id = partenersOrderId;
	        // Recorded before sendItemUse so that, if delivery is cut short, the next onCreate
	        // finds the row and sends it again.
	        tStoreDBmgr.add(unique_id, orderId, goodsId, userId, userName, 
	                serverId, datetime, partenersOrderId);
	                
			sendItemUse(GOODS_ID); 
		}

		// 구매 Dialog 취소 시 구매 종료
		@Override
		public void onDlgPurchaseCancel() {
			finish();
			Beldelin.purchaseClose("Tstore onDlgPurchaseCancel");
		}
		
		// 에러는 처리하지 않음
		@Override
		public void onError(int errCode, int subCode) {
		}

		// 본인인증 화면 닫힘
		@Override
		public void onJuminNumberDlgCancel() {
			finish();
			Beldelin.purchaseClose("Tstore onJuminNumberDlgCancel");
		}

		@Override
		public Boolean onItemQueryComplete() {
			return true;
		}

		// 결제 방식 선택 화면이 닫힘
		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			finish();
			Beldelin.purchaseClose("Tstore onDlgAutoPurchaseInfoCancel");
		}

		// 회원가입 화면이 닫힘
		@Override
		public void onJoinDialogCancel() {
			finish();
			Beldelin.purchaseClose("Tstore onJoinDialogCancel");
		}
		

		// 에러 발생 시 구매 진행 종료
		@Override
		public void onDlgError() {
			finish();
			Beldelin.purchaseClose("Tstore onDlgError");
		}

		// 구매 진행 종료
		@Override
		public void onPurchaseDismiss() {
			finish();
			Beldelin.purchaseClose("Tstore onPurchaseDismiss");
		}

	};
	
	public void ShowToast(Context context, String str){
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		toast.show();
	}
	
	private void CreateTID()
	{
		Calendar c = Calendar.getInstance();
		long dateTimeGMT = c.getTimeInMillis();

		// The TID has the form goodsId_deviceId_millis, so goods "A1" on device "999" at 1000 ms
		// gives "A1_999_1000".
		TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().
			getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();
		CURRENT_TID = GOODS_ID + "_" + IMEI + "_" + dateTimeGMT;	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//전달받은 앱정보를 이용해 초기화
		Intent intent = getIntent();
		AppID = intent.getStringExtra("appId");
		GOODS_ID = intent.getStringExtra("goodsId");
		// IAPLibSetting 객체 생성
		IAPLibSetting setting = new IAPLibSetting();
		// bp 정보 설정
		setting.AppID = AppID;
		setting.BP_IP = BP_IP;
		setting.BP_Port = BP_Port;
		// Callback 리스너 등록
		setting.ClientListener = mClientListener;
		// IAPLibInit의 매개변수로 전달하여 인앱라이브러리 초기화
		IAPLibInit(setting);
		
		// Created once and kept in the static field, so later activities reuse the same database
		// handle.
		if (tStoreDBmgr == null)
		    tStoreDBmgr = new TStroeDBManager(this);
		Cursor c = tStoreDBmgr.queryOrderList(Beldelin.BELDELIN_USER_ENTITY.getUserId(),
    	        Beldelin.SERVER_ID);
		// The loop runs only while rows remain; an empty cursor is after-last at once.
		c.moveToFirst();

		boolean isHaveUnSendItemUse = false;
		while(!c.isAfterLast()) {
		    if (progressDialog == null)
		        progressDialog = ProgressDialog.show(TStoreActivity.this, 
                "데이터 전송중...", "이번 거래 최소하며 지난번에 결제된 거래를 계속 진행",  
                true,  false);
	        String _goodsId = c.getString(c.getColumnIndex("goodsId"));
	        String _uniqueId = c.getString(c.getColumnIndex("uniqueId"));
	        String _orderId = c.getString(c.getColumnIndex("orderId"));
	        String _partenersOrderId = c.getString(c.getColumnIndex("partenersOrderId"));
	        
    		// Each row overwrites the shared order fields, so onItemUseQuery works with the values
    		// of the row sent last.
    		_unique_id = _uniqueId;
    		_parteners_order_id = _partenersOrderId;
    		CURRENT_TID = _orderId;
    		GOODS_ID = _goodsId;
    		sendItemUse(_goodsId);

    		c.moveToNext();
    		isHaveUnSendItemUse = true;
		}
		// Runs after all pending rows have been read, so rows older than seven days are still
		// resent once before they are purged.
		tStoreDBmgr.deleteOld(7);
		c.close();
		// With pending orders, no new purchase starts and onItemUseQuery finishes the activity; an
		// empty goodsId closes at once; otherwise a fresh TID is made and the purchase dialog
		// opens.
		if (isHaveUnSendItemUse) {
		} else if ("".equals(GOODS_ID)) {
			finish();
			Beldelin.purchaseClose("Tstore onCreate");
		} else {
			CreateTID();
			popPurchaseDlg(GOODS_ID, null, CURRENT_TID, null);
		}
		
	}
}
