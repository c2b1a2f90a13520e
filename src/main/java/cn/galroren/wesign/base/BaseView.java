/*
 * Contract for views that presenters can send text messages to.
 */
package cn.galroren.wesign.base;

public interface BaseView {
    void showMsg(String msg);//显示消息
}
