/*
 * Holds one or more sign-photo images for a certificate extension tagged with the sign-photo type;
 * the constructor stores the first image and addPhoto appends further ones in call order.
 */
package cn.galroren.mobilesign.pdf.sign.data.certext;

import cn.galroren.pkcs.p10.extention.extend.TypeOfOneTimeExtendData;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名图片凭证扩展类
 * 继承凭证扩展类
 */
public class SignPhotoExtData extends ExtendCertData {
	
	private List<Photo> photos = new ArrayList<Photo>();
	
	/**
	 * 以第一张图片数据构建扩展
	 * @param photoByte
	 */
	public SignPhotoExtData(byte[] photoByte){
		this.type = new TypeOfOneTimeExtendData(TypeOfOneTimeExtendData.SIGN_PHOTO);
		photos.add(new Photo(photoByte));
	}
	
	public void addPhoto(byte[] photoByte){
		photos.add(new Photo(photoByte));
	}

	public List<Photo> getPhotos() {
		return photos;
	}
	
}
