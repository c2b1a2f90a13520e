/*
 * Sorts any number of X.509 certificates into one entity, one root and a list of intermediates.
 * Subject and issuer names are first made into order-independent strings. Each certificate is then
 * classed once: by whether its subject issues another certificate, and if so by whether its
 * signature verifies with its own key. Only retList slot 0 is ever filled; the other slots stay
 * null.
 */
package cn.galroren.pkcs.p7;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * GalrorenCertPath
 * 支持多级证书
 * 
 */
public class V2GalrorenCertPath {
	Certificate[] retList;
	X509Certificate root = null;
	/**
	 * Intermediates in input order; never null, since the constructor creates the list.
	 */
	List<X509Certificate> middle = null;
	X509Certificate entity = null;

	private V2GalrorenCertPath(){
		middle = new ArrayList<X509Certificate>();
	}
	
	public static V2GalrorenCertPath getInstance(List certs) {
		V2GalrorenCertPath path = new V2GalrorenCertPath();
		path.retList = new Certificate[certs.size()];

		List<String> isUserList = new ArrayList<String>();
		List<String> subJectList = new ArrayList<String>();
		// 将证书链中的所有证书的任命者和颁发者的字符串保存
		int i;
		for (i = 0; i != certs.size(); i++) {
			X509Certificate cert = (X509Certificate) certs.get(i);
			isUserList.add(toX500String(cert.getIssuerX500Principal()));
			subJectList.add(toX500String(cert.getSubjectX500Principal()));
		}
		// i tracks the position of temp so the name lists line up with the certificate being
		// classed.
		i = 0;
		for(Object temp:certs){
			X509Certificate cert = (X509Certificate) temp;
			// If several certificates issue nothing, the last one seen becomes the entity. A
			// certificate's own issuer name does not count, so a lone self-signed one is the entity.
			List<String> others = new ArrayList<String>(isUserList);
			others.remove(i);
			if (!others.contains(subJectList.get(i))) {
				path.entity = (X509Certificate) certs.get(i);
				path.retList[0]= (X509Certificate) certs.get(i);
			} else {
				// A certificate that issued another one becomes the root if self-signed, otherwise
				// an intermediate. If several are self-signed, the last one seen is kept as root.
				if(isSelfSign(cert)){
					path.root = cert;
				} else{
					path.middle.add(cert);
				}
			}	
			i++;
		}
		return path;
	}	

	public X509Certificate getRootCert() {
		return root;
	}

	public List<X509Certificate> getCACert() {
		return middle;
	}

	public X509Certificate getEntityCert() {
		return entity;
	}

	public Certificate[] getCertificates() {
		return retList;
	}

	private static String toX500String(X500Principal name) {
		// Break the name into its individual RDNs and sort them
		// into a canonical string
		String[] stra = name.toString().split(", "); // $NON-NLS-1$
		return toSortString(stra);
	}

	private static String toSortString(String[] str) {
		Arrays.sort(str, String.CASE_INSENSITIVE_ORDER);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length; i++)
			sb.append(str[i]);
		return sb.toString();
	}


	/**
	 * 验证是否为自签名证书
	 */
	public static boolean isSelfSign(X509Certificate cert) {
		try {
			cert.verify(cert.getPublicKey());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
