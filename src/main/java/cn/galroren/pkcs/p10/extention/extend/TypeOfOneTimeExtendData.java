/*
 * Models the TypeOfOneTimeData CHOICE: either a predefined integer code from 0 to 5 or an object
 * identifier. The chosen alternative lives in the single field obj, and its runtime class says
 * which branch is present. getInstance dispatches on ASN1Integer versus ASN1ObjectIdentifier, the
 * constructors build each branch, and toASN1Primitive emits obj untagged.
 */
package cn.galroren.pkcs.p10.extention.extend;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

/*
TypeOfOneTimeData ::= CHOICE { 
     predefinedBiometricType	INTEGER {
     		picture					(0),
     		handwrittenSignature	(1),
		    signPhoto				(2),
		    fingerPrint				(3),
		    signVedio				(4),
		    signDoc					(5)
                             }(picture|handwrittenSignature | signPhoto 
							 |fingerPrint|signVedio|signDoc )|
     biometricDataOid     OBJECT IDENTIFIER
}
 */
public class TypeOfOneTimeExtendData extends ASN1Object implements ASN1Choice 
{
	/**
	 * Holds either an ASN1Integer or an ASN1ObjectIdentifier; isPredefined tells which.
	 */
	ASN1Encodable obj;

	public final static int PICTURE = 0;
	public final static int HANDWRITTEN_SIGNATURE = 1;
	public final static int SIGN_PHOTO = 2;
	public final static int FINGER_PRINT = 3;
	public final static int SIGN_VEDIO = 4;
	public final static int SIGN_DOC = 5;

	public static TypeOfOneTimeExtendData getInstance(Object obj) 
	{
		// Null is passed through as null rather than rejected.
		if (obj == null || obj instanceof TypeOfOneTimeExtendData) {
			return (TypeOfOneTimeExtendData)obj;
		}

		if (obj instanceof ASN1Integer) {
			ASN1Integer predefinedBiometricTypeObj = ASN1Integer.getInstance(obj);
			// The INTEGER is reduced to an int and passed to the int constructor for range
			// checking. For example, INTEGER 4 gives SIGN_VEDIO, while INTEGER 7 throws.
			int predefinedBiometricType = predefinedBiometricTypeObj.getValue().intValue();

			return new TypeOfOneTimeExtendData(predefinedBiometricType);
		}

		if (obj instanceof ASN1ObjectIdentifier) {
			ASN1ObjectIdentifier BiometricDataID = ASN1ObjectIdentifier.getInstance(obj);

			return new TypeOfOneTimeExtendData(BiometricDataID);
		}

		// Only ASN1Integer or ASN1ObjectIdentifier instances are accepted; any other object, such
		// as tagged input, throws here.
		throw new IllegalArgumentException("unknown object in getInstance");
	}

	public TypeOfOneTimeExtendData(int predefinedBiometricType)
	{
		// Accepts only the six named codes 0 to 5 and stores the value as an ASN1Integer.
		if ((predefinedBiometricType == PICTURE) || 
				(predefinedBiometricType == HANDWRITTEN_SIGNATURE) || 
				(predefinedBiometricType == SIGN_PHOTO) || 
				(predefinedBiometricType == FINGER_PRINT) || 
				(predefinedBiometricType == SIGN_VEDIO) || 
				(predefinedBiometricType == SIGN_DOC)) {
			this.obj = new ASN1Integer(predefinedBiometricType);
		} else {
			throw new IllegalArgumentException("unknow PredefinedBiometricType : " + predefinedBiometricType);
		}
	}

	/**
	 * Stores the OID as given, with no check against the predefined codes.
	 */
	public TypeOfOneTimeExtendData(ASN1ObjectIdentifier BiometricDataID)
	{
		this.obj = BiometricDataID;
	}

	public boolean isPredefined()
	{
		return this.obj instanceof ASN1Integer;
	}

	/**
	 * Precondition: isPredefined must be true, or the cast to ASN1Integer fails.
	 */
	public int getPredefinedBiometricType()
	{
		return ((ASN1Integer)this.obj).getValue().intValue();
	}

	/**
	 * Precondition: isPredefined must be false, or the cast to ASN1ObjectIdentifier fails.
	 */
	public ASN1ObjectIdentifier getBiometricDataOid()
	{
		return (ASN1ObjectIdentifier)this.obj;
	}

	@Override
	public ASN1Primitive toASN1Primitive()
	{
		// Encodes the held alternative directly with no tag, so a reader tells the branches apart
		// by the INTEGER or OBJECT IDENTIFIER universal tag.
		return this.obj.toASN1Primitive();
	}	
}
