/*
 * Implements ViewService without opening any screen. The identity audit, identity enterprise,
 * set-PIN dialog and input-PIN methods call the given callback at once, on the caller's thread and
 * before returning, with fixed results. The other show methods do nothing, so their callbacks
 * never fire, and getPinForCheck returns null.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.content.Intent;

import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;

public class ViewServiceTestImpl implements ViewService {
	private static ViewServiceTestImpl viewServiceTestImpl;
	private Context context;
	private Intent intent;
	/**
	 * Created on the first call and shared afterwards, the same way as
	 * ViewServiceNormalImpl.getInstance.
	 */
	public static ViewServiceTestImpl getInstance(){
		if(viewServiceTestImpl == null){
			viewServiceTestImpl = new ViewServiceTestImpl();
		}
		return viewServiceTestImpl;
	}
	public void setContext(Context cx){
		context = cx;
		
	}
	@Override
	public String getPinForCheck() {
		// Callers of getPinForCheck must handle a null PIN from this implementation.
		return null;
	}

	@Override
	public void showSetPinDialogByAuthActivity(Context cx, SetPinByAuthVo setPinByAuthVo) {

	}

	@Override
	public void showInputActivationCodeByPhoneActivity(Context cx, String ActiveCode, String businessCodes, IdentityAuditActivityResultVo onClickListener) {

	}

	@Override
	public void showIdentityAuditActivity(Context cx,IdentityAuditActivityResultVo callBack) {
		
		callBack.indentutyAuditActivityCallBack(cx);//TODO 先返回个没用的
	}

	@Override
	public void showSetPinDialogActivity(Context cx,SetPinDialogActivityResultVo callBack) {
		
		// Reports the PIN "111111" to the callback without any user input.
		callBack.SetPinDialogActivityCallBack(cx, "111111");//TODO 先返回个没用的
	}
	@Override
	public void showInputPinActivity(Context cx,
			InputPinActivityInterface inputPinActivityInterface){
		// Result code "0" and description "成功" match ErrorCodeConstants.SUCCESS and SUCCESS_DEC,
		// so callers see a successful entry of the PIN "111111".
		InputPinActivityCallBackResultVo viewResult = new InputPinActivityCallBackResultVo();
		viewResult.setResultCode("0");
		viewResult.setResultDesc("成功");
		viewResult.setPin("111111");
		inputPinActivityInterface.inputPinActivityCallBack(cx, viewResult);
	}

	@Override
	public void showInputActivationCodeActivity(Context context, String ActiveCode, String businessCodes, InputActivationCodeVo onClickListener) {

	}

	@Override
	public void showReviewActivity(Context cx,ReviewActivityInterface reviewInterface) {
		
	}

	@Override
	public void showIdentityEnterpriseActivity(Context cx,IdentityAuditActivityResultVo callBack) {

		// Calls the callback directly with the Context, in the same way as
		// showIdentityAuditActivity.
		callBack.indentutyAuditActivityCallBack(cx);//TODO 先返回个没用的
	}

	@Override
	public void showSetPinActivity(Context cx, SetPinActivityInterface callBack) {

	}

}
