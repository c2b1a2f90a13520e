/*
 * Round-trips signature-photo data through ASN.1: one photo entry is added twice to a
 * SignPhotoData, encoded to a sequence, parsed back with getInstance, and its photo list walked.
 */
package test;

import cn.galroren.pkcs.p10.extention.extend.PerSignPhotoData;
import cn.galroren.pkcs.p10.extention.extend.SignPhotoData;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * 测试PKCS7的签名照片
 */
public class SignPhotoTest {
    static  String datahash="asdffdasdfasdf";
    static  String imageData ="asdfasfsadfsdf";
    static  String imageType ="png";

    public static void main(String []args){

        ASN1EncodableVector v = new ASN1EncodableVector();
        PerSignPhotoData p1 = new PerSignPhotoData(imageData.getBytes(),imageType);
        v.add(p1.toASN1Primitive());
        v.add(p1.toASN1Primitive());

        SignPhotoData data = new SignPhotoData(v);

        ASN1Sequence seq = (ASN1Sequence)data.toASN1Primitive();

        SignPhotoData data2 = SignPhotoData.getInstance(seq);
        ASN1EncodableVector vector = data2.getPhotos();

        for (int i = 0; i < vector.size(); i++) {
            // The cast only succeeds if getPhotos holds PerSignPhotoData objects rather than raw
            // ASN.1 primitives.
            PerSignPhotoData data1 = (PerSignPhotoData) vector.get(i);

        }

    }



}
