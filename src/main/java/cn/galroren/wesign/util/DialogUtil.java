/*
 * Wraps the NormalAlertDialog, NormalSelectionDialog and MDEditDialog builders so that screens get
 * dialogs with the same sizes, fonts and colors from one place. Every alert variant starts from
 * the first normalBuilder, whose two flags choose one or two buttons and whether default OK and
 * Cancel labels are filled in. The selection variants start from the second normalBuilder. Titles,
 * contents and labels given as resource ids are resolved through the application context before
 * they reach the builders. Each public method returns the built dialog to its caller.
 */
package cn.galroren.wesign.util;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.galroren.wesign.R;
import cn.galroren.wesign.ui.dialog.InputDialog;
import cn.galroren.wesign.ui.dialog.InputDialog.OnButtonClick;

import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.DialogOnItemClickListener;
import com.wevey.selector.dialog.MDEditDialog;
import com.wevey.selector.dialog.MDEditDialog.OnClickEditDialogListener;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.wevey.selector.dialog.NormalSelectionDialog;

/**
 * Builds dialogs with a shared style. The last error dialog and the last selection dialog are kept
 * in fields. The selection dialog's built-in dismiss listener reads its field at click time, so a
 * click acts on the selection dialog most recently built through this instance. Each error dialog's
 * OK button dismisses that same dialog.
 */
public class DialogUtil {
    private NormalAlertDialog errDialog;
    private NormalSelectionDialog selectionDialog;

    /**
     * isSingle picks single-button mode. isDefine true leaves the button labels unset so the
     * caller can supply them. isDefine false fills in OK for a single button, or Cancel on the
     * left and OK on the right. Button text colors are set in every branch.
     */
    private NormalAlertDialog.Builder normalBuilder(Context context, boolean isSingle, boolean isDefine) {
        NormalAlertDialog.Builder builder = new NormalAlertDialog.Builder(context)
                .setHeight(0.23f)//屏幕高度*0.23
                .setWidth(0.7f)//屏幕宽度*0.7
                .setTitleVisible(true)//设置标题是否显示
                .setTitleTextColor(R.color.black_light)//设置标题的颜色
                .setTitleTextSize(17)//设置标题的字体大小
                .setButtonTextSize(15)
                .setContentTextSize(15)
                .setContentTextColor(R.color.black_light);
        if (isSingle) {
            builder.setSingleMode(true);
            if (isDefine) {
                builder.setSingleButtonTextColor(R.color.normal_white);
            } else {
                builder.setSingleButtonText(
                        context.getApplicationContext().getString(R.string.alert_dialog_button_ok))
                        .setSingleButtonTextColor(R.color.normal_white);
            }
        } else {
            builder.setLeftButtonTextColor(R.color.normal_white)
                    .setRightButtonTextColor(R.color.normal_white);
            if (!isDefine) {
                builder.setLeftButtonText(
                        context.getApplicationContext().getString(R.string.alert_dialog_button_cancel))
                        .setRightButtonText(
                                context.getApplicationContext().getString(R.string.alert_dialog_button_ok));
            }
        }
        return builder;
    }


    /**
     * Shared setup for selection dialogs. The title is resolved from its resource id, item rows
     * are 45 high and 0.9 of the screen width, and touching outside closes the dialog. The cancel
     * button is left for each caller to configure.
     */
    private NormalSelectionDialog.Builder normalBuilder(Context context, int title,
                                                        DialogOnItemClickListener itemClickListener) {
        NormalSelectionDialog.Builder builder = new NormalSelectionDialog.Builder(context)
                .setTitleVisible(true)//设置标题是否显示
                .setTitleText(context.getApplicationContext().getString(title))//设置标题的内容
                .setTitleHeight(65)//设置标题的高度
                .setTitleTextSize(17)//设置标题的字体大小
                .setItemHeight(45)//设置列表项高度
                .setItemWidth(0.9f)//设置列表项宽度占屏幕宽度的大小，范围0~1
                .setItemTextSize(15)//设置item的字体大小
                .setItemTextColor(R.color.dark_blue_1)
                .setOnItemListener(itemClickListener)
                .setCanceledOnTouchOutside(true);//设置点击item外部，窗口是否消失
        return builder;
    }

