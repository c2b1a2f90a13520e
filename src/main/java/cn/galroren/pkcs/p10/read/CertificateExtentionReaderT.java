/*
 * Parses a vector of certificate extension entries into BouncyCastle Extension objects at
 * construction, storing them in a table keyed by OID and recording their OIDs in entry order.
 * hasCertificateExt answers from that table. getExtension, getCertExten and getCertExtenValue
 * rescan the vector on each call and return data from the first entry whose OID text matches, or
 * null when none does.
 */
package cn.galroren.pkcs.p10.read;

import cn.galroren.pkcs.p10.extention.CertExtentions;
import cn.galroren.pkcs.p10.oid.CertificateExtention;
import cn.galroren.pkcs.p10.oid.ExtentionOIDMap;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.Extension;

public class CertificateExtentionReaderT extends ExtentionOIDMap implements
		CertificateExtention {
	/**
	 * A later entry with the same OID replaces the earlier one in this table.
	 */
	private Hashtable<ASN1ObjectIdentifier, Extension> extensions = new Hashtable<ASN1ObjectIdentifier, Extension>();
	/**
	 * One OID per entry in vector order, duplicates included.
	 */
	private Vector<ASN1ObjectIdentifier> ordering = new Vector<ASN1ObjectIdentifier>();

	private ASN1EncodableVector certificateExtensions;

	public CertificateExtentionReaderT(ASN1EncodableVector certExten) {
	
		certificateExtensions = new ASN1EncodableVector();
		// The vector is kept by reference, so the rescanning lookups see later changes to it,
		// while the table holds only the entries parsed at construction.
		this.certificateExtensions = certExten;
		try {
			// An entry that Extension.getInstance cannot parse throws an unchecked exception,
			// which escapes this catch and the constructor.
			getCountainCertExt();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 根据oid获取拓展项
	 * 
	 * @return Extension
	 */
	public Extension getExtension(ASN1ObjectIdentifier oid) throws IOException {
		for (int i = 0; i != certificateExtensions.size(); i++) {
			
			ASN1Sequence sq = ASN1Sequence.getInstance(certificateExtensions
					.get(i));
			ASN1SequenceParser parser = sq.parser();

			ASN1Encodable firstElement = parser.readObject();

			if (firstElement.toString().equals(oid.toString())) {
				
				// The whole matching entry is parsed again, so repeated calls return fresh
				// Extension objects.
				Extension	result = Extension.getInstance(sq);
				return result;

			}
			
		}
		return null;
	}

	/**
	 * 根据oid获取包装后的拓展项
	 * 
	 * @param oid
	 * @return CertExtentions
	 */
	@Override
	public CertExtentions getCertExten(ASN1ObjectIdentifier oid)
			throws IOException {

		CertExtentions temp = new CertExtentions();

		for (int i = 0; i != certificateExtensions.size(); i++) {
			ASN1Sequence sq = ASN1Sequence.getInstance(certificateExtensions
					.get(i));
			ASN1SequenceParser parser = sq.parser();

			ASN1Encodable firstElement = parser.readObject();

			if (firstElement.toString().equals(oid.toString())) {
				temp.setExtnId(oid);
				if (sq.size() == 2) {

					// A two-element value is tried as a SEQUENCE first and is otherwise cast to
					// DEROctetString. A value that is neither lets the ClassCastException out of
					// the method.
					try {
						ASN1Sequence result = ASN1Sequence.getInstance(sq
								.getObjectAt(1));
						temp.setValue(result);
					} catch (Exception e) {
						DEROctetString result = (DEROctetString) sq
								.getObjectAt(1);
						temp.setValue(result);
					}
					temp.setCritical(false);

					return temp;
				} else if (sq.size() == 3) {
					try {
						// A non-boolean second element is ignored, keeping the default critical
						// value. The fallback chain below still returns the object when the value
						// is neither type, but with no value set.
						ASN1Boolean boo = (ASN1Boolean) sq.getObjectAt(1);
						if (boo.toString().equalsIgnoreCase("true")) {
							temp.setCritical(true);
						} else {
							temp.setCritical(false);
						}
					} catch (Exception e) {

					}

					try {
						ASN1Sequence result = ASN1Sequence.getInstance(sq
								.getObjectAt(2));
						temp.setValue(result);

						return temp;
					} catch (Exception e) {
						try {
							DEROctetString result = (DEROctetString) sq
									.getObjectAt(2);
							temp.setValue(result);
							return temp;
						} catch (Exception e1) {
							return temp;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据oid获取拓展项的值
	 * 
	 * @param oid
	 * @return ASN1Encodable
	 */
	@Override
	public ASN1Encodable getCertExtenValue(ASN1ObjectIdentifier oid)
			throws IOException {

		for (int i = 0; i != certificateExtensions.size(); i++) {
			ASN1Sequence sq = ASN1Sequence.getInstance(certificateExtensions
					.get(i));
			ASN1SequenceParser parser = sq.parser();

			ASN1Encodable firstElement = parser.readObject();

			if (firstElement.toString().equals(oid.toString())) {
				// A DEROctetString value is returned as is; any other non-SEQUENCE value
				// throws from ASN1Sequence.getInstance.
				if (sq.size() == 2) {
					if (sq.getObjectAt(1) instanceof DEROctetString) {
						return sq.getObjectAt(1);
					}
					ASN1Sequence result = ASN1Sequence.getInstance(sq
							.getObjectAt(1));
					return result;

				} else if (sq.size() == 3) {
					// For three elements the value is the third one, and the critical flag is
					// skipped.
					if (sq.getObjectAt(2) instanceof DEROctetString) {
						return sq.getObjectAt(2);
					}
					ASN1Sequence result = ASN1Sequence.getInstance(sq
							.getObjectAt(2));
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * 初始化此证书包含的OID
	 * 
	 * @throws IOException
	 */
	private void getCountainCertExt() throws IOException {
		for (int i = 0; i != certificateExtensions.size(); i++) {
			Extension ext;
	
			ext = Extension.getInstance(certificateExtensions.get(i));
			extensions.put(ext.getExtnId(),ext);
			ordering.addElement(ext.getExtnId());

		}
	}

	/**
	 * 判断此属性集中是否包含oid
	 * 
	 * @param oid
	 * @return boolean
	 */
	@Override
	public boolean hasCertificateExt(ASN1ObjectIdentifier oid) {
		// Compares by OID equality against the table built at construction; a null oid makes
		// Hashtable throw NullPointerException.
		return this.extensions.containsKey(oid) ;
	}


}
