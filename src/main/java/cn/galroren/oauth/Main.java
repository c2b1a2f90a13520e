/*
 * Demonstration that exchanges an authorization code for a WeChat access token, then refreshes it
 * with that result's refresh_token entry and prints the map.
 */
package cn.galroren.oauth;

import cn.galroren.oauth.impl.WeChatOAuthImpl;

import java.util.Map;

public class Main {
    public static void main(String[] args)
    {
        OAuth auth = new WeChatOAuthImpl();

        String appId = "YOUR_APP_ID";
        String appSecret = "YOUR_APP_SECRET";
        String code = "YOUR_AUTH_CODE";

        //通过weixin后台配置的app信息和客户端跳转得到的code，服务器返回获取验证码结果
        Map<String, String> at = auth.getAccessToken(appId, appSecret, code);

        //根据refresh_token更新验证码
        at = auth.refreshAccessToken(appId, at.get("refresh_token"));

        System.out.println(at);
    }
}
