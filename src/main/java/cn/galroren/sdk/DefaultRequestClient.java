/*
 * Sends API requests over HTTP POST and turns replies into typed responses. execute chooses a JSON
 * parser from the configured format, then _execute calls doPost and hands the raw reply string,
 * stored under the key "rsp", to that parser. doPost builds the URL query from protocol parameters
 * (method, version, app id, sign type, charset, a random sign, and format) and posts the request's
 * text parameters with the configured timeouts. charset is filled with UTF-8 on the first doPost
 * if unset and then kept in the instance.
 */
package cn.galroren.sdk;

import cn.galroren.sdk.internal.util.BaseHashMap;
import cn.galroren.sdk.internal.util.RequestParametersHolder;
import cn.galroren.sdk.internal.util.StringUtils;
import cn.galroren.sdk.internal.util.WebUtils;
import cn.galroren.sdk.internal.util.json.ObjectJsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DefaultRequestClient {

    private String       serverUrl;

    private String appId;

    private String       key;
    /**
     * Only "json" is accepted by execute; any other value makes it throw IllegalArgumentException,
     * while executeGetJsonString still works because it does no parsing.
     */
    private String       format = "json";
    private String       sign_type = "MD5";
    private String       charset;
    /**
     * Connect and read timeouts handed to WebUtils.doPost on every request.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 30000;

    public DefaultRequestClient(String serverUrl, String appId, String key) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.key = key;
    }

    public DefaultRequestClient(String serverUrl, String appId, String key, String format) {
        this(serverUrl, appId, key);
        this.format = format;
    }

    public DefaultRequestClient(String serverUrl, String appId, String key, String format, String charset) {
        this(serverUrl, appId, key, format);
        this.charset = charset;
    }

    public <T extends BaseResponse> T execute(BaseRequest<T> request) throws BaseApiException {
        return this.execute(request, null);
    }

    /**
     * Returns the raw reply string without parsing, so it does not depend on format.
     */
    public <T extends BaseResponse> String executeGetJsonString(BaseRequest<T> request) throws BaseApiException {
        Map<String, Object> rt = this.doPost(request, null);
        return (String) rt.get("rsp");
    }

    public <T extends BaseResponse> T execute(BaseRequest<T> request, String accessToken) throws BaseApiException {
        BaseParser<T> parser = null;
        if ("json".equals(this.format)) {
            parser = new ObjectJsonParser<>(request.getResponseClass());
        } else {
            throw new IllegalArgumentException("Unsupported format: " + this.format);
        }

        T rsp = this._execute(request, parser, accessToken);
        return rsp;
    }


    private <T extends BaseResponse> T _execute(BaseRequest<T> request, BaseParser<T> parser, String accessToken) throws BaseApiException {
        Map<String, Object> rt = this.doPost(request, accessToken);
        if (rt == null) {
            return null;
        }

        T response = null;
        // Any exception from the parser, runtime ones included, is wrapped so callers see only
        // BaseApiException.
        try {
            response = parser.parse((String) rt.get("rsp"));
        } catch (Exception e) {
            throw new BaseApiException(e);
        }
        return response;
    }

    public <T extends BaseResponse> Map<String, Object> doPost(BaseRequest<T> request, String accessToken) throws BaseApiException {
        // 响应结果
        Map<String, Object> result = new HashMap<>();
        // 参数
        RequestParametersHolder requestHolder = new RequestParametersHolder();
        BaseHashMap appParms = new BaseHashMap(request.getTextParams());
        requestHolder.setApplicationParams(appParms);
        // Writes the field rather than a local, so the UTF-8 default is used for the query
        // encoding below and stays for later calls.
        if (StringUtils.isEmpty(this.charset)) {
            this.charset = "UTF-8";
        }

        BaseHashMap protocalMastParms = new BaseHashMap();
        protocalMastParms.put("method", request.getApiMethodName());
        protocalMastParms.put("version", request.getApiVersion());
        protocalMastParms.put("app_id", this.appId);
        protocalMastParms.put("sign_type", this.sign_type);
        protocalMastParms.put("charset", this.charset);

        requestHolder.setProtocalMustParams(protocalMastParms);

        BaseHashMap protocalOptParms = new BaseHashMap();
        protocalOptParms.put("format", this.format);

        requestHolder.setProtocalOptParams(protocalOptParms);

        // The sign value is 32 random letters and digits from Random.stringWithNumber.
        protocalMastParms.put("sign", Random.stringWithNumber(32));

        StringBuffer urlSb = new StringBuffer(serverUrl);

        String rsp = null;
        try {
            // Both parameter groups are encoded with the same charset; the URL becomes
            // serverUrl?must&opt, with the & left out when the optional query is empty.
            String mustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), this.charset);
            String optQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), this.charset);
            urlSb.append("?");
            urlSb.append(mustQuery);
            if (optQuery != null & optQuery.length() > 0) {
                urlSb.append("&");
                urlSb.append(optQuery);
            }
            // Only the request's text parameters go into the POST; an IOException from building
            // the query or posting becomes BaseApiException.
            rsp = WebUtils.doPost(urlSb.toString(), appParms, this.charset, this.connectTimeout, this.readTimeout);
        } catch (IOException e) {
            throw new BaseApiException(e);
        }

        result.put("rsp", rsp);
        return result;
    }
}
