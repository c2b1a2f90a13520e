/*
 * Generates a 2048-bit RSA key pair, builds and signs a PKCS#10 request for a fixed subject name,
 * prints it as Base64 and verifies it. It then saves the private key as a password-protected PEM
 * file, reads that file back to check the pair, and writes the request text to a file. The static
 * path fields are shared state: storeKP sets them from one timestamp, and pemVrify and writeP10
 * read them, so storeKP must run first. Two helpers build biometric and one-time extension objects
 * from SHA-1 digests of fixed strings and local files.
 */
package cn.galroren.pkcs.p10.test;

import cn.galroren.pkcs.p10.extention.extend.BiometricExtention;
import cn.galroren.pkcs.p10.extention.extend.OneTimeCertData;
import cn.galroren.pkcs.p10.extention.extend.OneTimeExtention;
import cn.galroren.pkcs.p10.extention.extend.TypeOfOneTimeExtendData;
import cn.galroren.pkcs.p10.req.PKCS10Request;
import cn.galroren.pkcs.pem.PEMReader;
import cn.galroren.pkcs.pem.PasswordFinder;
import cn.galroren.pkcs.pem.PemPrivateKey;
import cn.galroren.pkcs.x509.tools.KeyVerify;
import cn.galroren.pkcs.x509.tools.RSAKeyFactory;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.qualified.BiometricData;
import org.bouncycastle.asn1.x509.qualified.TypeOfBiometricData;

public class PKCS10RequestTest {

	static String keyStorepate;
	/**
	 * Set by storeKP and read by pemVrify, so it stays null until storeKP has run.
	 */
	static String pemPath;
	/**
	 * Set by storeKP and opened by writeP10, which therefore also needs storeKP first.
	 */
	static String csrpath;
	/**
	 * Encrypts the PEM key in storeKP and is handed back by the password finder in pemVrify, so
	 * both sides use the same value.
	 */
	static String password = "abc123";

