package cn.galroren.mobilesign.pdf.sign.data.certext;

import cn.galroren.pkcs.p10.extention.extend.TypeOfOneTimeExtendData;

/**
 * 凭证扩展类: the data a signer attaches to the one-time certificate request, with its type code.
 */
public abstract class ExtendCertData {

	protected TypeOfOneTimeExtendData type;
	protected byte[] value;

	public TypeOfOneTimeExtendData getType() {
		return type;
	}
}
