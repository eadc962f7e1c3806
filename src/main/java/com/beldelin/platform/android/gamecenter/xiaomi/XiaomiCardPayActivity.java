package com.beldelin.platform.android.gamecenter.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnCardPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.CardBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.CardType;

/**
 * Builds its whole form in code: carrier spinner, card number, password, amount and a buy button.
 * The starting intent must carry orderId and customData extras.
 */
public class XiaomiCardPayActivity extends Activity{

	/**
	 * The order must match the position checks in onItemSelected: 0 is CMCC, 1 UNICOM, 2 TELCOM.
	 */
	private String[] carr= {"移动","联通","电信"};
	private EditText numEditText;
	private EditText passEditText;
	private EditText amountEditText;
	/**
	 * Starts as CMCC to match the spinner's first entry before any selection callback arrives.
	 */
	private CardType cardType = CardType.CMCC;
	/**
	 * Pay results are posted here so the toast and finish run on the thread that created the
	 * activity. 10000 closes the form; 20000 keeps it open and shows the code.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 10000:
                Toast.makeText(XiaomiCardPayActivity.this.getApplicationContext(),"您的充值已成功" , Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 20000:
                // The only sender boxes the int SDK code through obtainMessage, so obj is always
                // an Integer here.
                int error = (Integer) msg.obj;
                Toast.makeText(XiaomiCardPayActivity.this
                        .getApplicationContext(), "购买失败:" + error, Toast.LENGTH_LONG).show();
                break;
            }
        }
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mly = new LinearLayout(this);
        mly.setOrientation(LinearLayout.VERTICAL);
        setContentView(mly,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        
        Spinner mSpinner = new Spinner(this);
        ArrayAdapter<String> adapter =
        	new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, carr);
        mSpinner.setAdapter(adapter);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 15;
        lp.topMargin = 20;
        mly.addView(mSpinner,lp);
        mSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position == 0){
                    cardType = CardType.CMCC;
                }else if(position == 1){
                    cardType = CardType.UNICOM;
                }else if(position == 2){
                    cardType = CardType.TELCOM;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
            });
        LinearLayout mly2 = new LinearLayout(this);
        mly2.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv1 = new TextView(this);
	     tv1.setText("卡号");
	     tv1.setTextColor(Color.WHITE);
	     tv1.setTextSize(18);
	     mly2.addView(tv1,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	     numEditText = new EditText(this);
	     numEditText.setInputType(InputType.TYPE_CLASS_TEXT);
	     lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	     lp.weight=1;
	     mly2.addView(numEditText,lp);
	     mly.addView(mly2,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	     
	     LinearLayout mly3 = new LinearLayout(this);
         mly3.setOrientation(LinearLayout.HORIZONTAL);
         TextView tv2 = new TextView(this);
         tv2.setText("密码");
         tv2.setTextColor(Color.WHITE);
         tv2.setTextSize(18);
         mly3.addView(tv2,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
         passEditText = new EditText(this);
         passEditText.setInputType(InputType.TYPE_CLASS_TEXT);
         lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
         lp.weight=1;
         mly3.addView(passEditText,lp);
         mly.addView(mly3,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
       
	     LinearLayout mly4 = new LinearLayout(this);
         mly4.setOrientation(LinearLayout.HORIZONTAL);
         TextView tv3 = new TextView(this);
         tv3.setText("金额");
         tv3.setTextColor(Color.WHITE);
         tv3.setTextSize(18);
         mly4.addView(tv3,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
         amountEditText = new EditText(this);
         // The signed flag allows a leading minus. With the 5 character limit the parsed value
         // stays between -9999 and 99999, so parseInt cannot overflow.
         amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
         amountEditText.setFilters(new InputFilter[]
                 {new InputFilter.LengthFilter(5)} );
         lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
         lp.weight=1;
         mly4.addView(amountEditText,lp);
         mly.addView(mly4,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			
		Button bt = new Button(this);
	    bt.setText("充值卡购买");
	    mly.addView(bt,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		 Intent intent = getIntent();
		// getExtras() must not be null; purchaseCard sets both keys.
		final String orderId = intent.getExtras().getString("orderId");
		final String customData = intent.getExtras().getString("customData");
		 bt.setOnClickListener(new OnClickListener(){

           @Override
           public void onClick(View v) {
               if (cardType != null) {
                   // An empty amount field is sent to the SDK as 0.
                   int amount = 0;
                   String strAmount = amountEditText.getText().toString();
                   if (strAmount != null && strAmount.length() > 0) {
                       amount = Integer.parseInt(strAmount);
                   }
                   
                   CardBuyInfo buyInfo = new CardBuyInfo(
                           numEditText.getText().toString(),
                           passEditText.getText().toString(),
       			           orderId,
       			           customData,
                           cardType,
                           amount);
               
               MiCommplatform.getInstance().miCardPay(XiaomiCardPayActivity.this, buyInfo,new OnCardPayProcessListener(){

                   @Override
                   public void finishCardPayProcess(int arg0) {
                       // Only 0 and the listed error codes produce a message. Any other code
                       // leaves the form open with no feedback.
                       switch(arg0){
                       case 0:
                           handler.sendEmptyMessage(10000);
                           break;
                       case -20006:
                       case -20005:
                       case -20004:
                       case -20003:
                       case -20002:
                       case -20001:
                       case -20000:
                       case -18003:
                           // Passes the raw SDK code along so the toast can show it.
                           handler.sendMessage(handler.obtainMessage(20000, arg0));
                           break;
                       }
                   }
               });
             }
           }
         });
	     }
	 }
