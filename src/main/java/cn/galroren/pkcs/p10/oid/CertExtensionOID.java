package cn.galroren.pkcs.p10.oid;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;

/**
 * Names of the certificate extensions this library writes into requests and reads back from
 * certificates, with their OIDs. The six signing-evidence extensions have no registered OID: they
 * sit under one private arc, a UUID arc of ITU-T X.667 (2.25.&lt;uuid&gt;), which needs no
 * registration. The CA that issues the certificates must use the same values.
 */
public class CertExtensionOID {

	/**
	 * Private arc of the signing-evidence extensions.
	 */
	public static final ASN1ObjectIdentifier privateArc = new ASN1ObjectIdentifier(
			"2.25.259229302367541864497112045884246919765");

	private static final Map<String, ASN1ObjectIdentifier> oids = new LinkedHashMap<String, ASN1ObjectIdentifier>();

	static {
		oids.put("keyUsage", Extension.keyUsage);
		oids.put("extendedKeyUsage", Extension.extendedKeyUsage);
		oids.put("biometricInfo", Extension.biometricInfo);
		oids.put("signPhotoInfo", privateArc.branch("1"));
		oids.put("signViedoInfo", privateArc.branch("2"));
		oids.put("docHashInfo", privateArc.branch("3"));
		oids.put("handWriteCryptoInfo", privateArc.branch("4"));
		oids.put("oneTimeCerInfo", privateArc.branch("5"));
		oids.put("colorCertInfo", privateArc.branch("6"));
	}

	/**
	 * @param name
	 *            extension name, e.g. "docHashInfo"
	 * @return its OID; an unknown name throws IllegalArgumentException
	 */
	public static ASN1ObjectIdentifier getOidByName(String name) {
		ASN1ObjectIdentifier oid = oids.get(name);
		if (oid == null) {
			throw new IllegalArgumentException("unknown certificate extension: " + name);
		}
		return oid;
	}

	/**
	 * @param oid
	 *            dotted OID
	 * @return whether it names one of the extensions above
	 */
	public static boolean isCertExtension(String oid) {
		return oids.containsValue(new ASN1ObjectIdentifier(oid));
	}
}
