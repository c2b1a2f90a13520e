package cn.galroren.ca.api.test;

import java.util.HashSet;

/**
 *
 * @Description:api配置
 */
public class APIConfig {

    /***应用授权ID 测试用的*/
    public final static String APP_ID = "YOUR_APP_ID";

    /***签名密钥*/
    public final static String key = "YOUR_SECRET_KEY";

    /***请求时时用的网关测试用*/
    public final static String PAY_GATE_WAY = "http://ca.example/cloudsign-ca/api";

    /***存储请求地址*/
    public static HashSet<String> ways = new HashSet<String>();
}
