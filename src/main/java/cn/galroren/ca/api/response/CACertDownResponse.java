/*
 * An empty response type that adds nothing to BaseResponse beyond its own serialization version.
 */
package cn.galroren.ca.api.response;

import cn.galroren.sdk.BaseResponse;

/**
 * @Description:签发证书下载
 */
public class CACertDownResponse extends BaseResponse{

    private static final long serialVersionUID = 2447352141667946183L;

}
