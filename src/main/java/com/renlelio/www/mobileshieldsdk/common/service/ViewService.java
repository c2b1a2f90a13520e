package com.renlelio.www.mobileshieldsdk.common.service;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;

/**
 * Activity接口跳转
 */
public interface ViewService {

    /**
     * 审核界面
     * @param activity 当前activity实例
     * @param mDialogListener 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface}的接口
     */
    void showReviewActivity(Context activity, ReviewActivityInterface mDialogListener);

    /**
     * 设置PIN对话框界面
     * @param activity 当前activity实例
     * @param mDialogListener 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo}的接口
     */
    void showSetPinDialogActivity(Context activity, SetPinDialogActivityResultVo mDialogListener);

    /**
     * 设置PIN对话框界面
     * @param ctx 当前activity实例
     * @param  mDialogListener 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo}的接口
     */
    void showSetPinDialogByAuthActivity(Context ctx, SetPinByAuthVo mDialogListener);
    /**
     * 输入PIN界面
     * @param activity 当前activity实例
     * @param mDialogListener 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface}的接口
     */
    void showInputPinActivity(Context activity, InputPinActivityInterface mDialogListener);

    /**
     * 身份审查Activity
     * @param activity 当前activity实例
     * @param resultVo 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo}的接口
     */
    void showIdentityAuditActivity(Context activity, IdentityAuditActivityResultVo resultVo);

    /**
     * @param activity 当前activity实例
     * @param resultVo 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo}的接口
     */
    void showIdentityEnterpriseActivity(Context activity, IdentityAuditActivityResultVo resultVo);

    /**
     * 输入验证码Activity
     * @param activity 当前activity实例
     * @param resultVo 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo}的接口
     */
    void showInputActivationCodeActivity(Context activity, String certType, String keyLength, InputActivationCodeVo resultVo);

    /**
     * 输入验证码Activity
     * @param activity 当前activity实例
     * @param resultVo 实现{@link com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo}的接口
     */
    void showInputActivationCodeByPhoneActivity(Context activity, String certType, String certType1, IdentityAuditActivityResultVo resultVo);

    /**
     * 获取用于校验的PIN
     * @return PIN
     */
    String getPinForCheck();

    /**
     * 设置PIN页面
     * @param activity 当前activity实例
     * @param resultVo 实现{@link SetPinActivityInterface}的接口
     */

    void showSetPinActivity(Context activity, SetPinActivityInterface resultVo);
}
