/*
 * Orders up to three X.509 certificates as entity, intermediate and root by matching normalized
 * subject and issuer names. getInstance first turns every name into a canonical string. It then
 * finds the entity, follows the entity's issuer to one more certificate, and follows that
 * certificate's issuer once more if it is not self-named. The results fill retList from slot 0 and
 * the three single-certificate fields. For input [root, ca, user], issuers are [R, R, C] and
 * subjects are [R, C, U], giving retList [user, ca, root].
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
 * 
 */
public class GalrorenCertPath {
	/**
	 * Sized to the input list; slots the search never reaches stay null.
	 */
	Certificate[] retList;
	X509Certificate root = null;
	X509Certificate middle = null;
	X509Certificate entity = null;

	public static GalrorenCertPath getInstance(List certs) {
		GalrorenCertPath path = new GalrorenCertPath();
		path.retList = new Certificate[certs.size()];
		boolean midleOkay = false;
		boolean entiyOkay = false;
		List<String> isUserList = new ArrayList<String>();
		List<String> subJectList = new ArrayList<String>();
		// 将证书链中的所有证书的任命者和颁发者的字符串保存
		int i;
		// Every element must be an X509Certificate or the cast throws ClassCastException.
		for (i = 0; i != certs.size(); i++) {
			X509Certificate cert = (X509Certificate) certs.get(i);
			isUserList.add(toX500String(cert.getIssuerX500Principal()));
			subJectList.add(toX500String(cert.getSubjectX500Principal()));
		}
		// 寻找终端证书
		for (i = 0; i != subJectList.size(); i++) {
			// The entity is the first certificate whose subject is nobody's issuer. A self-named
			// certificate's subject matches its own issuer entry, so it is never chosen here.
			if (!isUserList.contains(subJectList.get(i))) {
				path.entity = (X509Certificate) certs.get(i);
				path.retList[0] = path.entity;
				entiyOkay = true;
				break;
			}
		}
		// With no entity found, every field and retList slot stays null.
		if (entiyOkay) {
			// 寻找中间证书或者根证书
			for (i = 0; i != subJectList.size(); i++) {
				String str = toX500String(path.entity.getIssuerX500Principal());
				if (subJectList.get(i).equals(str)) {
					X509Certificate temp = (X509Certificate) certs.get(i);
					// 如果颁发者和任命者证书相等，则为根证书
					if (toX500String(temp.getIssuerX500Principal()).equals(toX500String(temp.getSubjectX500Principal()))) {
						path.retList[1] = temp;
						path.root = temp;
						break;
					} else {
						path.retList[1] = temp;
						path.middle = temp;
						midleOkay = true;
						break;
					}
				}
			}
		}

		// Only one intermediate level is followed. If the intermediate's issuer is not self-named,
		// root stays null.
		if (midleOkay) {
			// 寻找根证书
			for (i = 0; i != subJectList.size(); i++) {
				String str = toX500String(path.middle.getIssuerX500Principal());
				if (subJectList.get(i).equals(str)) {
					X509Certificate temp = (X509Certificate) certs.get(i);
					if (toX500String(temp.getIssuerX500Principal()).equals(toX500String(temp.getSubjectX500Principal()))) {
						path.retList[2] = temp;
						path.root = temp;
						break;
					}
				}
			}
		}
		return path;
	}

	public X509Certificate getRootCert() {
		return root;
	}

	public X509Certificate getCACert() {
		return middle;
	}

	public X509Certificate getEntityCert() {
		return entity;
	}

	public Certificate[] getCertificates() {
		return retList;
	}

	private static boolean compare(X500Principal a, X500Principal b) {

		// Simplist case, the X500Principal are exactly the same.
		if (a.equals(b))
			return true;

		// Less simple case, break them into their individual RDN
		// and compare them as a Sets
		String[] stra = a.toString().split(", "); // $NON-NLS-1$
		String[] strb = b.toString().split(", "); // $NON-NLS-1$
		Arrays.sort(stra, String.CASE_INSENSITIVE_ORDER);
		Arrays.sort(strb, String.CASE_INSENSITIVE_ORDER);

		return Arrays.equals(stra, strb);
	}

	/**
	 * "CN=A, O=B" splits into ["CN=A", "O=B"], sorts, and joins as "CN=AO=B". "O=B, CN=A" gives
	 * the same string, so RDN order does not matter.
	 */
	private static String toX500String(X500Principal name) {
		// Break the name into its individual RDNs and sort them
		// into a canonical string
		String[] stra = name.toString().split(", "); // $NON-NLS-1$
		return toSortString(stra);
	}

	private static String toSortString(String[] str) {
		// Sorts the caller's array in place, ignoring case.
		Arrays.sort(str, String.CASE_INSENSITIVE_ORDER);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length; i++)
			sb.append(str[i]);
		return sb.toString();
	}
}
