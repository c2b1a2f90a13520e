package cn.galroren.pkcs.keystore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * 密钥容器标准接口
 * 
 *
 */
public interface  Store {
	/**
	 * BouncyCastle provider name; interface fields are implicitly public static final.
	 */
	public static final String Provider = "BC";
	
	/**
	 * 获取密钥库实例
	 * @param storepass 密钥库口令
	 * @throws Exception
	 */
	public void getInstance(String storepass) throws Exception;
	
	/**
	 * 载入密钥库数据
	 * @param in 密钥库数据流
	 * @param password 密钥库口令
	 * @throws Exception
	 */
	public void load(InputStream in, char[] password) throws Exception;
	
	/**
	 * 向密钥库中写入证书
	 * @param alias 证书别名
	 * @param key 私钥
	 * @param keypass 口令
	 * @param certChain 证书链
	 * @throws Exception
	 */
	public void sotreCertificate(String alias,PrivateKey key, String keypass, Certificate[] certChain) throws Exception;
	
	/**
	 * 向密钥库中写入私钥
	 * @param alias 私钥别名
	 * @param key 私钥
	 * @param keypass 私钥口令
	 * @throws Exception
	 */
	public void storeKey(String alias, PrivateKey key, String keypass) throws Exception;
	
	/**
	 * 获取密钥库数据写入ByteArrayOutputStream
	 * 
	 * @return
	 * @throws Exception
	 */
	public ByteArrayOutputStream write() throws Exception;
	
	/**
	 * 密钥库写入本地文件
	 * @param filepath
	 */
	public void write(String filepath);
}
