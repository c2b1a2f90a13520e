/*
 * Contract for turning a response body string into a chosen BaseResponse subtype, failing with
 * BaseApiException.
 */
package cn.galroren.sdk.internal.mapping;

import cn.galroren.sdk.BaseApiException;
import cn.galroren.sdk.BaseResponse;

public interface Converter {

    <T extends BaseResponse> T toResponse(String body, Class<T> clazz) throws BaseApiException;

}
