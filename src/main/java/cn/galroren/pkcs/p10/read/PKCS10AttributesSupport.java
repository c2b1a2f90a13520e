/*
 * Sorts the attributes of a PKCS#10 request, each a SEQUENCE of an OID and a SET of values. The
 * constructor keeps the extensions SEQUENCE from one fixed OID and turns the values of two other
 * fixed OIDs into SEQUENCEs. For other attributes that CertExtensionOID recognises, it keeps only
 * their OIDs. The has* methods report whether a SEQUENCE was found and is non-empty, and the
 * matching getters copy its elements into an ASN1EncodableVector.
 */
package cn.galroren.pkcs.p10.read;

import cn.galroren.pkcs.p10.PKCS10Extention;
import cn.galroren.pkcs.p10.oid.CertExtensionOID;

import java.io.IOException;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;

public class PKCS10AttributesSupport implements PKCS10Extention {
	/**
	 * Attributes copied from the set in set order.
	 */
	Vector<ASN1Encodable> seq = new Vector<ASN1Encodable>();
	private ASN1EncodableVector certificateExtensions = new ASN1EncodableVector();
	private ASN1EncodableVector osVersion = new ASN1EncodableVector();
	private ASN1EncodableVector clientInformation = new ASN1EncodableVector();
	private ASN1Sequence certExtensionsSeq;
	private ASN1Sequence osVersionSeq;
	private ASN1Sequence clientInformationSeq;
	/**
	 * Set once the extension entries have been appended, so later calls do not append them again.
	 */
	private boolean certExtensionsAdded;

	/**
	 * 构造对象并分拣出p10所带的属性扩展、操作系统版本、客户端信息
	 * @param asn1set
	 */
	public PKCS10AttributesSupport(ASN1Set asn1set) {
		init();
		ASN1Encodable attributes[] = asn1set.toArray();
		for (int i = 0; i != attributes.length; i++) {

			seq.addElement(attributes[i]);
		}
		if(seq.size()>0){
			ASN1Sequence sq = null;
			ASN1SequenceParser parser;
	
			 for (int i = 0; i != seq.size(); i++) {
			 // This runs outside the try, so an attribute that is not a SEQUENCE throws an
			 // unchecked exception out of the constructor.
			 sq = ASN1Sequence.getInstance(seq.elementAt(i)); 
			parser = sq.parser();
				try {
					ASN1Encodable firstElement = parser.readObject();
					String bstr = firstElement.toString();
					if (firstElement.toString().equals("1.2.840.113549.1.9.14")) {
						// Takes the first value of the attribute's SET as the extensions SEQUENCE,
						// and further values are ignored. {oid, SET{SEQUENCE{e1, e2}}} gives a
						// two-entry sequence, and a repeated attribute replaces the earlier one.
						certExtensionsSeq = ASN1Sequence.getInstance(ASN1Set.getInstance(sq.getObjectAt(1)).getObjectAt(0));

					}
					else if(firstElement.toString().equals("1.3.6.1.4.1.311.13.2.3")){
						
						// SET{a, b} becomes SEQUENCE{a, b}; a later attribute with the same OID
						// overwrites this field.
						osVersionSeq = toSequence(sq.getObjectAt(1));
					}
					else if(firstElement.toString().equals("1.3.6.1.4.1.311.21.20")){
						
						clientInformationSeq = toSequence(sq.getObjectAt(1));
					}
					else if(CertExtensionOID.isCertExtension(bstr)){
						// Only the attribute's OID is stored. Since the whole constructor runs
						// before any getter, these OIDs come before the extension entries in the
						// vector that getCertificateExtensions returns.
						this.certificateExtensions.add(firstElement);
					}
					
				} catch (IOException e) {
					// Only this attribute is skipped; the loop continues with the next one.
					e.printStackTrace();
				}

			 }}

	}

	/**
	 * Any value that is not a SET must already be a SEQUENCE, or getInstance throws.
	 */
	private static ASN1Sequence toSequence(ASN1Encodable value) {
		if (value instanceof ASN1Set) {
			return new DERSequence(((ASN1Set) value).toArray());
		}
		return ASN1Sequence.getInstance(value);
	}

	private void init() {
		seq = new Vector<ASN1Encodable>();
		certificateExtensions = new ASN1EncodableVector();
		osVersion = new ASN1EncodableVector();
		clientInformation = new ASN1EncodableVector();
	}
	@Override
	public ASN1EncodableVector getCertificateExtensions() {
		// Throws NullPointerException when no extension attribute was found, so check
		// hasCertificateExtensions first; the entries are appended on the first call only.
		if(!certExtensionsAdded){
		for(int j =0; j!= this.certExtensionsSeq.size();j++){
			ASN1Encodable temp1 = this.certExtensionsSeq.getObjectAt(j);
			certificateExtensions.add(temp1);
		}
		certExtensionsAdded = true;
		}
		
		// Every call returns the same vector object.
		return certificateExtensions;
	}
	public ASN1Sequence getCertificateExts() {
		return certExtensionsSeq;
	}

	@Override
	public boolean hasCertificateExtensions() throws IOException {
	
		// A missing sequence and an empty one both give false.
		if(this.certExtensionsSeq != null && this.certExtensionsSeq.size()>0){
			return true;
		}else{return false;}
	}

	@Override
	public ASN1EncodableVector getOsVersion() {
		// Check hasOSVersion first.
		osVersion = new ASN1EncodableVector();
		for(int j =0; j!= this.osVersionSeq.size();j++){
			ASN1Encodable temp1 = this.osVersionSeq.getObjectAt(j);
			osVersion.add(temp1);
		}
		return osVersion;
	}

	@Override
	public ASN1EncodableVector getClientInformation() {
		// Check hasClientInformation first.
		clientInformation = new ASN1EncodableVector();
		for(int j =0; j!= this.clientInformationSeq.size();j++){
			ASN1Encodable temp1 = this.clientInformationSeq.getObjectAt(j);
			clientInformation.add(temp1);
		}
		return clientInformation;
	}

	@Override
	public boolean hasOSVersion() throws IOException {
		if(this.osVersionSeq != null && this.osVersionSeq.size()>0){
			return true;
		}else{return false;}
	}

	@Override
	public boolean hasClientInformation() throws IOException {
		if(this.clientInformationSeq != null && this.clientInformationSeq.size()>0){
			return true;
		}else{return false;}
	}




}
