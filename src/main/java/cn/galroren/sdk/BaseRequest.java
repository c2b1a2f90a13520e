/*
 * Describes one API call: method name and version go in the query string, text parameters in the
 * POST, and the response class guides parsing.
 */
package cn.galroren.sdk;

import java.util.Map;

public interface BaseRequest<T extends BaseResponse> {

    public static final String appid = "";

    public static final String sign = "";

    public String getApiMethodName();

    public String getApiVersion();

    public Map<String, String> getTextParams();

    public void setApiVersion(String apiVersion);

    public Class<T> getResponseClass();
}
