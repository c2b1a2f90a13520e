/*
 * Answers lookups by OID over a vector of certificate extension entries, each a SEQUENCE of an
 * OID, an optional BOOLEAN critical flag and a value. The constructor records every entry's OID in
 * countainCertExtOid, which hasCertificateExt and getCertExtentions read. getCertExten,
 * getCertExtenValue and hasCertExten instead rescan the vector on each call. getCertExtentions
 * walks the recorded OIDs and calls getCertExten for each, collecting the results in list.
 */
package cn.galroren.pkcs.p10.read;

import cn.galroren.pkcs.p10.extention.CertExtentions;
import cn.galroren.pkcs.p10.oid.CertificateExtention;
import cn.galroren.pkcs.p10.oid.ExtentionOIDMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.DEROctetString;

public class CertificateExtentionReader extends ExtentionOIDMap implements
		CertificateExtention {
	/**
	 * Per instance: each reader holds the OIDs of its own extension vector.
	 */
	private List<ASN1ObjectIdentifier> countainCertExtOid;
	private List<CertExtentions> list;
	private ASN1ObjectIdentifier extnId;
	private boolean critical;
	private ASN1Encodable value ;
	private ASN1EncodableVector certificateExtensions;

	public CertificateExtentionReader(ASN1EncodableVector certExten) {
	
		countainCertExtOid = new ArrayList<ASN1ObjectIdentifier>();
		countainCertExtOid.clear();
		list = new ArrayList<CertExtentions>();
		list.clear();
		certificateExtensions = new ASN1EncodableVector();
		// Only the caller's vector reference is kept, so lookups that rescan see later changes to
		// it, while the OID list built next holds only the entries present now.
		this.certificateExtensions = certExten;
		
		try {
			
			// An IOException from reading a first element is printed, not rethrown, which leaves
			// the OID list filled up to that entry. An entry that is not a SEQUENCE makes
			// ASN1Sequence.getInstance throw an unchecked exception out of the constructor.
			getCountainCertExt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据oid从证书扩展项属性集中获得扩展项
	 * 
	 * @param oid
	 * @return CertExtentions
	 */
	@Override
	public CertExtentions getCertExten(ASN1ObjectIdentifier oid)
			throws IOException {

		CertExtentions temp = new CertExtentions();
		
		for(int i =0; i!= this.certificateExtensions.size();i++) {
			ASN1Sequence sq = ASN1Sequence.getInstance(this.certificateExtensions.get(i) );
			ASN1SequenceParser parser = sq.parser();
			
			 ASN1Encodable firstElement = parser.readObject();
		
			// Compares the first element's text with the OID's dotted form, and the first matching
			// entry wins. A match whose sequence has neither 2 nor 3 elements is passed over, so
			// the scan goes on and may end in null.
			if(firstElement.toString().equals(oid.toString())){
				temp.setExtnId(oid);
				if(sq.size()==2) {
					
					if(sq.getObjectAt(1) instanceof DEROctetString) {
						temp.setValue((DEROctetString) sq.getObjectAt(1));
					} else {
						ASN1Sequence result = ASN1Sequence.getInstance(sq.getObjectAt(1));
						temp.setValue(result);
					}
					temp.setCritical(false);
				
					return temp;
				} else if(sq.size()==3) {
					try{
						ASN1Boolean boo = (ASN1Boolean)sq.getObjectAt(1);
						if(boo.toString().equalsIgnoreCase("true")) {
							temp.setCritical(true);
						} else {
							temp.setCritical(false);
						}
					} catch(Exception e) {
					
					}
					
					try{
					// The value is tried as a SEQUENCE first; an OCTET STRING makes getInstance
					// throw and is then taken by the cast. A value that is neither is dropped, and
					// the object is returned with only its id and critical flag set.
					ASN1Sequence result = ASN1Sequence.getInstance(sq.getObjectAt(2));
					temp.setValue(result);
					
					return temp;
					} catch(Exception e){
						try{
							DEROctetString result = (DEROctetString) sq.getObjectAt(2);
							temp.setValue(result);
							return temp;
						} catch(Exception e1){
							return temp;
						}
						
					} 
				}
			}
		}
		return null;
	}

	@Override
	public ASN1Encodable getCertExtenValue(ASN1ObjectIdentifier oid)
			throws IOException {
		
		for(int i =0; i!= this.certificateExtensions.size();i++) {
			ASN1Sequence	sq = ASN1Sequence.getInstance(this.certificateExtensions.get(i) );
			ASN1SequenceParser parser = sq.parser();
			
			ASN1Encodable firstElement = parser.readObject();
			
			if(firstElement.toString().equals(oid.toString())){
				// A DEROctetString value is returned as is; any other non-SEQUENCE value
				// throws from ASN1Sequence.getInstance.
				if(sq.size()==2) {
					if(sq.getObjectAt(1) instanceof DEROctetString) {
						return sq.getObjectAt(1);
					}
					ASN1Sequence result = ASN1Sequence.getInstance(sq.getObjectAt(1));
					return result;
					
				} else if(sq.size()==3) {
					// In a three-element entry the value is the third element, and the critical
					// flag is not read.
					if(sq.getObjectAt(2) instanceof DEROctetString) {
						return sq.getObjectAt(2);
					}
					ASN1Sequence result = ASN1Sequence.getInstance(sq.getObjectAt(2));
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

		for(int i =0; i!= this.certificateExtensions.size();i++) {
			ASN1Sequence sq = ASN1Sequence.getInstance(this.certificateExtensions.get(i) );
			ASN1SequenceParser parser = sq.parser();
			
			 ASN1Encodable firstElement = parser.readObject();
		
			// Each OID is rebuilt from its text so hasCertificateExt can compare by OID equality;
			// an OID present in two entries is recorded twice.
			countainCertExtOid.add(new ASN1ObjectIdentifier(firstElement.toString()));
		}
				
	
	}

	/**
	 * 判断此属性集中是否包含此oid
	 * 
	 * @param oid
	 * @return boolean
	 */
	@Override
	public boolean hasCertificateExt(ASN1ObjectIdentifier oid) {
		boolean iscontain = false;

		// Scans only the OIDs cached at construction. hasCertExten below rescans the vector
		// instead, so the two differ once the vector has changed.
		for (int i = 0; i != this.countainCertExtOid.size(); i++) {

			ASN1ObjectIdentifier obj = countainCertExtOid.get(i);

			if (oid.equals(obj)) {
				iscontain = true;
				break;
			}
		}
	

		return iscontain;
	}

	/**
	 * 判断此属性集中是否包含此oid
	 * 
	 * @param oid
	 * @return boolean
	 */
	public boolean hasCertExten(ASN1ObjectIdentifier oid) throws IOException {
		boolean iscontain = false;
/**
 * 根据oid的值找容器中的值，有则存在oid
 */
		for(int i =0; i!= this.certificateExtensions.size();i++) {
			ASN1Sequence sq = ASN1Sequence.getInstance(this.certificateExtensions.get(i) );
			ASN1SequenceParser parser = sq.parser();
			
			 ASN1Encodable firstElement = parser.readObject();
		
             
			 if(firstElement.toString().equals(oid.toString())){
				 iscontain = true;
				 break;
			 }
		}
		
		return iscontain;
	}

	/**
	 * 获取全部的证书扩展属性
	 * 
	 * @return List<CertExtentions>
	 */
	public List<CertExtentions> getCertExtentions() throws IOException {

		// Each call builds a fresh list of this reader's extensions.
		list = new ArrayList<CertExtentions>();
		for (int i = 0; i < countainCertExtOid.size(); i++) {
			ASN1ObjectIdentifier tempoid = countainCertExtOid.get(i);
			// Always true, since tempoid comes from this same list. An OID recorded twice gets the
			// first matching entry twice, and a match of another size can add null.
			if (hasCertificateExt(tempoid)) {
				CertExtentions temp = new CertExtentions();
				temp = getCertExten(tempoid);
					
				list.add(temp);
			}
		}
		return list;
	}

}
