/*
 * Declares a request typed to CACertRemoveListResponse under BaseRequest; each getter returns null
 * and setApiVersion discards its argument, so it supplies no method name, parameters, response
 * class or version.
 */
package cn.galroren.ca.api.request;

import cn.galroren.ca.api.response.CACertRemoveListResponse;
import cn.galroren.sdk.BaseRequest;

import java.util.Map;

public class CACertRemoveListRequest implements BaseRequest<CACertRemoveListResponse>{

	@Override
	public String getApiMethodName() {
		return null;
	}

	@Override
	public Map<String, String> getTextParams() {
		return null;
	}

	@Override
	public Class<CACertRemoveListResponse> getResponseClass() {
		return null;
	}

	@Override
	public String getApiVersion() {
		return null;
	}

	@Override
	public void setApiVersion(String apiVersion) {
		
	}

}
