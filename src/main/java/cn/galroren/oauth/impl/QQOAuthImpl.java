/*
 * Fetches a user's profile from the get_simple_userinfo endpoint under the base address and
 * returns the JSON reply as a string map through Json2Map from OAuthImpl. The appId stored by init
 * is sent as oauth_consumer_key on each later profile request, so init has to run before
 * getUserInfo. The public constants are the reply's field names that callers can look up in the
 * returned map.
 */
package cn.galroren.oauth.impl;

import cn.galroren.oauth.http.Http;
import cn.galroren.oauth.http.impl.HttpImpl;

import java.util.Map;

public class QQOAuthImpl extends OAuthImpl {

  public static final int CODE_OK = 0;

  public static final String RET_CODE = "ret";
  public static final String RET_MSG = "msg";

  public static final String ATTRI_NAME = "nickname";
  public static final String ATTRI_HEADURL = "figureurl_qq_2";
  public static final String ATTRI_PROVICE = "province";
  public static final String ATTRI_CITY = "city";
  public static final String ATTRI_SEX = "gender";
  public static final String ATTRI_YEAR = "year";

  private Http http = new HttpImpl();
  private String appId = "YOUR_QQ_APP_ID";
  // The service's address; the system property oauth.qq.base points it elsewhere, e.g. at a stand-in.
  private String base = System.getProperty("oauth.qq.base", "https://graph.qq.com");
  
  @Override
  public int init(String appId) {
    this.appId = appId;
    return 0;
  }

  @Override
  public Map<String, String> getUserInfo(String access_token, String openid) {
    // The query string is built by plain concatenation, so access_token and openid reach the
    // request exactly as passed in.
    String result = http.get(
        base + "/user/get_simple_userinfo",
        "access_token="+access_token+"&openid="+openid+"&oauth_consumer_key="+appId+"&format=json");
    return Json2Map(result);
  }

  @Override
  public Map<String, String> getAccessToken(String appid, String secret, String code) {
    return null;
  }

  @Override
  public Map<String, String> refreshAccessToken(String appid, String refresh_token) {
    return null;
  }

}
