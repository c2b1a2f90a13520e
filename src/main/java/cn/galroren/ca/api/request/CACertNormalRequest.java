/*
 * Builds the parameters for the galroren.ca.cert.req call: a caller sets keepTime, csr and
 * optional extra entries through setters that return the request for chaining, then getTextParams
 * collects them into a map, with the version starting at 1.0.
 */
package cn.galroren.ca.api.request;

import cn.galroren.ca.api.response.CACertNormalResponse;
import cn.galroren.sdk.BaseRequest;
import cn.galroren.sdk.internal.util.BaseHashMap;

import java.util.Map;

public class CACertNormalRequest implements BaseRequest<CACertNormalResponse>{
	
	//证书生命周期
	private Integer keepTime;
	
	//客户端csr
	private String csr;
	
	/**
	 * Optional extra parameters; null means nothing beyond keepTime and csr is added.
	 */
	private BaseHashMap extParmas;
	
	private String apiVersion = "1.0";

	@Override
	public Map<String, String> getTextParams() {
		// A new map is built on every call, so values set later appear only in maps built later.
		BaseHashMap params = new BaseHashMap();
		params.put("keepTime", keepTime);
		params.put("csr", csr);
		// Extras go in after keepTime and csr, so an extra with either name is written last.
		if(extParmas != null) {
			params.putAll(extParmas);
		}
		return params;
	}

	@Override
	public String getApiMethodName() {
		return "galroren.ca.cert.req";
	}

	@Override
	public Class<CACertNormalResponse> getResponseClass() {
		return CACertNormalResponse.class;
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

	public CACertNormalRequest setExtParmas(BaseHashMap extParmas) {
		this.extParmas = extParmas;
		return this;
	}

	public Integer getKeepTime() {
		return keepTime;
	}

	public CACertNormalRequest setKeepTime(Integer keepTime) {
		this.keepTime = keepTime;
		return this;
	}

	public String getCsr() {
		return csr;
	}

	public CACertNormalRequest setCsr(String csr) {
		this.csr = csr;
		return this;
	}

}
