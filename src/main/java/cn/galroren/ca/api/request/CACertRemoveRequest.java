/*
 * Builds the parameters for the galroren.ca.cert.remove call from a certificate serial, a remove
 * type and a remove mark, plus optional extras; its setters return void, so unlike the other
 * requests they cannot be chained, and getTextParams makes a new map per call with the version
 * starting at 1.0.
 */
package cn.galroren.ca.api.request;

import cn.galroren.ca.api.response.CACertRemoveResponse;
import cn.galroren.sdk.BaseRequest;
import cn.galroren.sdk.internal.util.BaseHashMap;

import java.util.Map;

public class CACertRemoveRequest implements BaseRequest<CACertRemoveResponse>{
	
	// 待撤销证书编号
	private String certSerial;
	
	// 撤销类型
	private String removeType;
	
	// 撤销原因
	private int removeMark;

	private BaseHashMap extParmas;
	
	private String apiVersion = "1.0";
	
	@Override
	public String getApiMethodName() {
		return "galroren.ca.cert.remove";
	}

	@Override
	public Map<String, String> getTextParams() {
		BaseHashMap params = new BaseHashMap();
		params.put("certSerial", certSerial);
		params.put("removeType", removeType);
		// removeMark is a primitive int, so an unset value goes in as 0 rather than null.
		params.put("removeMark", removeMark);
		// Extras are added after the three fixed keys and are written last.
		if(extParmas != null) {
			params.putAll(extParmas);
		}
		return params;
	}

	@Override
	public Class<CACertRemoveResponse> getResponseClass() {
		return CACertRemoveResponse.class;
	}

	@Override
	public String getApiVersion() {
		return this.apiVersion;
	}

	@Override
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getCertSerial() {
		return certSerial;
	}

	public void setCertSerial(String certSerial) {
		this.certSerial = certSerial;
	}

	public String getRemoveType() {
		return removeType;
	}

	public void setRemoveType(String removeType) {
		this.removeType = removeType;
	}

	public int getRemoveMark() {
		return removeMark;
	}

	public void setRemoveMark(int removeMark) {
		this.removeMark = removeMark;
	}

}
