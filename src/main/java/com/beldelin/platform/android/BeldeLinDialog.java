/*
 * Shows a full-screen translucent dialog that loads a payment page in a WebView and lets that page
 * call back into Java through an object registered as "js2java". The constructor only stores the
 * URL and context. onCreate builds the spinner and content frame, then setUpWebView starts
 * loading. A spinner covers each page load, and the WebView stays hidden until the first load
 * finishes. A load error, a confirmed back press or the page's close call each dismiss the dialog
 * and report through Beldelin.purchaseClose. The other bridge methods pass a purchase to Beldelin
 * with the constructor's context, then dismiss.
 */
package com.beldelin.platform.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BeldeLinDialog extends Dialog {

    private static final String TAG = "com.beldelin.platform.android.BeldeLinDialog";
    private String mUrl;
    private ProgressDialog mSpinner;
    private WebView mWebView;
    private FrameLayout mContent;
    /**
     * The context exactly as given to the constructor, kept apart from getContext() so that the
     * purchase hand-offs in the bridge receive the caller's context rather than the dialog's.
     */
    private Context payContext;

    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    public BeldeLinDialog(Context context, String url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mUrl = url;
        payContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner must exist before setUpWebView runs, because loading starts there and
        // onPageStarted calls mSpinner.show().
        this.mSpinner = new ProgressDialog(getContext());
        this.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mSpinner.setMessage("Loading...");
        // Android requires window features to be requested before any content is added, so this
        // comes before addContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContent = new FrameLayout(getContext());
        // setUpWebView adds its container to mContent, so mContent has to be created on the line
        // above first.
        setUpWebView();
        addContentView(this.mContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setUpWebView() {
        LinearLayout webViewContainer = new LinearLayout(getContext());
        this.mWebView = new WebView(getContext());
        this.mWebView.setVerticalScrollBarEnabled(false);
        this.mWebView.setHorizontalScrollBarEnabled(false);
        this.mWebView.setWebViewClient(new PayWebViewClient());
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "js2java");
        this.mWebView.setLayoutParams(FILL);
        // The page stays hidden until onPageFinished makes it visible, so a half-loaded page is
        // never shown under the spinner.
        this.mWebView.setVisibility(View.INVISIBLE);

        this.mWebView.getSettings().setSavePassword(false);
        this.mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Loading starts before the WebView is attached to the content frame; the client and the
        // bridge are registered above so they already apply to this first load.
        this.mWebView.loadUrl(this.mUrl);

        webViewContainer.addView(this.mWebView);
        this.mContent.addView(webViewContainer);
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigated link inside this dialog
            // instead of handing it to another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BeldeLinDialog.this.dismiss();
            Beldelin.purchaseClose("BeldelinDialog onReceivedError");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This runs for every page start, including later navigations, and each is paired with
            // the dismiss in onPageFinished.
            BeldeLinDialog.this.mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BeldeLinDialog.this.mSpinner.dismiss();

            BeldeLinDialog.this.mContent.setBackgroundColor(Color.TRANSPARENT);
            BeldeLinDialog.this.mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the dialog directly; it opens a confirm dialog. The positive button
        // dismisses and reports the close, and the negative button does nothing, so the payment
        // dialog stays open.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Beldelin.NOTICE_LANAGE_1);
        builder.setPositiveButton(Beldelin.NOTICE_LANAGE_2,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BeldeLinDialog.this.dismiss();
                        Beldelin.purchaseClose("BeldelinDialog onBackPressed");
                    }
                });
        builder.setNegativeButton(Beldelin.NOTICE_LANAGE_3,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.create().show();
    }

    /**
     * Payment bridge exposed to the page as "js2java".
     */
    final class JavaScriptInterface {
        public void beldelinClose() {
            BeldeLinDialog.this.dismiss();
            Beldelin.purchaseClose("BeldelinDialog beldelinClose");
        }

        /**
         * Each purchase method logs its arguments, starts the matching Beldelin purchase with
         * payContext, and only then dismisses. Unlike beldelinClose, none of them calls
         * purchaseClose.
         */
        public void beldelinGooglePlay(String googleId) {
            BeldelinUtil.logd(TAG, ":beldelinGooglePlay:" + googleId);
            Beldelin.googlePlayPurchase(payContext, googleId);
            BeldeLinDialog.this.dismiss();
        }

        public void beldelinTStore(String appId, String goodsId) {
            BeldelinUtil.logd(TAG, ":beldelinTStore:" + appId + ":" + goodsId);
            Beldelin.tStorePurchase(payContext, appId, goodsId);
            BeldeLinDialog.this.dismiss();
        }

        public void beldelinTaiWanMobile(String goodsId) {
            BeldelinUtil.logd(TAG, ":beldelinTaiWanMobile:" + goodsId);
            Beldelin.twMobilePurchase(payContext, goodsId);
            BeldeLinDialog.this.dismiss();
        }

        public void beldelinKT(String appId, String goodsId) {
            BeldelinUtil.logd(TAG, ":beldelinKT:" + appId + ":" + goodsId);
            Beldelin.kTPurchase(payContext, appId, goodsId);
            BeldeLinDialog.this.dismiss();
        }

        public void beldelinAlipay(String goodsName, String price) {
            BeldelinUtil.logd(TAG, ":beldelinAliPay:" + goodsName + ":" + price);
            Beldelin.alipayPurchase(payContext, goodsName, price);
            BeldeLinDialog.this.dismiss();
        }
    }
}
