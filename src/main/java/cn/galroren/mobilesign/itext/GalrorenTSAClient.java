package cn.galroren.mobilesign.itext;

import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;

import com.itextpdf.text.pdf.security.TSAClientBouncyCastle;

import java.io.IOException;

import org.spongycastle.tsp.TSPException;

/**
 * RFC 3161 时间戳客户端: iText's client for the given TSA address, timing each request into
 * Report.timeStampReq.
 */
public class GalrorenTSAClient extends TSAClientBouncyCastle {

	public GalrorenTSAClient(String url) {
		super(url);
	}

	@Override
	public byte[] getTimeStampToken(byte[] imprint) throws IOException, TSPException {
		TimeCount tsaReq = new TimeCount();
		tsaReq.start();
		byte[] token = super.getTimeStampToken(imprint);
		Report.timeStampReq = tsaReq.end();
		return token;
	}
}
