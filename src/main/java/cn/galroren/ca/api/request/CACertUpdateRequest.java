/*
 * Holds a pkcs7Signed value and an updateType through plain getters and setters, typed to
 * CACertUpdateResponse; its BaseRequest methods return null, setApiVersion keeps nothing, and
 * getTextParams reads neither field, so neither reaches a parameter map.
 */
package cn.galroren.ca.api.request;

import cn.galroren.ca.api.response.CACertUpdateResponse;
import cn.galroren.sdk.BaseRequest;

import java.util.Map;

public class CACertUpdateRequest implements BaseRequest<CACertUpdateResponse>{
	
	//生成签名
	private String pkcs7Signed;
	
	private String updateType;

	@Override
	public String getApiMethodName() {
		return null;
	}

	@Override
	public Map<String, String> getTextParams() {
		return null;
	}

	@Override
	public Class<CACertUpdateResponse> getResponseClass() {
		return null;
	}

	@Override
	public String getApiVersion() {
		return null;
	}

	@Override
	public void setApiVersion(String apiVersion) {
		
	}

	public String getPkcs7Signed() {
		return pkcs7Signed;
	}

	public void setPkcs7Signed(String pkcs7Signed) {
		this.pkcs7Signed = pkcs7Signed;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	
	
}
