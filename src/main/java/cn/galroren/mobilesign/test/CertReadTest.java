package cn.galroren.mobilesign.test;

import cn.galroren.pkcs.p10.extention.extend.SignPhotoExtention;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertReadTest {

	public static void main(String[] args) {
	
		// Must come before getInstance with "BC", or that call throws NoSuchProviderException.
		Security.addProvider(new BouncyCastleProvider());
		
		try {
			CertificateFactory cf = CertificateFactory.getInstance(
					"X.509", "BC");
			X509Certificate cert;
			try (FileInputStream in = new FileInputStream(new File("H:\\CertTest\\sampleuser.cer"))) {
				cert = (X509Certificate) cf
						.generateCertificate(in);
			}
			
			// Re-wraps the encoded certificate as a BouncyCastle holder so extensions can be
			// looked up by OID.
			X509CertificateHolder holder = new X509CertificateHolder(cert.getEncoded());
			// getExtension returns null when the certificate has no such extension. The next line
			// would then throw a NullPointerException, which the catch below does not list.
			Extension extention = holder.getExtension(new ASN1ObjectIdentifier("2.5.29.93"));
			SignPhotoExtention.getInstance(extention.getExtnValue());
			
		} catch (CertificateException | NoSuchProviderException | IOException e) {
			e.printStackTrace();
		}
	}

}
