/*
 * Registers the BouncyCastle provider so "BC" lookups succeed; addProvider ignores repeat calls
 * once it is installed.
 */
package cn.galroren.pkcs;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PKCS {
	public static void init() {
		try {
			Security.addProvider(new BouncyCastleProvider());
		} catch (Exception exception) {
			throw new IllegalArgumentException("未找到合适的Bouncy Castle运行库");
		}
	}

}
