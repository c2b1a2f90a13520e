package cn.galroren.wesign.activity.code.send;

import android.content.Context;

import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

import rx.Observable;

/**
 * Binds the send-code screen: the Model returns server observables, and the Presenter subscribes
 * to them and answers through the View. getCheckResult receives C.SUCCESS or a message to show.
 * getSendResult receives either C.SUCCESS with the auth message or "0", or C.ERROR with the
 * server's description.
 */
public interface SendCodeContract {


    /**
     * 发送验证码界面UI绑定接口
     */
    interface View extends BaseView {

        /**
         * 账号验证结果
         */
        void getCheckResult(String result);

        /**
         * 发送验证码结果
         * @param result 结果代码
         * @param value 错误信息或校验码内容
         */
        void getSendResult(String result, String value);
    }

    /**
     * 发送验证码界面的数据访问操作接口
     */
    interface Model extends BaseModel {

        /**
         * 请求库数据
         */
        void loadData(Context context);

        /**
         * 验证帐号是否已存在
         * @param mobile 手机号码
         */
        Observable<VerifyCodeEntity> checkUser(String mobile);

        /**
         * 发送验证码
         * @param dest 验证码用途
         * @param account 手机号码
         */
        Observable<SendCodeEntity> send(String dest, String account);
    }

    /**
     * 发送验证码界面的Presenter接口
     */
    abstract class Presenter extends BasePresenter<Model,View> {

        /**
         * 请求库数据加载
         */
        public abstract void loadData();

        /**
         * 开始执行数据处理
         */
        @Override
        public void onStart(){
        }

        /**
         * 检测手机号码是否已存在验证
         * @param mobile 手机号码
         */
        public abstract void checkUser(String mobile);

        /**
         * 执行发送验证码准备
         * @param stag 验证码用途标识
         * @param account 发送对象的帐号信息，目前主要是手机号
         */
        public abstract void send(String stag, String account);
    }
}
