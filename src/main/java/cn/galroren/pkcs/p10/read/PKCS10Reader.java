package cn.galroren.pkcs.p10.read;

import cn.galroren.pkcs.p10.PKCS10Extention;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

/**
 * <p>
 * Description: pkcs#10证书的解析
 * </p>
 * 
 * @Package cn.galroren.pkcs.p10.read
 */

public class PKCS10Reader {
	private ASN1Set asn1Set;
	private PKCS10CertificationRequest p10Req;
	private CertificationRequestInfo certReq;
	private String csr;
	
	private PKCS10Reader(){
		
	}
	/**
	 * 初始化实例对象
	 * 
	 * @return PKCS10Reader
	 */
	public static PKCS10Reader getInstance(String csr)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException {
		PKCS10Reader reader = new PKCS10Reader();
		reader.csr = csr;
		// Markers are removed together with the line breaks around them, whatever the line
		// endings; "-----BEGIN CERTIFICATE REQUEST-----\nMIIB\n-----END CERTIFICATE REQUEST-----\n"
		// leaves "MIIB".
		String replace = csr.replaceAll("-----BEGIN CERTIFICATE REQUEST-----\\s*", "");
		replace = replace.replaceAll("\\s*-----END CERTIFICATE REQUEST-----\\s*", "");
		byte[] decode = Base64.decode(replace);
		// Parsing does not check the signature; call isVerify for that.
		reader.p10Req  = new PKCS10CertificationRequest(decode);
		reader.certReq = reader.p10Req.getCertificationRequestInfo();
		reader.asn1Set = reader.certReq.getAttributes();
		
		return reader;
	}

	/**
	 * 获取p10证书请求的密文
	 * 
	 * @return String
	 */
	public String getCsr() {
		// Returns the input exactly as given, PEM markers included.
		return this.csr;
	}

	/**
	 * 验证p10请求是否有效
	 * 
	 * @return boolean
	 */
	public boolean isVerify() throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {
		// Checks the request signature against the public key carried in the request itself.
		return p10Req.verify();
	}

	/**
	 * 获取证书请求的Dn信息
	 * 
	 * @return DN
	 */
	public X500Name getDn() {
		return certReq.getSubject();
	}

	/**
	 * 获取证书请求的公钥信息
	 * 
	 * @return PublicKey
	 */
	public PublicKey getPublicKey() throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException {
		return p10Req.getPublicKey();
	}

	/**
	 * 获取证书请求中的签名算法
	 * 
	 * @return AlgorithmIdentifier
	 */
	public AlgorithmIdentifier getSignAlgorithm() {
		return p10Req.getSignatureAlgorithm();
	}

	/**
	 * 获取证书请求中的属性值
	 * 
	 * @return ASN1Set
	 */
	public ASN1Set getAttributes() {
		return asn1Set;
	}

	/**
	 * 获取证书请求中的所有拓展项
	 * 
	 * @return List<Extension>
	 */
	public List<Extension> getExtensions() {
		List<Extension> list = new ArrayList<Extension>();
		
		// The extensions are the first value of the extensionRequest attribute. A value that is
		// not an OCTET STRING, as this package's own extensions write it, is DER-wrapped in one.
		for(int i =0; i<this.asn1Set.size();i++){
			Attribute attr = Attribute.getInstance(this.asn1Set.getObjectAt(i));
			if (!PKCS10Extention.CertificateExtensions.equals(attr.getAttrType())) {
				continue;
			}
			ASN1Sequence exts = ASN1Sequence.getInstance(attr.getAttrValues().getObjectAt(0));
			for (int j = 0; j < exts.size(); j++) {
				ASN1Sequence sq = ASN1Sequence.getInstance(exts.getObjectAt(j));
				ASN1Encodable value = sq.getObjectAt(sq.size() - 1);
				boolean critical = sq.size() == 3 && ASN1Boolean.getInstance(sq.getObjectAt(1)).isTrue();
				try {
					list.add(new Extension(ASN1ObjectIdentifier.getInstance(sq.getObjectAt(0)), critical,
							value instanceof ASN1OctetString ? (ASN1OctetString) value : new DEROctetString(value)));
				} catch (IOException e) {
					throw new IllegalArgumentException("bad extension " + sq.getObjectAt(0), e);
				}
			}
		}
		return list;
	}

	

	

}
