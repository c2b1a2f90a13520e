/*
 * Builds the parameters for the galroren.ca.cert.req.special call, which, unlike the keepTime
 * request, carries only the csr plus optional extra entries; getTextParams assembles them into a
 * new map on each call, and the version starts at 1.0.
 */
package cn.galroren.ca.api.request;

import cn.galroren.ca.api.response.CACertOneTimeResponse;
import cn.galroren.sdk.BaseRequest;
import cn.galroren.sdk.internal.util.BaseHashMap;

import java.util.Map;

public class CACertOneTimeRequest implements BaseRequest<CACertOneTimeResponse>{
	
	//客户端csr
	private String csr;

	/**
	 * Null means no extra parameters are added.
	 */
	private BaseHashMap extParmas;
	
	private String apiVersion = "1.0";
	
	

	@Override
	public String getApiMethodName() {
		return "galroren.ca.cert.req.special";
	}

	@Override
	public Map<String, String> getTextParams() {
		BaseHashMap params = new BaseHashMap();
		params.put("csr", csr);
		// Added after csr, so an extra named csr is the one written last.
		if(extParmas != null) {
			params.putAll(extParmas);
		}
		return params;
	}

	@Override
	public Class<CACertOneTimeResponse> getResponseClass() {
		return CACertOneTimeResponse.class;
	}

	@Override
	public String getApiVersion() {
		return this.apiVersion;
	}

	@Override
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public BaseHashMap getExtParmas() {
		return extParmas;
	}

	public CACertOneTimeRequest setExtParmas(BaseHashMap extParmas) {
		this.extParmas = extParmas;
		return this;
	}

	public String getCsr() {
		return csr;
	}

	public CACertOneTimeRequest setCsr(String csr) {
		this.csr = csr;
		return this;
	}

	
	

}