    /**
     * Two-button alert with the default Cancel and OK labels. Title and content both come from
     * string resources.
     */
    public NormalAlertDialog showAlertDoubleDialog(Context context, int title, int content,
                                                   DialogOnClickListener dialogOnClickListener) {
        return normalBuilder(context, false, false)
                .setTitleText(context.getApplicationContext().getString(title))
                .setContentText(context.getApplicationContext().getString(content))
                .setOnclickListener(dialogOnClickListener).build();
    }

    /**
     * Same as the resource version, but the content is passed as ready text, such as a message
     * built at run time.
     */
    public NormalAlertDialog showAlertDoubleDialog(Context context, int title, String content,
                                                   DialogOnClickListener dialogOnClickListener) {
        return normalBuilder(context, false, false)
                .setTitleText(context.getApplicationContext().getString(title))
                .setContentText(content)
                .setOnclickListener(dialogOnClickListener).build();
    }

    /**
     * Passes isDefine true so normalBuilder skips the default labels, then sets the left and right
     * labels from leftBtn and rightBtn.
     */
    public NormalAlertDialog showAlertDoubleDialog(Context context, int title, String content,
                                                   int leftBtn, int rightBtn,
                                                   DialogOnClickListener dialogOnClickListener) {
        return normalBuilder(context, false, true)
                .setTitleText(context.getApplicationContext().getString(title))
                .setContentText(content)
                .setLeftButtonText(context.getApplicationContext().getString(leftBtn))
                .setRightButtonText(context.getApplicationContext().getString(rightBtn))
                .setOnclickListener(dialogOnClickListener).build();
    }

    /**
     * Single-button alert with the default OK label. The caller's listener is attached to that
     * button.
     */
    public NormalAlertDialog showAlertSingleDialog(Context context, int title, int content,
                                                   OnClickListener listener) {
        return normalBuilder(context, true, false)
                .setTitleText(context.getApplicationContext().getString(title))
                .setContentText(context.getApplicationContext().getString(content))
                .setSingleListener(listener).build();
    }

    /**
     * Text-content version of the single-button alert above.
     */
    public NormalAlertDialog showAlertSingleDialog(Context context, int title, String content,
                                                   OnClickListener listener) {
        return normalBuilder(context, true, false)
                .setTitleText(context.getApplicationContext().getString(title))
                .setContentText(content).setSingleListener(listener).build();
    }

