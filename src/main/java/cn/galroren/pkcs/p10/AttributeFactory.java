package cn.galroren.pkcs.p10;

import cn.galroren.pkcs.p10.extention.CertModel;
import cn.galroren.pkcs.p10.extention.Extention;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * 向p10请求中添加自定义属性的工厂接口
 * 
 *
 * 
 */
public interface AttributeFactory {
	/**
	 * 实例化attributefactory并向其中添加扩展
	 * @param hasExt 是否存在扩展,false:不增加扩展,true::增加扩展
	 */
	public void instance(boolean hasExt);
	
	/**
	 * Returns the attribute built from the extensions added so far, so call instance and
	 * addExtention first.
	 */
	public ASN1Encodable toAttribute();

	/**
	 * 设置工厂使用的证书模板
	 * @param model 证书模板
	 */
	void setModel(CertModel model);

	/**
	 * 向工厂中添加扩展
 	 * @param ext 证书扩展
	 */
	void addExtention(Extention ext);
}
