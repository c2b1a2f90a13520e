/*
 * Requests a one-time certificate for a fixed subject. It creates an RSA key pair with
 * BCRSASecurityFactory and passes it, a GalrorenOneTimeCertClient and the DN to
 * OneTimeCertFactory. Each returned certificate is re-parsed to print its subject. The array is
 * then built into a CertPath in the order given and written as Base64 PKCS#7 to a .p7b file named
 * by the current time.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.CertClient;
import cn.galroren.mobilesign.SecurityFactory;
import cn.galroren.mobilesign.cert.OneTimeCertFactory;
import cn.galroren.mobilesign.client.GalrorenOneTimeCertClient;
import cn.galroren.mobilesign.security.BCRSASecurityFactory;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.util.encoders.Base64;

public class OneTimeCertTest {
	
	public static final String PAY_GATE_WAY = "http://10.10.10.189:8080/cloudsign-ca/api";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String key  = "YOUR_APP_KEY";
	public static void main(String[] args) {
		
		CertClient localCertClient = new GalrorenOneTimeCertClient(OneTimeCertTest.PAY_GATE_WAY, key, APP_ID);

		SecurityFactory fac = new BCRSASecurityFactory();
		// Generates a fresh key pair, replacing the one the constructor already made; the
		// certificate request uses this second pair.
		fac.init();
		OneTimeCertFactory certFac = OneTimeCertFactory.getInstance(fac, localCertClient, getDN());
		try {
			Certificate[] certs = certFac.requestCert();
			
			for(Certificate cert : certs){
				// Decodes each certificate again through the JDK "X509" factory, so it can be cast
				// to X509Certificate whatever type the client returned.
				X509Certificate temp = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(
						new ByteArrayInputStream(cert.getEncoded()));
				
				System.out.println(temp.getSubjectDN());
			}
			
			CertPath certPath = getCertPath(certs);
			
			// A millisecond timestamp in the name keeps each run from overwriting the last one.
			String path = "H:\\CertTest\\" + System.currentTimeMillis() + ".p7b";
			
			outPut(path, certPath.getEncoded("PKCS7"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private static X500Name getDN(){
		String dn = "CN=Sampleuser, OU=Security Center, O=Example Corporation, L=Sample City, ST=Sample Province, C=CN"; 
		return new X500Name(dn);
	}
	
	public static void outPut(String path, byte[] bt){
        // The file holds Base64 text of the DER bytes, not raw DER.
        byte[] attrByte4 = Base64.encode(bt);
        try{
            FileOutputStream fos3 = new FileOutputStream(path);
            fos3.write(attrByte4);
            fos3.flush();
            fos3.close();
        }catch(Exception e){
            e.printStackTrace();
        }  
    }
	public static CertPath getCertPath(Certificate[] cert)
            throws Exception{
		CertificateFactory cf =
                CertificateFactory.getInstance("X.509", "BC");
        List<Certificate> certCol = new ArrayList<Certificate>();
        for(Certificate temp:cert){
            certCol.add(temp);
        }
        // The path keeps the array's order, so the client's order decides which certificate counts
        // as the end entity.
        CertPath certPath1 = cf.generateCertPath(certCol);
        return certPath1;
    }


	
}