	public static void main(String[] args)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, Exception {
		 KeyPair kp = RSAKeyFactory.getKeyPair(2048);
		X500Name dn = getDN();
		PKCS10Request req = new PKCS10Request(dn, kp.getPublic());
		req.built();
		req.sign(kp.getPrivate());
		String csr = req.getBase64String();
		System.out.println(csr);
		// Anything thrown before the try, including from this check, leaves main directly, because
		// the try below catches only KeyStoreException.
		req.verfiy(csr);
		try {
			
			 // Must come before the two calls below, which read the paths it sets; it returns true
			 // whenever it returns at all.
			 if(storeKP(kp)){
				System.out.println("存储为KeyStore成功");
			}
			if(pemVrify()){
				System.out.println("PEM私钥验证成功");
			}else{
				System.out.println("PEM私钥验证失败");
			}
			 
			if(writeP10(csr)){
				System.out.println("P10请求写入文件成功");
			}else{
				System.out.println("P10请求写入文件失败");
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		
	}

	public static X500Name getDN() {
		String dn = "CN=Sample Trust NetWork, OU=, O=, L=, ST=Sichuan, C=CN";
		return new X500Name(dn);
	}

	/**
	 * Digests a fixed string with SHA-1 and wraps it, with biometric type 1, an algorithm
	 * identifier and a URL string, in a BiometricExtention; if hashing throws, the exception is
	 * only printed and data is still null when the octet string is built.
	 */
	public static BiometricExtention getExt() {
		String s = "lakjsdfljlkjalskdjfljasldfkjlkajsdf";
		byte[] data = null;
		try {
			data = PKCS10RequestTest.encodeMD5(s.getBytes(), "SHA-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ASN1OctetString signdata = new DEROctetString(data);
		DERIA5String url = new DERIA5String(
				"https://cloud.vendor.example/user/sys/document");
		BiometricData da = new BiometricData(new TypeOfBiometricData(1),
				new AlgorithmIdentifier(new ASN1ObjectIdentifier(
						"1.3.14.3.2.26")), signdata, url);
		BiometricExtention ext = new BiometricExtention(da);
		return ext;
	}

	public static OneTimeExtention getOnetimeExt() {
		ASN1OctetString pdfdata = null;
		ASN1OctetString picturedata = null;
		ASN1OctetString vediodata = null;
		ASN1OctetString voicedata = null;
		ASN1OctetString biocdata = null;

		String bioc = "lakjsdfljlkjalskdjfljasldfkjlkajsdf";
		String vedio = "lkajsdlkfjaslkfjlsdjflkjadlfjasdfasdfd";

		String voice = "ljadlfjoieuiojlkjldflekjlkjlkjlkje";
		// One try covers all five digests, so a failure in any step, such as a missing input file,
		// skips every later assignment and leaves those values null.
		try {
			// 生成数字摘要值
			pdfdata = new DEROctetString(PKCS10RequestTest.encodeMD5(
					PKCS10RequestTest.getPDF(), "SHA-1"));
			picturedata = new DEROctetString(PKCS10RequestTest.encodeMD5(
					PKCS10RequestTest.getColorExt(), "SHA-1"));
			vediodata = new DEROctetString(PKCS10RequestTest.encodeMD5(
					vedio.getBytes(), "SHA-1"));
			voicedata = new DEROctetString(PKCS10RequestTest.encodeMD5(
					voice.getBytes(), "SHA-1"));
			biocdata = new DEROctetString(PKCS10RequestTest.encodeMD5(
					bioc.getBytes(), "SHA-1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		DERIA5String url = new DERIA5String(
				"https://cloud.vendor.example/user/sys/security/Alkjldjfiulx/25665012.rar");
		// Any of the five octet strings may be null here if its digest step was skipped above.
		OneTimeCertData da = new OneTimeCertData(new TypeOfOneTimeExtendData(TypeOfOneTimeExtendData.HANDWRITTEN_SIGNATURE),
				new AlgorithmIdentifier(
						new ASN1ObjectIdentifier("1.3.14.3.2.26")), pdfdata,
				picturedata, vediodata, voicedata, biocdata, url);
		return new OneTimeExtention(da);
	}

	/**
	 * Computes the digest named by type; callers here pass SHA-1, giving 20-byte results, and an
	 * unsupported name throws NoSuchAlgorithmException.
	 */
	public static byte[] encodeMD5(byte[] data, String type) throws Exception {
		MessageDigest md = MessageDigest.getInstance(type);
		return md.digest(data);
	};

	public static byte[] getColorExt() throws IOException {
		// 定义要读取的文件路径
		String path = "H:\\song.png";
		byte[] buf;
		// 定义输入流
		InputStream fis = null;
		try {
			fis = new FileInputStream(path);
			// The buffer is sized from available() and filled with readFully, which throws
			// EOFException if the stream ends before fLength bytes arrive.
			int fLength = fis.available();
			buf = new byte[fLength];
			// 将文件流读入到字节数组中
			new DataInputStream(fis).readFully(buf, 0, fLength);
		} finally {
			// 流若未关闭，关闭流
			if (fis != null) {
				// Closing in finally releases the file even when opening succeeded but reading
				// threw.
				fis.close();
			}
		}
		return buf;
	}

	public static byte[] getPDF() throws IOException {
		// 定义要读取的文件路径
		String path = "H:\\保全变更申请书.pdf";
		byte[] buf;
		// 定义输入流
		InputStream fis = null;
		try {
			fis = new FileInputStream(path);
			// Same sizing and reading as getColorExt, for a different file.
			int fLength = fis.available();
			buf = new byte[fLength];
			// 将文件流读入到字节数组中
			new DataInputStream(fis).readFully(buf, 0, fLength);
		} finally {
			// 流若未关闭，关闭流
			if (fis != null) {
				fis.close();
			}
		}
		return buf;
	}
	
	
	public static boolean storeKP(KeyPair kp) throws KeyStoreException{
		Date now = new Date();
		
		// All three paths share one millisecond timestamp, so the files of one run have the same
		// base name and differ only by extension.
		pemPath = "H:\\cert\\" + now.getTime() + ".pem";
		keyStorepate = "H:\\cert\\" + now.getTime() + ".keystore";
		csrpath = "H:\\cert\\" + now.getTime() + ".csr";
		// Writes the private key encrypted under password to pemPath, the file pemVrify reads
		// back.
		PemPrivateKey.doPEMPrivateKey(kp.getPrivate(), password, pemPath);
		return true;
	}


	private static boolean pemVrify() throws IOException {
		InputStream sbs = new FileInputStream(pemPath);
		InputStreamReader rein = new InputStreamReader(sbs);
		KeyPair kep;
		try {
		// The anonymous finder supplies the same password storeKP used to encrypt the file.
		PEMReader repem = new PEMReader(rein, new PasswordFinder() {
			@Override
			public char[] getPassword() {
				return password.toCharArray();

			}
		});
		// The cast assumes the PEM yields a key pair; any other object throws ClassCastException.
		kep = (KeyPair) repem.readObject();
		} finally {
			rein.close();
		}
		KeyVerify fy = new KeyVerify();
		// The result comes from KeyVerify comparing the two halves read back from the file, not
		// the pair held in memory.
		return fy.verifyKey(kep.getPublic(), kep.getPrivate());
	}

	private static boolean writeP10(String csr) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(csrpath, "rw");
		// writeBytes keeps only the low byte of each char, which is enough for ASCII Base64 text.
		raf.writeBytes(csr);
		raf.close();
		return true;

	}

	

}
