package cn.galroren.oauth;

import java.util.Map;

/**
 * Provider codes are QQ = 1 and WeChat = 2, while init takes the provider code as a String. Result
 * maps hold the provider's response fields by name, e.g. refresh_token as Main reads it.
 */
public interface OAuth {
    //登录验证服务供应商--qq
    public static final int QQ = 1;

    //登录验证服务供应商--微信
    public static final int WeChat = 2;

    /**
     * 获取用户信息
     * @param accessToken       通过oauth登录得到的验证码
     * @param openId            登录用户的id
     * @return Map<String, String>
     */
    public Map<String, String> getUserInfo(String accessToken, String openId);

    /**
     * 通过code获取验证码
     * @param appId        在各个登录平台注册的应用号
     * @param appSecret    在各个登录平台注册的应用密钥
     * @param code         通过设备端跳转到的登录页得到的code
     * @return Map<String, String>  换取结果
     */
    public Map<String, String> getAccessToken(String appId, String appSecret, String code);

    /**
     * 刷新验证码
     * @param appId        在各个登录平台注册的应用号
     * @param refreshToken    验证码获取时得到的refresh_token
     * @return Map<String, String>  换取结果
     */
    public Map<String, String> refreshAccessToken(String appId, String refreshToken);

    /**
     * 根据供应商代号初始化
     * @param serviceProvider      供应商代号
     * @return 初始化结果
     */
    public int init(String serviceProvider);
}
