/*
 * Holds the state shared by the request types: the DN, public key, signing algorithm, optional
 * factory, template and attributes, and the built sequence. generateP10 turns this state into a
 * PKCS10CertificateSequence and caches its bytes to be signed. getEncoded, getBase64ReqString and
 * write all read from that sequence, so generateP10 must run first. verfiy works on its own,
 * parsing a PEM-style string with the BouncyCastle request class and checking its signature.
 */
package cn.galroren.pkcs.p10.req;

import cn.galroren.pkcs.crypto.exception.WaitForBuiltException;
import cn.galroren.pkcs.crypto.exception.WaitForSignException;
import cn.galroren.pkcs.p10.AttributeFactory;
import cn.galroren.pkcs.p10.extention.CertModel;

import java.io.RandomAccessFile;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

public abstract class PKCS10RequestIF {
	/**
	 * 设置默认签名参数类
	 */
	protected AttributeFactory fac = null;
	/**
	 * 是否使用扩展项
	 */
	protected boolean hasExt = false;
	/**
	 * 签名算法
	 */
	protected String signAlgorithm = "SHA256WithRSA";
	/**
	 * 用户的的签名证书DN
	 */
	protected X500Name dn;
	/**
	 * 用户的公钥
	 */
	protected PublicKey pbKey;
	/**
	 * 证书模板
	 */
	protected CertModel certModel = null;
	/**
	 * 在X.509证书中，除了正常要包含的证书字段以外，还可能需要在证书中包含一些额外的信息，比如说证书主题的别名、网络地址、以及该证书包含的证书主题的公钥所支持的算法等。
	 */
	protected ASN1Set attributes = null;

	/**
	 * Null until generateP10 runs, and replaced on each call.
	 */
	protected byte[] p10Data = null;
	/**
	 * Each generateP10 call creates a new sequence, so a signature attached to the previous one
	 * does not carry over.
	 */
	protected PKCS10CertificateSequence seq;

	/**
	 * boolean，用于标识证书是否已经creation and signing的简单属性, 目的是控制使用的没生成和签名的证书，造成异常
	 * 
	 */
	protected boolean hasBuilt, hasSign;

	/*
	 * @return base64证书串,为了适应各种PKCS#10请求格式，每一种类型都要定义获取base64证书的方法，不考虑封装的原因
	 */
	public String getBase64String() throws Exception {
		// The subclasses shown override this to return the PEM text, and write depends on that
		// override.
		return null;
	};

	/**
	 * 生成PKCS#10请求结构，并填充扩展项
	 */
	public void generateP10() {
		// A factory takes precedence over any attributes set earlier, because its output replaces
		// them.
		if (this.fac != null) {
			attributes = new DERSet(fac.toAttribute());
		}
		// When there is no factory and no attributes, an empty set is passed so the request still
		// carries an attributes field.
		if (attributes == null) {// 不填充任何扩展项
			attributes = new DERSet();
		}
		seq = new PKCS10CertificateSequence(dn, pbKey, attributes);
		p10Data = seq.getSignbyte();
	}

	/**
	 * 得到PKCS10的编码形式
	 */
	public byte[] getEncoded() {
		return seq.getEncoded();
	}

	/**
	 * 得到证书请求的base64编码形式，带CERTIFICATE REQUEST的头和尾
	 * 
	 * @return base64证书请求串
	 */
	protected String getBase64ReqString() throws WaitForBuiltException, WaitForSignException {
		String code = "-----BEGIN CERTIFICATE REQUEST-----\n";
		// BouncyCastle's Base64.encode adds no line breaks, so the body is a single line between
		// the markers that verfiy strips.
		code += new String(Base64.encode(seq.getEncoded()));
		code += "\n-----END CERTIFICATE REQUEST-----\n";
		return code;
	}

	/**
	 * 输出PKCS#10请求到文件
	 * 
	 * @param path
	 * @throws Exception
	 */
	public void write(String path) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(path, "rw");
		try {
			// Truncating first means a longer earlier file leaves no trailing bytes behind.
			raf.setLength(0);
			// writeBytes keeps only the low byte of each char, which is enough for the ASCII-only
			// PEM text.
			raf.writeBytes(this.getBase64String());
		} finally {
			raf.close();
		}
	}

	public boolean verfiy(String csr) {
		System.out.println("Begin read...");
		// The strip matches exactly the markers and "\n" endings written by getBase64ReqString.
		// The result is true once the signature checks out and the subject prints.
		byte[] der = Base64.decode(csr.replaceAll("-----BEGIN CERTIFICATE REQUEST-----\n", "").replaceAll(
				"\n-----END CERTIFICATE REQUEST-----\n", ""));
		PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(der);
		CertificationRequestInfo p101 = p10.getCertificationRequestInfo();
		try {
			// A bad signature returns false before the subject is printed.
			if (!p10.verify()) {
				return false;
			}
			System.out.println("DN: " + p101.getSubject().toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		System.out.println("Extentions:" + p101.getAttributes());
		System.out.println("verfiy success!");
		return true;
	}
}
