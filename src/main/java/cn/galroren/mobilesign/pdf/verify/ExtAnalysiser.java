/*
 * Extension analysers report whether an extension applies through isSpecil, check it with verify,
 * and expose its parsed data through info.
 */
package cn.galroren.mobilesign.pdf.verify;

import cn.galroren.pkcs.p10.extention.Extention;

public interface ExtAnalysiser {

	/**
	 * 扩展字段验签
	 */
	public <T extends Extention> T info();

	/**
	 * 是否为某个指定特殊验签
	 */
	public boolean isSpecil();

	/**
	 * 具体验签
	 */
	public boolean verify();
}
