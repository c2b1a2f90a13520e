/*
 * Calls three endpoints under one base address and returns each JSON reply as a string map via
 * Json2Map from OAuthImpl: token exchange from an authorization code, token refresh, and user
 * profile. The calls depend on each other's data: getUserInfo needs the access_token and openid
 * that getAccessToken returns, and refreshAccessToken needs that reply's refresh_token. The ATTRI_
 * constants are the keys for reading those values out of the returned maps.
 */
package cn.galroren.oauth.impl;

import cn.galroren.oauth.http.Http;
import cn.galroren.oauth.http.impl.HttpImpl;

import java.util.Map;

public class WeChatOAuthImpl extends OAuthImpl {

  public static final String RET_CODE = "errcode";
  public static final String RET_MSG = "errmsg";

  public static final String ATTRI_NAME = "nickname";
  public static final String ATTRI_SEX = "sex";
  public static final String ATTRI_HEADURL = "headimgurl";
  public static final String ATTRI_PROVICE = "province";
  public static final String ATTRI_CITY = "city";
  public static final String ATTRI_ACCESS_TOKEN = "access_token";
  public static final String ATTRI_EXPIRE_IN = "expires_in";
  public static final String ATTRI_REFRESH_TOKEN = "refresh_token";
  public static final String ATTRI_OPENID = "openid";
  public static final String ATTRI_SCOPE = "scope";

  private Http http = new HttpImpl();
  // The service's address; the system property oauth.wechat.base points it elsewhere, e.g. at a stand-in.
  private String base = System.getProperty("oauth.wechat.base", "https://api.weixin.qq.com");

  @Override
  public int init(String appId) {
    return 0;
  }

  @Override
  public Map<String, String> getUserInfo(String access_token, String openid) {
    String result = http.get(
        base + "/sns/userinfo",
        "access_token="+access_token+"&openid="+openid);
    return Json2Map(result);
  }

  @Override
  public Map<String, String> getAccessToken(String appid, String secret, String code) {
    // grant_type is fixed to authorization_code, so code must be an authorization code, not a
    // token.
    String result = http.get(
      base + "/sns/oauth2/access_token",
      "appid="+appid+"&secret="+secret+"&code="+code+"&grant_type=authorization_code");
    return Json2Map(result);
  }

  @Override
  public Map<String, String> refreshAccessToken(String appid, String refresh_token) {
    // grant_type is fixed to refresh_token, so the second argument must be the refresh_token value
    // from an earlier token reply.
    String result = http.get(
        base + "/sns/oauth2/refresh_token",
        "appid="+appid+"&refresh_token="+refresh_token+"&grant_type=refresh_token");
    return Json2Map(result);
  }

}
