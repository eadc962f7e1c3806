/*
 * Collects prepaid phone card details and pays an order through the Xiaomi SDK's card payment.
 * onCreate builds the whole form in code, reads orderId and customData from the launching intent,
 * and wires up the buy button, while the spinner listener keeps cardType in step with the chosen
 * carrier. On click, the entered number, password and amount go to miCardPay. Its result code
 * becomes a message for the handler, which shows a toast and closes the activity on success.
 */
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

public class XiaomiCardPayActivity extends Activity{

	/**
	 * Spinner labels; positions 0, 1 and 2 map to CMCC, UNICOM and TELCOM in the item listener, so
	 * the order here must match that mapping.
	 */
	private String[] carriers= {"移动","联通","电信"};
	private EditText numEditText;
	private EditText passEditText;
	private EditText amountEditText;
	/**
	 * Matches the spinner's first entry, position 0.
	 */
	private CardType cardType = CardType.CMCC;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; the payment callback posts here so the toast and finish run on the UI thread. What
	 * 10000 means success; 20000 means failure, with the SDK code boxed in obj.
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
                // obj holds the Integer code passed to obtainMessage, so the cast unboxes it; the
                // activity stays open so the user can try again.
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
		
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        setContentView(form,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        
        Spinner carrierSpinner = new Spinner(this);
        ArrayAdapter<String> adapter =
        	new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, carriers);
        carrierSpinner.setAdapter(adapter);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // These margins apply only to the spinner, because each later row assigns a new
        // LayoutParams instance to lp.
        lp.bottomMargin = 15;
        lp.topMargin = 20;
        form.addView(carrierSpinner,lp);
        carrierSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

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
        LinearLayout numberRow = new LinearLayout(this);
        numberRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView numberLabel = new TextView(this);
	     numberLabel.setText("卡号");
	     numberLabel.setTextColor(Color.WHITE);
	     numberLabel.setTextSize(18);
	     numberRow.addView(numberLabel,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	     numEditText = new EditText(this);
	     numEditText.setInputType(InputType.TYPE_CLASS_TEXT);
	     lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	     // Weight 1 lets the field take the width left after its label.
	     lp.weight=1;
	     numberRow.addView(numEditText,lp);
	     form.addView(numberRow,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	     
	     LinearLayout passwordRow = new LinearLayout(this);
         passwordRow.setOrientation(LinearLayout.HORIZONTAL);
         TextView passwordLabel = new TextView(this);
         passwordLabel.setText("密码");
         passwordLabel.setTextColor(Color.WHITE);
         passwordLabel.setTextSize(18);
         passwordRow.addView(passwordLabel,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
         passEditText = new EditText(this);
         passEditText.setInputType(InputType.TYPE_CLASS_TEXT);
         lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
         lp.weight=1;
         passwordRow.addView(passEditText,lp);
         form.addView(passwordRow,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
       
	     LinearLayout amountRow = new LinearLayout(this);
         amountRow.setOrientation(LinearLayout.HORIZONTAL);
         TextView amountLabel = new TextView(this);
         amountLabel.setText("金额");
         amountLabel.setTextColor(Color.WHITE);
         amountLabel.setTextSize(18);
         amountRow.addView(amountLabel,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
         amountEditText = new EditText(this);
         // Digits with the signed flag allow a leading minus; the length filter caps the text at
         // five characters, so 99999 is the largest positive value.
         amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
         amountEditText.setFilters(new InputFilter[]
                 {new InputFilter.LengthFilter(5)} );
         lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
         lp.weight=1;
         amountRow.addView(amountEditText,lp);
         form.addView(amountRow,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			
		Button buyButton = new Button(this);
	    buyButton.setText("充值卡购买");
	    form.addView(buyButton,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		 Intent intent = getIntent();
		// The launching intent must carry extras with these keys, as XiaomiSdk.purchaseCard
		// supplies; both values are fixed here for every later click.
		final String orderId = intent.getExtras().getString("orderId");
		final String customData = intent.getExtras().getString("customData");
		 buyButton.setOnClickListener(new OnClickListener(){

           @Override
           public void onClick(View v) {
               if (cardType != null) {
                   int amount = 0;
                   String strAmount = amountEditText.getText().toString();
                   // An empty field leaves amount at 0; otherwise the text is parsed as a whole
                   // number, so "50" becomes 50.
                   if (strAmount != null && strAmount.length() > 0) {
                       amount = Integer.parseInt(strAmount);
                   }
                   
                   // Number and password are passed exactly as typed, without trimming or checks.
                   CardBuyInfo buyInfo = new CardBuyInfo(
                           numEditText.getText().toString(),
                           passEditText.getText().toString(),
       			           orderId,
       			           customData,
                           cardType,
                           amount);
               
               MiCommplatform.getInstance().miCardPay(XiaomiCardPayActivity.this, buyInfo,new OnCardPayProcessListener(){

                   @Override
                   public void finishCardPayProcess(int code) {
                       // Only 0 and the listed codes send a message; any other code shows nothing
                       // and leaves the form open.
                       switch(code){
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
                           // obtainMessage boxes the int code into obj, which handleMessage casts
                           // back to show in the failure toast.
                           handler.sendMessage(handler.obtainMessage(20000, code));
                           break;
                       }
                   }
               });
             }
           }
         });
	     }
	 }
