/*
 * Declares a request typed to CACertDownResponse under the BaseRequest contract; each of its
 * methods returns null and setApiVersion stores nothing, so it supplies no method name, parameters
 * or version.
 */
package cn.galroren.ca.api.request;

import cn.galroren.ca.api.response.CACertDownResponse;
import cn.galroren.sdk.BaseRequest;

import java.util.Map;

public class CACertDownRequest implements BaseRequest<CACertDownResponse>{

	@Override
	public String getApiMethodName() {
		return null;
	}

	@Override
	public Map<String, String> getTextParams() {
		return null;
	}

	@Override
	public Class<CACertDownResponse> getResponseClass() {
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
