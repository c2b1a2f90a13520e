/*
 * Turns the semicolon-separated code lists held in the inherited model into key usage extensions
 * for a certificate request. The constructor must run instance first, since both getters read the
 * model field it sets and neither checks it for null. getExtendedKeyUsage maps each numeric code
 * to a Bouncy Castle KeyPurposeId and collects them in order. getKeyUseage maps codes to named
 * bits of a sun.security.x509 KeyUsageExtension. Codes that match no case are skipped in both.
 */
package cn.galroren.pkcs.p10.extention;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.x509.KeyPurposeId;

import sun.security.x509.KeyUsageExtension;

public class GalrorenExtentionFromCertModel extends ExtentionFromCertModel {

	public GalrorenExtentionFromCertModel(CertModel certModel) {
		this.instance(certModel);
	}

	public ASN1EncodableVector getExtendedKeyUsage() {
		ASN1EncodableVector extKeyUsage = new ASN1EncodableVector();
		String[] temp = model.getKeyUsageExtend().split(";");
		// String.split drops trailing empty strings, so ";" or ";;" gives an empty array and the
		// any-purpose fallback is used. An empty string gives [""] of length 1, which goes through
		// the loop and yields an empty vector.
		if (temp.length < 1) {
			extKeyUsage.add(KeyPurposeId.anyExtendedKeyUsage);
		} else {
			for (int i = 0; i < temp.length; i++) {
				// Output keeps input order and keeps duplicates: the default "2;20;4;3" gives
				// clientAuth, smartcardlogon, emailProtection, codeSigning, and "2;2" adds
				// clientAuth twice.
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
					// Empty entries come from doubled separators, as in "2;;4", and are skipped
					// like unknown codes.
					case "":
					default:

						break;
				}
			}
		}
		return extKeyUsage;
	}

	/**
	 * Declares IOException because KeyUsageExtension.set does. Setting a bit twice leaves it set,
	 * so repeated codes are harmless. The default "2;4;11" sets data_encipherment,
	 * digital_signature and non_repudiation, the same three bits as the empty-array fallback.
	 */
	public KeyUsageExtension getKeyUseage() throws IOException {
		KeyUsageExtension keyUsage = new KeyUsageExtension();
		String[] temp = model.getKeyUsage().split(";");
		if (temp.length < 1) {
			keyUsage.set("data_encipherment", true);
			keyUsage.set("digital_signature", true);
			keyUsage.set("non_repudiation", true);
		} else {
			for (int i = 0; i < temp.length; i++) {
				switch (temp[i]) {
					case "1":
						keyUsage.set("crl_sign", true);
						break;
					case "2":
						keyUsage.set("data_encipherment", true);
						break;
					case "3":
						keyUsage.set("decipher_only", true);
						break;
					case "4":
						keyUsage.set("digital_signature", true);
						break;
					case "5":
						keyUsage.set("encipher_only", true);
						break;
					// Codes 6 and 7 both set key_agreement.
					case "6":
					case "7":
						keyUsage.set("key_agreement", true);
						break;
					case "8":
						keyUsage.set("key_certsign", true);
						break;
					case "9":
						keyUsage.set("key_encipherment", true);
						break;
					// Codes 10 and 11 both set non_repudiation.
					case "10":
					case "11":
						keyUsage.set("non_repudiation", true);
						break;
					case "":

					default:
						break;
				}
			}
		}
		return keyUsage;
	}

}
