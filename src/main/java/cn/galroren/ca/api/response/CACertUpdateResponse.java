/*
 * An empty response type for the update call, holding only what it inherits from BaseResponse and
 * a serialization version.
 */
package cn.galroren.ca.api.response;

import cn.galroren.sdk.BaseResponse;

/**
 * @Description 证书更新
 */
public class CACertUpdateResponse extends BaseResponse{
    private static final long serialVersionUID = -7294828645063132575L;
}
