/*
 * Turns a raw response body string into a typed response object.
 */
package cn.galroren.sdk;

public interface BaseParser<T extends BaseResponse> {
    Class<T> getResponseClass() throws BaseApiException;

    T parse(String body) throws BaseApiException;
}
