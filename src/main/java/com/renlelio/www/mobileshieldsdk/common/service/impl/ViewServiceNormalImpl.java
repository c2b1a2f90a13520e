/*
 * Opens the SDK's screens for identity audit, PIN entry and setting, activation codes and review.
 * Each show method first gives the caller's callback to a static setter on the target activity
 * class. It then builds an explicit Intent for that class and starts it from the given Context, so
 * the activity can report its result through the callback once it runs. One shared instance comes
 * from getInstance, and every show call overwrites the same intent field. getPinForCheck reads the
 * PIN back from the set-PIN dialog activity's static state.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.content.Intent;

import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.activity.IdentityEnterpriseActivity;
import com.renlelio.www.mobileshieldsdk.activity.InputActivationCodeActivity;
import com.renlelio.www.mobileshieldsdk.activity.InputPinActivity;
import com.renlelio.www.mobileshieldsdk.activity.PhoneInputActivationCodeActivity;
import com.renlelio.www.mobileshieldsdk.activity.ReviewDialogActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinDialogActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinDialogByAuthActivity;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;

/**
 *
 * viewservice的实现类
 * 负责跳转到不同的activity
 *
 */
public class ViewServiceNormalImpl implements ViewService {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ViewServiceNormalImpl viewServiceNormalImpl;
	private Context context;
	/**
	 * Holds only the most recent Intent; each show method replaces it before starting its
	 * activity.
	 */
	private Intent intent;

	public static ViewServiceNormalImpl getInstance() {
		if (viewServiceNormalImpl == null) {
			viewServiceNormalImpl = new ViewServiceNormalImpl();
		}
		return viewServiceNormalImpl;
	}

	public void setContext(Context cx) {
		context = cx;
	}

	@Override
	public void showIdentityAuditActivity(Context context,IdentityAuditActivityResultVo onClickListenerCallBack) {
		// The callback is stored before startActivity so that it is already in place when the
		// activity starts and needs to report back.
		IdentityAuditActivity.setOnClickListenerCallBack(onClickListenerCallBack);
		LogHelper.e("--假面跳转--->>", context +"--");
		intent =new Intent(context, IdentityAuditActivity.class);
		// No FLAG_ACTIVITY_NEW_TASK is added here, so the Context passed in is expected to be an
		// Activity.
		context.startActivity(intent);
		}

	@Override
	public void showSetPinDialogActivity(Context context, SetPinDialogActivityResultVo callBack) {
		SetPinDialogActivity.setOnClickListenerCallBack(callBack);
		intent =new Intent(context, SetPinDialogActivity.class);
		context.startActivity(intent);
	}

	@Override
	public String getPinForCheck() {
		// Nothing here checks whether the set-PIN dialog has run, so this returns whatever value
		// SetPinDialogActivity holds when it is called.
		String getPinResult = SetPinDialogActivity.getPin();
		return getPinResult;
	}

	@Override
	public void showInputPinActivity(Context context, InputPinActivityInterface inputPinActivityInterface) {
		InputPinActivity.setOnClickListenerCallBack(inputPinActivityInterface);
		intent = new Intent(context,InputPinActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void showInputActivationCodeActivity(Context context, String ActiveCode, String businessCodes, InputActivationCodeVo onClickListener) {
		/**
		 * businessCodes: "00":申请证书>;"01":更新证书>;"02":补办证书;"04":证书状态变更>;"15":非对称解密>;"20":解析P7数字信
		 封>;"21":同步证书;"22":修改口令;“03”：更新用户信息;"16":下载证书;
		 * */
		InputActivationCodeActivity.setCallBack(onClickListener);
		this.intent = new Intent(context, InputActivationCodeActivity.class);
		// The extras go under the keys "ActiveCode" and "businessCode"; the key for the code is
		// singular. For example, a caller passing "01" for certificate update puts "01" under
		// businessCode.
		this.intent.putExtra("ActiveCode", ActiveCode);
		this.intent.putExtra("businessCode", businessCodes);
		context.startActivity(this.intent);
	}

	@Override
	public void showSetPinDialogByAuthActivity(Context context, SetPinByAuthVo setPinByAuthVo) {
		SetPinDialogByAuthActivity.setCallBack(setPinByAuthVo);
		intent =new Intent(context, SetPinDialogByAuthActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void showInputActivationCodeByPhoneActivity(Context context,String ActiveCode,String businessCodes,IdentityAuditActivityResultVo onClickListener) {
		/**
		 * businessCodes: "00":申请证书>;"01":更新证书>;"02":补办证书;"04":证书状态变更>;"15":非对称解密>;"20":解析P7数字信
		 封>;"21":同步证书;"22":修改口令;“03”：更新用户信息;"16":下载证书;
		 * */
		PhoneInputActivationCodeActivity.setCallBack(onClickListener);
		// Uses the same extras and keys as showInputActivationCodeActivity, but opens the phone
		// screen and takes an IdentityAuditActivityResultVo callback instead of
		// InputActivationCodeVo.
		this.intent =new Intent(context, PhoneInputActivationCodeActivity.class);
		this.intent.putExtra("ActiveCode", ActiveCode);
		this.intent.putExtra("businessCode", businessCodes);
		context.startActivity(this.intent);
		}


	@Override
	public void showReviewActivity(Context cx,ReviewActivityInterface reviewInterface) {
		ReviewDialogActivity.setCallBack(reviewInterface);
		intent =new Intent(cx, ReviewDialogActivity.class);
		cx.startActivity(intent);
	}

	@Override
	public void showIdentityEnterpriseActivity(Context cx,IdentityAuditActivityResultVo callBack) {
		IdentityEnterpriseActivity.setOnClickListenerCallBack(callBack);
		// Logs the Context at error level before launching, as showIdentityAuditActivity does;
		// both screens take the same callback type.
		LogHelper.e("--假面跳转--->>", cx +"--");
		intent =new Intent(cx, IdentityEnterpriseActivity.class);
		cx.startActivity(intent);
	}

	@Override
	public void showSetPinActivity(Context cx, SetPinActivityInterface callBack) {
		SetPinActivity.setOnClickListenerCallBack(callBack);
		intent =new Intent(cx, SetPinActivity.class);
		cx.startActivity(intent);
	}
}
