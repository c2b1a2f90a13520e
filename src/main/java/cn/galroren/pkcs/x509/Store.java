package cn.galroren.pkcs.x509;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * 证书存储接口
 */
public interface Store {
	/**
	 * Interface fields are implicitly public static final. "BC" is the provider name PfxStore
	 * uses. Implementations keep one store password and use it for load and store.
	 */
	static String Provider = "BC";

	/**
	 * 载入证书库
	 * 
	 * @param in
	 * @param password
	 * @throws Exception
	 */
	public void load(InputStream in, char[] password) throws Exception;

	/**
	 * 获得密钥库实例
	 * 
	 * @param storepass
	 * @throws Exception
	 */
	public void getInstance(String storepass) throws Exception;

	/**
	 * 保存证书链
	 * 
	 * @param alias
	 *            别名
	 * @param key
	 *            私钥
	 * @param keypass
	 *            私钥密码
	 * @param cert
	 *            数字证书
	 * @throws Exception
	 */
	public void sotreCertificate(String alias, PrivateKey key, String keypass, X509Certificate cert) throws Exception;

	/**
	 * 保存私钥
	 * 
	 * @param alias
	 * @param key
	 * @param keypass
	 * @throws Exception
	 */
	public void storeKey(String alias, PrivateKey key, String keypass) throws Exception;

	/**
	 * 导出字符数组
	 * 
	 * @return
	 * @throws Exception
	 */
	public ByteArrayOutputStream write() throws Exception;

	/**
	 * 导出到文件
	 * 
	 * @param filepath
	 */
	public void write(String filepath);
}
