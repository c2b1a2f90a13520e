/*
 * Runs a PIN-entry dialog on its own thread while the caller waits on the shared latch, then reads
 * verifyResult and inputPin. run builds an overlay dialog with one masked field and binds each
 * keypad button. A digit key adds an asterisk to the field and records its text at the same index
 * in pinData. The done key joins the eight entries and checks them through the service. The latch
 * is released on a match, on back, or after more than three wrong PINs.
 */
package com.renlelio.SecureCredential.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;
import com.renlelio.SecureCredential.util.ResourceUtil;

import java.util.concurrent.CountDownLatch;

@SuppressWarnings("deprecation")
public class PutPin extends Pin {
	
	/**
	 * Holds the key text behind each asterisk in the field, index for index; ten slots cover the
	 * shifts for entries up to eight characters.
	 */
	private String[] pinData = new String[10];
	private String pinString = "";
	private EditText mEditText;
	/**
	 * Hides Pin.containerID; both fields get the same value.
	 */
	public String containerID;
	
	
	public PutPin(CountDownLatch downLatch,Context cx,BaseService base,String appId,String containerID) {
		super(downLatch, cx, base, appId,containerID);
        this.containerID = containerID;
	}

	@Override
	public void run() {
		this.pinString = "";
		this.inputPin = "";
		// The calling thread must not already have a Looper. Loop at the end blocks here until
		// dismissing the dialog quits it.
		Looper.prepare();
		alert = new AlertDialog.Builder(mContext).create();
		LayoutInflater inflater = (LayoutInflater)mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(ResourceUtil.getLayoutId(this.mContext,"pin"),null);
		Window window = alert.getWindow();
		window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.setView(layout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		alert.setCanceledOnTouchOutside(false);
		// The pad's thread ends with its dialog.
		alert.setOnDismissListener(dialog -> Looper.myLooper().quit());
		alert.setTitle("请输入pin码");
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The first back press marks failure, releases the caller, and cancels the dialog.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getRepeatCount() == 0) {
                    verifyResult = -1;
                    downLatch.countDown();
                    alert.cancel();
                }
				return false;
			}
			
		});
		alert.show();
		this.mEditText = (EditText)layout.findViewById(ResourceUtil.getId(this.mContext,"pininputdata"));
		// TYPE_NULL keeps the system keyboard away, so only the keypad writes into the field.
		this.mEditText.setInputType(InputType.TYPE_NULL);
		this.mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mEditText.getTextSize()+15);
		this.textView = (TextView)layout.findViewById(ResourceUtil.getId(this.mContext,"result"));
		this.keyBoardViewGroup=(KeyBoardViewGroup)layout.findViewById(ResourceUtil.getId(this.mContext,"myGroupView"));
		
		int count = keyBoardViewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			this.mButton = (Button) keyBoardViewGroup.getChildAt(i);
			this.mButton.setOnClickListener(new OnClickListener() {
				// Taken now, because the next loop pass reassigns the shared mButton field.
				String buttonText = mButton.getText().toString();
				@Override
				public void onClick(View v) {
					Editable editable=mEditText.getText();
					int index = 0;
	                // Example: "***" over [1,5,2] with the cursor at 2 becomes "**" over [1,2].
	                if (buttonText.equals("退格")) {
	    				index = mEditText.getSelectionStart();
	    				if (editable != null && editable.length() > 0 && index > 0) {
	    					editable.delete(index - 1, index);
		    				for (int k = index-1; k <= editable.length(); k++) {
	    	                    pinData[k] = pinData[k + 1];
	    	                }
	    				}
	    				return;
	    			}  
	                if (buttonText.equals("完成")) {
	    				if(editable.length()==8)
	    				{
	    					pinString="";
	    					for (int i = 0; i < 8; i++) {
	                			pinString+=pinData[i];
	                		}
							verifyResult = base.checkPin(pinString,containerID)
									.getResultCode();
							// inputPin is set to every submitted entry, whether it matched or not.
							inputPin =pinString;
	                		if (verifyResult!=0)
	                		{
	                			textView.setText("您输入的PIN码不正确，请重新输入");
	                			textView.setTextColor(Color.RED);
	                			tryCount++;
	                			editable.delete(0, editable.length());
	                			
	                		}
	                		// On the fourth wrong PIN tryCount reaches 4 and the dialog closes
	                		// with the nonzero code; earlier wrong entries clear the field for
	                		// another try.
	                		if(verifyResult==0||tryCount>3)
	                		{
	                			downLatch.countDown();
	                			alert.cancel();
	                		}
	    				}
	    				else {
	    					textView.setText("请输入8位PIN码");
	    					textView.setTextColor(Color.RED);
	    				}
	                    
	    			}
	                else {
	    				// Example: [1,2] with the cursor at 1 and key 5 gives "***" over [1,5,2].
	    				if(editable.length()<8)
		                {
		                	 index = mEditText.getSelectionStart();
			                 editable.insert(index, "*");
			                 for (int k = editable.length()-2; k >= index; k--) {
	    	                    pinData[k + 1] = pinData[k];
	    	                 }
			                 pinData[index] = buttonText;
		                }
		                else {
		                	   textView.setText("输入长度不能超过8位");
			                   textView.setTextColor(Color.RED);  
						 }
		    		}
				}
				
			});
		
		}
		Looper.loop();
	}

}
