/*
 * Runs a change-PIN dialog on its own thread while the caller waits on the shared latch and then
 * reads verifyResult, oldPin and newPin. run builds an overlay dialog with three masked fields and
 * binds every button of the keypad group. Each key press edits the field that has focus: an
 * asterisk goes into the field, and the key's text goes into a parallel array at the same index.
 * The done key checks the old PIN through the service first, then compares the two new entries.
 * The latch is released on success, on back, or after more than three wrong old PINs.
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
import android.widget.Toast;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;
import com.renlelio.SecureCredential.util.ResourceUtil;

import java.util.concurrent.CountDownLatch;

@SuppressWarnings("deprecation")
public class ModPin extends Pin{

	/**
	 * Each array holds the key text behind one field's asterisks, index for index; ten slots cover
	 * every index the shift loops read or write while a field stays at eight or fewer.
	 */
	private String[] pinData_old;
	private String[] pinData_one;
	private String[] pinData_two;
	private String pinString_one;
	private String pinString_two;
	private EditText pin_old;
	private EditText pin_one;
	private EditText pin_two;
	/**
	 * Read by the caller once the latch opens: oldPin is the last complete old entry submitted,
	 * and newPin is set only when both new entries match.
	 */
	public String oldPin;
	public String newPin;
	/**
	 * Hides Pin.containerID; the constructor gives both fields the same value.
	 */
	public String containerID;
	public ModPin(CountDownLatch downLatch, Context cx,
			BaseService base, String appId,String containerID) {
		super(downLatch, cx, base,appId,containerID);
		this.containerID = containerID;

	}

	/**
	 * Must run on a thread without a Looper: prepare gives it one so the dialog can be built
	 * there, and loop at the end blocks until the dismiss listener quits it.
	 */
	@Override
	public void run() {
		// Everything is reset on each run, so a reused instance starts with empty entries;
		// tryCount is not reset.
		pinData_old = new String[10];
		pinData_one = new String[10];
		pinData_two = new String[10];
		this.inputPin="";
		this.oldPin="";
		this.newPin="";
		this.pinString_two="";
		this.pinString_one = "";
		Looper.prepare();
		alert = new AlertDialog.Builder(mContext).create();
		LayoutInflater inflater = (LayoutInflater)mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(ResourceUtil.getLayoutId(this.mContext,"modpin"),null);
		Window window = alert.getWindow();
		// The overlay type lets the dialog appear from a non-activity context; from Android O,
		// apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT.
		window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.setView(layout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		alert.setCanceledOnTouchOutside(false);
		// The pad's thread ends with its dialog.
		alert.setOnDismissListener(dialog -> Looper.myLooper().quit());
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first back event counts, not key repeats. It marks the result as
				// failed, releases the waiting caller, and cancels the dialog, which also ends the
				// loop. Returning false lets default key handling continue.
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

		this.pin_old = (EditText)layout.findViewById(ResourceUtil.getId(this.mContext,"oldpin"));
		this.pin_one = (EditText)layout.findViewById(ResourceUtil.getId(this.mContext,"newpin_one"));
		this.pin_two = (EditText)layout.findViewById(ResourceUtil.getId(this.mContext,"newpin_two"));
		// TYPE_NULL keeps the system keyboard away, so only the keypad buttons write into these
		// fields; each text size grows by 15 px.
		this.pin_one.setInputType(InputType.TYPE_NULL);
		this.pin_one.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.pin_one.getTextSize()+15);
		this.pin_two.setInputType(InputType.TYPE_NULL);
		this.pin_two.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.pin_two.getTextSize()+15);
		this.pin_old.setInputType(InputType.TYPE_NULL);
		this.pin_old.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.pin_old.getTextSize()+15);
		this.textView = (TextView)layout.findViewById(ResourceUtil.getId(this.mContext,"result"));
		this.keyBoardViewGroup=(KeyBoardViewGroup)layout.findViewById(ResourceUtil.getId(this.mContext,"myGroupView"));

		int count = keyBoardViewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			mButton = (Button) keyBoardViewGroup.getChildAt(i);
			mButton.setOnClickListener(new OnClickListener() {
				// Captured when the listener is created, because mButton is a shared field that
				// the next loop pass reassigns.
				String buttonText = mButton.getText().toString();
				@Override
				public void onClick(View v) {
					Editable pin_oldET=pin_old.getText();
					Editable pin_oneET = pin_one.getText();
					Editable pin_twoET = pin_two.getText();
					// The field with focus decides which field and array a key edits.
					View view = alert.getCurrentFocus();
	                int index = 0;
	                // Backspace removes the character before the cursor and shifts the array left.
	                // Example: "***" over [1,5,2] with the cursor at 2 becomes "**" over [1,2].
	                if (buttonText.equals("退格")) {//退格
	                	if (view.getId() == pin_one.getId()) {
		    				index = pin_one.getSelectionStart();
		    				if (pin_oneET != null && pin_oneET.length() > 0 && index > 0) {
		    					pin_oneET.delete(index - 1, index);
			    				for (int k = index-1; k <= pin_oneET.length(); k++) {
		    	                    pinData_one[k] = pinData_one[k + 1];
		    	                }
		    				}
		    			}
	                	else if (view.getId() == pin_two.getId()) {
		    				index = pin_two.getSelectionStart();
		    				if (pin_twoET != null && pin_twoET.length() > 0 && index > 0) {
		    					pin_twoET.delete(index - 1, index);
			    				for (int k = index-1; k <= pin_twoET.length(); k++) {
		    	                    pinData_two[k] = pinData_two[k + 1];
		    	                }
		    				}
		    			}
	                	else if (view.getId() == pin_old.getId()) {
		    				index = pin_old.getSelectionStart();
		    				if (pin_oldET != null && pin_oldET.length() > 0 && index > 0) {
		    					pin_oldET.delete(index - 1, index);
			    				for (int k = index-1; k <= pin_oldET.length(); k++) {
		    	                    pinData_old[k] = pinData_old[k + 1];
		    	                }
		    				}
		    			}
	                	return;
	    			}  
	                if (buttonText.equals("完成")) {//完成
	                	// All three entries must be exactly eight characters, so array slots 0 to
	                	// 7 are filled before they are joined.
	                	if(pin_oneET.length()!=8||pin_twoET.length()!=8||pin_oldET.length()!=8)
	    				{
	    					textView.setText("请输入8位PIN码");
	    					textView.setTextColor(Color.RED);
	    				}
	                	else {
	                		oldPin="";
	                		for (int i = 0; i < 8; i++) {
	                			oldPin+=pinData_old[i];
	                		}
	                		// A result code of 0 means the old PIN matched; the new entries are
	                		// compared only after this check passes.
	                		verifyResult = base.checkPin(oldPin,containerID)
							.getResultCode();
	                		if (verifyResult!=0)
	                		{
	                			textView.setText("您输入的PIN码不正确，请重新输入");
	                			textView.setTextColor(Color.RED);
	                			// On the fourth wrong old PIN tryCount reaches 4, so the dialog
	                			// closes and verifyResult keeps the nonzero code.
	                			tryCount++;
	                			pin_oldET.delete(0, pin_oldET.length());
	                			if(tryCount>3)
	                			{
	                				Toast.makeText(mContext, "原始密码错误次数超过3次", Toast.LENGTH_SHORT).show();
	                				downLatch.countDown();
	                				alert.cancel();
	                			}
	                			return;
	                		}
	                		pinString_one="";
	                		for (int i = 0; i < 8; i++) {
	                			pinString_one+=pinData_one[i];
	                		}
	                		pinString_two="";
	                		for (int i = 0; i < 8; i++) {
	                			pinString_two+=pinData_two[i];
	                		}
	                		// A mismatch keeps the dialog open with all entries in place, and
	                		// verifyResult stays 0 from the old-PIN check.
	                		if(!pinString_one.equals(pinString_two))
	                		{
	                			textView.setText("两次输入的pin不同");
	                			textView.setTextColor(Color.RED);
	                		}
	                		else {
	                			// On success the caller sees verifyResult 0 and newPin holding the
	                			// new eight characters.
	                			newPin=pinString_one;
	                			downLatch.countDown();
	                			alert.cancel();
	                			
	                		}
	                			
						}
	                
	    			}
	                else {
	                	// Insertion shifts the array right from the cursor. Example: [1,2] with
	                	// the cursor at 1 and key 5 gives "***" over [1,5,2]. The limit check
	                	// stops the field at eight characters.
	                	if (view.getId() == pin_one.getId()) {
		                   if(pin_one.length()<8)
		                   {
		                	 index = pin_one.getSelectionStart();
		                	 pin_oneET.insert(index, "*");
		 	                for (int k = pin_oneET.length()-2; k >= index; k--) {
			    	                pinData_one[k + 1] = pinData_one[k];
			    	        }		     
			    	        pinData_one[index] = buttonText;
		                   }
		                   else {
		                	   textView.setText("输入长度不能超过8位");
			                   textView.setTextColor(Color.RED);
						   }
		    		   }
	                    else if (view.getId() == pin_two.getId()) {
	                    	if(pin_two.length()<8)
			                {
	                    		index = pin_two.getSelectionStart();
			                	pin_twoET.insert(index, "*");
			                	for (int k = pin_twoET.length()-2; k >= index; k--) {
			    	                    pinData_two[k + 1] = pinData_two[k];
			    	            }			    	          
			    	            pinData_two[index] = buttonText;
			                }
			                else {
			                	   textView.setText("输入长度不能超过8位");
				                   textView.setTextColor(Color.RED); 
							   }
		    			}
	                    else if (view.getId() == pin_old.getId()) {
	                    	if(pin_old.length()<8)
			                {
	                    		index = pin_old.getSelectionStart();
			                	pin_oldET.insert(index, "*");
			                	for (int k = pin_oldET.length()-2; k >= index; k--) {
			    	                    pinData_old[k + 1] = pinData_old[k];
			    	            }			    	          
			    	            pinData_old[index] = buttonText;
			                }
			                else {
			                	   textView.setText("输入长度不能超过8位");
				                   textView.setTextColor(Color.RED);  
							   }
		    			}
					}
				}
				
			});
		
		}
		Looper.loop();
	}

}
