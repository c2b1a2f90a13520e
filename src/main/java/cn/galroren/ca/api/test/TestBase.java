/*
 * Shares two statically built clients with test subclasses: a single-gateway client, and a
 * concurrent client given a one-element URL set. Both use the same app ID, key, json format and
 * UTF-8 charset.
 */
package cn.galroren.ca.api.test;

import cn.galroren.sdk.ConcurrentRequestClient;
import cn.galroren.sdk.DefaultRequestClient;

import java.util.HashSet;

/**
 *
 * @Description:测试用基本client
 */
public class TestBase {

    /***基本请求client*/
    protected static DefaultRequestClient client = new DefaultRequestClient(APIConfig.PAY_GATE_WAY,APIConfig.APP_ID,APIConfig.key,"json","UTF-8");

    /***并行请求*/
    protected static ConcurrentRequestClient clients = new ConcurrentRequestClient(getUrls(),APIConfig.APP_ID,APIConfig.key,"json","UTF-8");

    /**
     * Wraps the single gateway in a fresh set because the concurrent client takes a set of URLs.
     */
    private static HashSet<String> getUrls(){
        HashSet<String> urls = new HashSet<String>();
        urls.add(APIConfig.PAY_GATE_WAY);
        return urls;
    }

}
