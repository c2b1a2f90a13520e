/*
 * An empty response type for the single removal call, holding only what it inherits from
 * BaseResponse.
 */
package cn.galroren.ca.api.response;

import cn.galroren.sdk.BaseResponse;

/**
 * 
 * @Description:移除证书
 */
public class CACertRemoveResponse extends BaseResponse{

    private static final long serialVersionUID = -1428199343019254328L;

}
