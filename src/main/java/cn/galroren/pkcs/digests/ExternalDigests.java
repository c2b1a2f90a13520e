package cn.galroren.pkcs.digests;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * 自定义摘要算法接口
 *
 *
 */
public interface ExternalDigests {
	/**
	 * 获取摘要器
	 * @param digestName
	 * @return
	 * @throws GeneralSecurityException 
	 */
	public MessageDigest getMessageDigest(String digestName) throws GeneralSecurityException;
}
