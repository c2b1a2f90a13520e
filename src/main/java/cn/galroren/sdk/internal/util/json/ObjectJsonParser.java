package cn.galroren.sdk.internal.util.json;

import cn.galroren.sdk.BaseApiException;
import cn.galroren.sdk.BaseParser;
import cn.galroren.sdk.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads a flat JSON response: each key is the name of a field of the response class (its
 * BaseResponse fields included). The raw body is kept in jsonResp.
 */
public class ObjectJsonParser<T extends BaseResponse> implements BaseParser<T> {

    private final Class<T> clazz;

    public ObjectJsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Class<T> getResponseClass() {
        return clazz;
    }

    @Override
    public T parse(String body) throws BaseApiException {
        if (body == null) {
            throw new BaseApiException("no response body");
        }
        T rsp;
        try {
            rsp = new Gson().fromJson(body, clazz);
        } catch (JsonParseException e) {
            throw new BaseApiException(e);
        }
        if (rsp == null) {
            throw new BaseApiException("empty response body");
        }
        rsp.setJsonResp(body);
        return rsp;
    }
}
