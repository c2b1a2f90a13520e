/*
 * Holds one or more signing videos for a certificate extension tagged with the sign-video type;
 * the constructor stores the first video and addViedo appends further ones in call order.
 */
package cn.galroren.mobilesign.pdf.sign.data.certext;

import cn.galroren.pkcs.p10.extention.extend.TypeOfOneTimeExtendData;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名视频凭证扩展类
 * 继承凭证扩展类
 */
public class SignVedioExtData extends ExtendCertData {

	private List<Viedo> viedos = new ArrayList<Viedo>();
	
	/**
	 * 以第一个视频数据构建扩展
	 * @param vedio
	 */
	public SignVedioExtData(byte[] vedio){
		this.type = new TypeOfOneTimeExtendData(TypeOfOneTimeExtendData.SIGN_VEDIO);
		viedos.add(new Viedo(vedio));
	}
	
	public void addViedo(byte[] vedio){
		viedos.add(new Viedo(vedio));
	}

	public List<Viedo> getViedos() {
		return viedos;
	}
	
}
