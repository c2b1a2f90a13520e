/*
 * Sends a PKCS#10 request to a CA service through the SDK request client and turns the returned
 * Base64 certificate path into an array. The one-argument constructor leaves authKey and appId
 * null. Each call builds a fresh request client, so an instance holds only configuration.
 */
package cn.galroren.mobilesign.client;

import cn.galroren.ca.api.request.CACertNormalRequest;
import cn.galroren.ca.api.response.CACertNormalResponse;
import cn.galroren.mobilesign.CertClient;
import cn.galroren.mobilesign.exception.MessageInit;
import cn.galroren.sdk.DefaultRequestClient;
import cn.galroren.sdk.internal.util.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class GalrorenNormalCertClient implements CertClient {

	protected String caUrl;
	protected String authKey;
	protected String appId;

	public GalrorenNormalCertClient(String url) {
		this(url, null, null);
	}

	public GalrorenNormalCertClient(String url, String authKey, String appId) {
		this.caUrl = url;
		this.authKey = authKey;
		this.appId = appId;
	}

	@Override
	public Certificate[] getCertificate(String base64Pkcs10) throws Exception {
		Certificate[] certificates = null;

		try {
			DefaultRequestClient reqClient = new DefaultRequestClient(caUrl,
					appId, authKey, "json", "UTF-8");
			CACertNormalRequest req = new CACertNormalRequest()
					.setCsr(base64Pkcs10);

			CACertNormalResponse resp = reqClient.execute(req);

			// This IOException is caught below and replaced by the generic failed-to-get-cert
			// message.
			if (resp == null)
				throw new IOException(MessageInit.getComposedMessage(
						"failed.to.get.ca.response.from.1", new Object[] { caUrl }));

			// A response without a signing certificate makes the method return null rather than an
			// empty array.
			if (resp.getSignCert() != null) {
				CertificateFactory certificateFactory = CertificateFactory
						.getInstance("X.509");
				// The Base64-decoded bytes are parsed with the factory's default certificate-path
				// encoding, and the array keeps the path's certificate order.
				CertPath certPath = certificateFactory
						.generateCertPath(new ByteArrayInputStream(Base64
								.decodeBase64(resp.getSignCert())));
				certificates = new Certificate[certPath.getCertificates()
						.size()];
				certPath.getCertificates().toArray(certificates);
			}
		} catch (Exception e) {

			// Every failure, whether a null response, a network error or a parse error, surfaces
			// as this one IOException naming only the CA URL.
			throw new IOException(MessageInit.getComposedMessage(
					"failed.to.get.cert.1", new Object[] { caUrl }));
		}

		return certificates;
	}
}
