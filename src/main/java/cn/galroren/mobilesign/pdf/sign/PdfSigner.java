/*
 * Contract for producing signed PDF bytes from a request.
 */
package cn.galroren.mobilesign.pdf.sign;

public interface PdfSigner {

	/**
	 * 根据原始数据，签名后的pdf文件流
	 */
	public byte[] sign() throws Exception;
}