    public NormalAlertDialog showAlertErrorDialog(Context context, int content) {
        // The listener is created inside the builder chain, before the dialog exists, so it cannot
        // name the dialog directly. The one-element array is filled by the assignment once build
        // returns, and it is read only when the button is clicked.
        final NormalAlertDialog[] holder = new NormalAlertDialog[1];
        // The title is fixed to the error-title resource, and the single button carries the
        // default OK label.
        errDialog = holder[0] = normalBuilder(context, true, false)
                .setTitleText(context.getApplicationContext().getString(R.string.alert_dialog_title_error))
                .setContentText(context.getApplicationContext().getString(content))
                .setSingleListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This reads the holder, which refers to the dialog this listener belongs
                        // to.
                        holder[0].dismiss();
                    }
                }).build();
        return errDialog;
    }

    public NormalAlertDialog showAlertErrorDialog(Context context, String content) {
        // Same holder pattern as the resource version, with the content passed as text.
        final NormalAlertDialog[] holder = new NormalAlertDialog[1];
        errDialog = holder[0] = normalBuilder(context, true, false)
                .setTitleText(context.getApplicationContext().getString(R.string.alert_dialog_title_error))
                .setContentText(content)
                .setSingleListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                }).build();
        return errDialog;
    }

    public NormalAlertDialog showAlertErrorDialog(Context context, int title, String content) {
        // Unlike the other two error variants, here the caller chooses the title resource.
        final NormalAlertDialog[] holder = new NormalAlertDialog[1];
        errDialog = holder[0] = normalBuilder(context, true, false)
                .setTitleText(context.getApplicationContext().getString(title))
                .setContentText(content)
                .setSingleListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                }).build();
        return errDialog;
    }

    /**
     * Needs no DialogUtil instance. Builds an InputDialog with its info line shown, default Cancel
     * and OK labels, and input text from the input_reject_hint resource, then attaches the
     * caller's OnButtonClick.
     */
    public static InputDialog showInputDialog(Context context, int title, int info, OnButtonClick listener) {
        InputDialog inputDialog = new InputDialog(context);
        inputDialog.setDlgTitle(context.getApplicationContext().getString(title));
        inputDialog.setDlgInfoShow(true);
        inputDialog.setDlgInfo(context.getApplicationContext().getString(info));
        inputDialog.setDlgCancle(context.getApplicationContext().getString(R.string.alert_dialog_button_cancel));
        inputDialog.setDlgOk(context.getApplicationContext().getString(R.string.alert_dialog_button_ok));
        inputDialog.setInputText(context.getApplicationContext().getString(R.string.input_reject_hint));
        inputDialog.setOnButtonClick(listener);
        return inputDialog;
    }

    /**
     * The default cancel listener dismisses through the selectionDialog field. That field is
     * assigned when build returns, before any click can arrive.
     */
    public NormalSelectionDialog showSelectionDialog(Context context, int title, DialogOnItemClickListener itemClickListener) {
        selectionDialog = normalBuilder(context, title, itemClickListener)
                .setCancelButtonText(context.getApplicationContext().getString(R.string.select_dialog_button_cancel))
                .setCancelButtonListenrer(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectionDialog.dismiss();

                    }
                })
                .build();

        return selectionDialog;
    }

    /**
     * The bottom button takes its label from the bottom resource and its behavior entirely from
     * clickListener, which replaces the dismiss-only cancel of the other overload. The dialog is
     * still stored in selectionDialog.
     */
    public NormalSelectionDialog showSelectionDialog(Context context, int title, int bottom, DialogOnItemClickListener itemClickListener, OnClickListener clickListener) {
        selectionDialog = normalBuilder(context, title, itemClickListener)
                .setCancelButtonText(context.getApplicationContext().getString(bottom))
                .setCancelButtonListenrer(clickListener)
                .build();
        return selectionDialog;
    }

    /**
     * Needs no DialogUtil instance. Builds an MDEditDialog with fixed prefilled content, a
     * one-line field capped at 7 characters to match its hint, and fixed left and right button
     * labels. Only the title and the listener vary from call to call.
     */
    public static MDEditDialog showEditDialog(Context context, int title, OnClickEditDialogListener editDialogListener) {
        MDEditDialog mdEditDialog = new MDEditDialog.Builder(context)
                .setTitleVisible(true)//设置标题是否显示
                .setTitleText(context.getApplicationContext().getString(title))//设置标题的内容
                .setTitleTextSize(20)//设置标题的字体大小
                .setTitleTextColor(R.color.black_light)
                .setContentText("Example")//设置内容的文本
                .setContentTextSize(18)//设置内容的字体大小
                .setMaxLength(7)//设置内容的最大长度
                .setHintText("7位字符")//设置内容的hint
                .setMaxLines(1)//设置内容的最大行数
                .setContentTextColor(R.color.trans_black)
                .setButtonTextSize(16)//设置按钮的字体大小
                .setLeftButtonTextColor(R.color.dark_blue_1)//设置左边按钮的字体颜色
                .setLeftButtonText("取消")
                .setRightButtonTextColor(R.color.normal_message_red)//设置右边按钮的字体颜色
                .setRightButtonText("确定")
                .setLineColor(R.color.dark_blue_1)//设置线的颜色
                .setOnclickListener(editDialogListener)//设置监听
                .setMinHeight(0.3f)//设置dialog的最小高度
                .setWidth(0.8f)//设置dialog的宽度
                .build();//创建MDEditDialog
        return mdEditDialog;
    }

}
