/*
 * Turns a certificate template's semicolon-separated usage codes into Bouncy Castle key usage and
 * extended key usage extensions, both marked critical. The constructor hands the template to the
 * inherited instance method, and the two getters then read it back through model.
 */
package cn.galroren.pkcs.p10.extention;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;

/**
 * BC格式的特殊扩展
 * 
 *
 */
public class BCExtentionFromCertModel extends ExtentionFromCertModel {
	/**
	 * 通过证书模板,生成证书扩展对象
	 * 
	 * @param certModel
	 *            证书模板,参考模板对象的字段说明
	 */
	public BCExtentionFromCertModel(CertModel certModel) {
		instance(certModel);
	}

	/**
	 * BC格式的ExtendedKeyUsage
	 * 
	 * @return 证书扩展
	 * @throws IOException
	 */
	public Extension getExtendKeyUsage() throws IOException {
		ASN1EncodableVector extKeyUsage = new ASN1EncodableVector();
		// String.split drops trailing empty strings, so a value of only semicolons such as ";"
		// gives an empty array and the any-purpose default below, while "" gives one empty token
		// and an empty sequence.
		String[] temp = model.getKeyUsageExtend().split(";");
		if (temp.length < 1) {
			extKeyUsage.add(KeyPurposeId.anyExtendedKeyUsage);
		} else {
			for (int i = 0; i < temp.length; i++) {
				// Unknown codes match no case and are skipped; repeated codes are added again, so
				// "1;1" lists serverAuth twice. Example: "1;2" yields serverAuth then clientAuth.
				switch (temp[i]) {
				case "0":
					extKeyUsage.add(KeyPurposeId.anyExtendedKeyUsage);
					break;
				case "1":
					extKeyUsage.add(KeyPurposeId.id_kp_serverAuth);
					break;
				case "2":
					extKeyUsage.add(KeyPurposeId.id_kp_clientAuth);
					break;
				case "3":
					extKeyUsage.add(KeyPurposeId.id_kp_codeSigning);
					break;
				case "4":
					extKeyUsage.add(KeyPurposeId.id_kp_emailProtection);
					break;
				case "5":
					extKeyUsage.add(KeyPurposeId.id_kp_ipsecEndSystem);
					break;
				case "6":
					extKeyUsage.add(KeyPurposeId.id_kp_ipsecTunnel);
					break;
				case "7":
					extKeyUsage.add(KeyPurposeId.id_kp_ipsecUser);
					break;
				case "8":
					extKeyUsage.add(KeyPurposeId.id_kp_timeStamping);
					break;
				case "9":
					extKeyUsage.add(KeyPurposeId.id_kp_OCSPSigning);
					break;
				case "10":
					extKeyUsage.add(KeyPurposeId.id_kp_dvcs);
					break;
				case "11":
					extKeyUsage.add(KeyPurposeId.id_kp_sbgpCertAAServerAuth);
					break;
				case "12":
					extKeyUsage.add(KeyPurposeId.id_kp_scvp_responder);
					break;
				case "13":
					extKeyUsage.add(KeyPurposeId.id_kp_eapOverPPP);
					break;
				case "14":
					extKeyUsage.add(KeyPurposeId.id_kp_eapOverLAN);
					break;
				case "15":
					extKeyUsage.add(KeyPurposeId.id_kp_scvpServer);
					break;
				case "16":
					extKeyUsage.add(KeyPurposeId.id_kp_scvpClient);
					break;
				case "17":
					extKeyUsage.add(KeyPurposeId.id_kp_ipsecIKE);
					break;
				case "18":
					extKeyUsage.add(KeyPurposeId.id_kp_capwapAC);
					break;
				case "19":
					extKeyUsage.add(KeyPurposeId.id_kp_capwapWTP);
					break;
				case "20":
					extKeyUsage.add(KeyPurposeId.id_kp_smartcardlogon);
					break;
				case "":
					break;
				}
			}
		}
		return new Extension(Extension.extendedKeyUsage, true,
				new DERSequence(extKeyUsage).toASN1Primitive().getEncoded("DER"));
	}

	public Extension getKeyUsage() throws IOException {
		int ext = 0;
		// The same split rule applies: ";" takes the default below, worth 128 + 16 + 64 = 208 in
		// bit values, while "" leaves no bits set.
		String[] temp = model.getKeyUsage().split(";");
		if (temp.length < 1) {
			ext = KeyUsage.digitalSignature | KeyUsage.dataEncipherment | KeyUsage.nonRepudiation;
		} else {
			for (int i = 0; i < temp.length; i++) {
				// Bits are ORed, so repeats are harmless and unknown codes are ignored; codes 6
				// and 7 both set keyAgreement, 10 and 11 both nonRepudiation. Example: "4;10"
				// gives 128 | 64 = 192.
				switch (temp[i]) {
				case "1":
					ext = ext | KeyUsage.cRLSign;
					break;
				case "2":
					ext = ext | KeyUsage.dataEncipherment;
					break;
				case "3":
					ext = ext | KeyUsage.decipherOnly;
					break;
				case "4":
					ext = ext | KeyUsage.digitalSignature;
					break;
				case "5":
					ext = ext | KeyUsage.encipherOnly;
					break;
				case "6":
					ext = ext | KeyUsage.keyAgreement;
					break;
				case "7":
					ext = ext | KeyUsage.keyAgreement;
					break;
				case "8":
					ext = ext | KeyUsage.keyCertSign;
					break;
				case "9":
					ext = ext | KeyUsage.keyEncipherment;
					break;
				case "10":
					ext = ext | KeyUsage.nonRepudiation;
					break;
				case "11":
					ext = ext | KeyUsage.nonRepudiation;
					break;
				case "":
					break;
				}
			}
		}
		// KeyUsage encodes the bit mask as a DER BIT STRING, which becomes the extension value.
		return new Extension(Extension.keyUsage, true, new KeyUsage(ext).toASN1Primitive().getEncoded("DER"));
	}
}
