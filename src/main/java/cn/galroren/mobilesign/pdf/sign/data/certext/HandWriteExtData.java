/*
 * Wraps handwritten-signature image bytes as a certificate extension item tagged with the
 * handwritten-signature type.
 */
package cn.galroren.mobilesign.pdf.sign.data.certext;

import cn.galroren.pkcs.p10.extention.extend.TypeOfOneTimeExtendData;

/**
 * 手写签名凭证扩展类
 * 继承凭证扩展类
 */
public class HandWriteExtData extends ExtendCertData {
	
	/**
	 * 以手写签名图片数据构建扩展
	 * @param sealByte
	 */
	public HandWriteExtData(byte[] sealByte){
		this.type = new TypeOfOneTimeExtendData(TypeOfOneTimeExtendData.HANDWRITTEN_SIGNATURE);
		this.value = sealByte;
	}
}
