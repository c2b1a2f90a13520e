/*
 * Maps each time-stamp digest algorithm name to its TSPAlgorithms OID and looks either one up from
 * the other by a linear scan over values() in declaration order, returning null when nothing
 * matches.
 */
package cn.galroren.pkcs.digests;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.tsp.TSPAlgorithms;

/**
 * 
 * 时间戳依赖的摘要算法标识
 *
 */
public enum TSPDigestsIdentifier {
	MD5("MD5", TSPAlgorithms.MD5),
	SHA1("SHA1", TSPAlgorithms.SHA1),
	SHA224("SHA224", TSPAlgorithms.SHA224),
	SHA256("SHA256", TSPAlgorithms.SHA256),
	SHA384("SHA384", TSPAlgorithms.SHA384),
	SHA512("SHA512", TSPAlgorithms.SHA512),
	RIPEMD128("RIPEMD128",TSPAlgorithms.RIPEMD128),
	RIPEMD160("RIPEMD160",TSPAlgorithms.RIPEMD160),
	RIPEMD256("RIPEMD256",TSPAlgorithms.RIPEMD256),
	GOST3411("GOST3411",TSPAlgorithms.GOST3411)
	;

	/**
	 * Holds the constant's own name() rather than the constructor's name argument, which is not
	 * stored; the two are spelled the same for every constant.
	 */
	private String name = name();
	private ASN1ObjectIdentifier oid;
	TSPDigestsIdentifier(String name, ASN1ObjectIdentifier oid) {
		this.oid = oid;
	}
	public String getName() {
		return name;
	}
	public  ASN1ObjectIdentifier getOid() {
		return oid;
	}
	/**
	 * 通过oid查找摘要算法的名称
	 * @param oid 
	 * @return 摘要算法名称
	 */
	public static String getDigetstsName(ASN1ObjectIdentifier oid){
		for(TSPDigestsIdentifier c : TSPDigestsIdentifier.values()){
			if(c.getOid().equals(oid))return c.getName();
		}
		return null;
	}
	/**
	 * 根据摘要算法名称查找oid
	 * @param name 算法名称
	 * @return 摘要算法oid
	 */
	public static ASN1ObjectIdentifier getDigetstsOidByName(String name){
		for(TSPDigestsIdentifier c : TSPDigestsIdentifier.values()){
			// Case-insensitive, so "sha256" finds SHA256; a null name matches nothing and yields
			// null.
			if(c.getName().equalsIgnoreCase(name))return 	c.getOid();
		}
		return null;
	}
}
