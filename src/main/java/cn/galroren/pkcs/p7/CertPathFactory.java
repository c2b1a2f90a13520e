/*
 * Builds a CertPath from an end certificate followed by any extra certificates, using an X.509
 * CertificateFactory from the "BC" provider. The caller's order becomes the path order. Nothing is
 * sorted or checked here.
 */
package cn.galroren.pkcs.p7;

import java.security.NoSuchProviderException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

public class CertPathFactory {
	/**
	 * 
	 * @param cert
	 *            用户证书
	 * @param rootCert
	 *            中间证书和根证书
	 * @return
	 * @throws CertificateException
	 * @throws NoSuchProviderException
	 */
	public static CertPath certPath(Certificate cert, Certificate... rootCert) throws CertificateException, NoSuchProviderException {
		// Add the certificates into the path.
		CertificateFactory cf = CertificateFactory.getInstance("X.509","BC"); // $NON-NLS-1$
		List<Certificate> certCol = new ArrayList<Certificate>();
		certCol.add(cert);

		// A null or empty varargs array yields a one-element path holding only cert.
		if (rootCert != null && rootCert.length > 0) {
			for (Certificate temp : rootCert) {
				certCol.add(temp);
			}
		}

		CertPath certPath = cf.generateCertPath(certCol);
		return certPath;
	}

}
