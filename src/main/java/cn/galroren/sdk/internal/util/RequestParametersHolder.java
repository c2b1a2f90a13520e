/*
 * Plain holder for three BaseHashMap parameter groups: protocol-required, protocol-optional and
 * application. Each group is set and read independently, and nothing creates a map, so a group
 * that was never set reads as null.
 */
package cn.galroren.sdk.internal.util;

public class RequestParametersHolder {
	
	/*
	 * 协议级别必选参数
	 */
	private BaseHashMap protocalMustParams;
	
	/*
	 * 协议级别可选参数
	 */
	private BaseHashMap protocalOptParams;
	
	/*
	 * 协议级别应用参数
	 */
	private BaseHashMap applicationParams;

	/**
	 * Returns the stored map itself rather than a copy, so changes a caller makes to it change
	 * this holder's state.
	 */
	public BaseHashMap getProtocalMustParams() {
		return protocalMustParams;
	}

	public void setProtocalMustParams(BaseHashMap protocalMustParams) {
		this.protocalMustParams = protocalMustParams;
	}

	public BaseHashMap getProtocalOptParams() {
		return protocalOptParams;
	}

	public void setProtocalOptParams(BaseHashMap protocalOptParams) {
		this.protocalOptParams = protocalOptParams;
	}

	public BaseHashMap getApplicationParams() {
		return applicationParams;
	}

	public void setApplicationParams(BaseHashMap applicationParams) {
		this.applicationParams = applicationParams;
	}
}
