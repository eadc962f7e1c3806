/*
 * Drives Downjoy SDK v12 login and payment through the SDK's web dialogs. login reports success
 * the same way as the older wrapper, with the platform name "djoy", and keeps the Downjoy user id
 * in a static field. purchase reads that field as the payer id, so it depends on an earlier
 * successful login. purchase also signs the payment request itself when the SDK asks for its query
 * string.
 */
package com.beldelin.platform.android.gamecenter.downjoy;

import android.content.Context;
import android.os.Bundle;

import com.downjoy.v12.error.DialogError;
import com.downjoy.v12.error.DownjoyError;
import com.downjoy.v12.net.DialogListener;
import com.downjoy.v12.net.Downjoy;
import com.downjoy.v12.net.payment.DownjoyPayment;
import com.downjoy.v12.net.payment.PaymentListener;
import com.downjoy.v12.to.DownjoyPaymentTO;
import com.downjoy.v12.util.Util;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownjoySdkV12 {
	private static final String TAG = DownjoySdkV12.class.getName();

	/**
	 * Set from "mid" on each successful login and read by purchase; it stays empty until a login
	 * succeeds.
	 */
	private static String _DJ_ID = "";

	public static void login(final Context context, final String gid,
			final String gkey, final boolean debug,
			final Beldelin.RegistListener listener) {

		// This instance is local, so nothing from this login session is kept except _DJ_ID.
		Downjoy downjoy = new Downjoy(gid, gkey);
		downjoy.dialog(context, "/open/login.html", "", new DialogListener() {

			@Override
			public void onCannel() {                                          //取消
				
				    // A cancelled dialog reports -100, apart from the -101 and -102 error codes
				    // below.
				    listener.onComplete(-100, "操作取消", null);
			
			}

			@Override
			public void onComplete(Bundle value) {

				String mid = value.getString("mid");
				String token = value.getString("token");

				_DJ_ID = mid;

				// check to server 把用户信息 mid,token。。等信息传到server
				List<String> list = new ArrayList<String>();
				list.add("appid\":\"" + gid);
				list.add("token\":\""+token);
				list.add("uid\":\""+mid);
				String checkSign = BeldelinUtil.listToJson(list);

				Beldelin.thirdPartyLogin(context, checkSign, "djoy", debug, listener);
			
			
			}

			@Override
			public void onError(DialogError value) {

				listener.onComplete(-102, ":" + value.getMessage() + ":", null);
			}

			@Override
			public void onDownjoyError(DownjoyError value) {

				listener.onComplete(-101, ":" + value.getMessage() + ":", null);
			}

		});
	}

	public static void purchase(Context context, String gid, String sid,
			String mid, String key, String desc) {
		DownjoyPayment payment = new DownjoyPayment();

		DownjoyPaymentTO to = new DownjoyPaymentTO();
		to.gid = gid;
		to.sid = sid;
		to.mid = mid;
		// Uses the id from the last login; without one, an empty string is sent and signed.
		to.uif = _DJ_ID;
		to.utp = "0";// 固定填0
		to.eif = desc;
		to.bakurl = "djpayment://success";

		// Gives a 14-digit local timestamp running from year to seconds, with no separators.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		to.timestamp = df.format(new Date());

		payment.dialog(context, "https://zf.d.cn/189pay2/wap2paylist.do", to,
				new PaymentListener() {

					@Override
					public void onComplete(Bundle value) {
					}

					@Override
					public void onError(Error value) {
					}

					@Override
					public void onDownjoyError(DownjoyError value) {
					}

					@Override
					public String onQueryStringCreate(DownjoyPaymentTO to) {
						// mid=mid&gid=gid&sid=sid&uif=uif&utp=utp&eif=
						// eif&bakurl=
						// bakurl&verstring=md5(mid=mid&gid=gid&sid=sid&uif=uif&utp=utp&eif=eif&bakurl=
						// bakurl&merchantkey=key) 小写的字符串
						String query = "mid=" + to.mid + "&gid=" + to.gid
								+ "&sid=" + to.sid + "&uif="
								+ URLEncoder.encode(to.uif) + "&utp=" + to.utp
								+ "&eif=" + URLEncoder.encode(to.eif)
								+ "&bakurl=" + URLEncoder.encode(to.bakurl)
								+ "&timestamp=" + to.timestamp;
						// Holds the same fields in the same order as query, but not URL-encoded,
						// because the signature is taken over the raw values.
						String plainQuery = "mid=" + to.mid + "&gid=" + to.gid
								+ "&sid=" + to.sid + "&uif=" + to.uif + "&utp="
								+ to.utp + "&eif=" + to.eif + "&bakurl="
								+ to.bakurl + "&timestamp=" + to.timestamp;
						// Appends the merchant key to the raw string, takes its MD5 and lowercases
						// it to form verstring.
						String verstring = Util.md5(plainQuery + "&merchantkey="
								+ key).toLowerCase();
						// Sends the encoded fields, with the signature as the last parameter.
						return query + "&verstring=" + verstring;
					}
				});
	}
}
