/*
 * An empty response type for the removal-list call, holding only what it inherits from
 * BaseResponse.
 */
package cn.galroren.ca.api.response;

import cn.galroren.sdk.BaseResponse;

/**
 * 
 * @Description:移除证书列表
 */
public class CACertRemoveListResponse extends BaseResponse{

    private static final long serialVersionUID = 5936369653895137822L;

}
