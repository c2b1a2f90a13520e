/*
 * A certificate extension whose value is an OCTET STRING of caller-supplied bytes under the
 * colorCertInfo OID. It is built from raw bytes or parsed back from a three-element sequence, and
 * each path sets the OID before genegrate so the stored content holds it.
 */
package cn.galroren.pkcs.p10.extention;

import cn.galroren.pkcs.p10.oid.CertExtensionOID;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;

/**
 * 彩色证书扩展
 * 
 *
 */
public class ColorCertExtention extends Extention{
	
	public static final ASN1ObjectIdentifier colorCertExtention = CertExtensionOID.getOidByName("colorCertInfo");
	private ASN1OctetString colorByteString;
	/**
	 * 构造函数
	 * @param colorByte 彩色证书byte[]
	 */
	public ColorCertExtention(byte[] colorByte){
		colorByteString = new DEROctetString(colorByte);
		setOid();
		// colorByteString is an ASN1OctetString, so the ASN1Primitive overload is chosen and the
		// bytes are stored directly, without the extra SEQUENCE the vector overload adds.
		genegrate(colorByteString);
	}
	/**
	 * 获取对象中的ColorCertExtention
	 * @param obj
	 * @return
	 */
	public static ColorCertExtention getInstance(Object obj)
    {
		ColorCertExtention extention;
        if (obj instanceof ColorCertExtention)
        {
        	extention = (ColorCertExtention)obj;
        }
        else if (obj != null)
        {
        	extention = new ColorCertExtention(ASN1Sequence.getInstance(obj));
        }else
        {
            throw new IllegalArgumentException("unknown object in getInstance");
        }
        return extention;
    }
	
	private ColorCertExtention(ASN1Sequence seq)
    {
        // Exactly oid, critical flag and octet string are required, so an encoding that omits a
        // false critical flag is rejected; toASN1Primitive always writes all three.
        if (seq.size() != 3)
        {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        if (!oid.equals(colorCertExtention))
        {
        	throw new IllegalArgumentException("this obj isn`t an ColorCertExtention");
        }
        this.crital = ASN1Boolean.getInstance(seq.getObjectAt(1));
        colorByteString = DEROctetString.getInstance(seq.getObjectAt(2));
        setOid();
        genegrate(colorByteString);
    }
	
	@Override
	public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
		return colorCertExtention;
	}

	@Override
	protected void setOid() {
		this.oid = colorCertExtention;
	}
	
	/**
	 * @return 彩色证书的byte[]
	 */
	public byte[] getColorByteString() {
		return colorByteString.getOctets();
	}
	/**
	 * 设置彩色证书byte[]
	 * @param colorByte 彩色证书
	 */
	public void setColorByteString(byte[] colorByte) {
		this.colorByteString = new DEROctetString(colorByte);
		// Rebuilds content with the current oid and critical flag so the new bytes appear in the
		// encoding.
		genegrate(colorByteString);
	}
}
