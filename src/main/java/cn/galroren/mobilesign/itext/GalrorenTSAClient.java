package cn.galroren.mobilesign.itext;

import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;

import com.itextpdf.text.pdf.security.TSAClientBouncyCastle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.spongycastle.tsp.TSPException;

/**
 * RFC 3161 时间戳客户端: iText's client for the given TSA address, timing each request into
 * Report.timeStampReq.
 */
public class GalrorenTSAClient extends TSAClientBouncyCastle {

	/**
	 * The setting that points the TSA addresses the code names at this machine: a scheme, host and
	 * port such as http://127.0.0.1:9000 replaces those of the given address, whose path stays.
	 * Unset, the address is used as given. The CA's counterpart is galroren.ca.gateway.
	 */
	public static final String GATEWAY_PROPERTY = "galroren.tsa.gateway";

	public GalrorenTSAClient(String url) {
		super(toGateway(url));
	}

	private static String toGateway(String url) {
		String gateway = System.getProperty(GATEWAY_PROPERTY);
		if (gateway == null || gateway.isEmpty()) {
			return url;
		}
		try {
			return gateway + new URL(url).getFile();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(url, e);
		}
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
