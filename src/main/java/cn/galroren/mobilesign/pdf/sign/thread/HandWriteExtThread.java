/*
 * Task that builds the handwritten-signature extension from a seal image and the SecurityFactory,
 * stores the timing in Report.ext_handWrite, prints the extension's object identifier, puts it in
 * the shared holder and counts down the latch.
 */
package cn.galroren.mobilesign.pdf.sign.thread;

import cn.galroren.mobilesign.SecurityFactory;
import cn.galroren.mobilesign.cert.SpecialExtHandler;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;
import cn.galroren.pkcs.p10.extention.Extention;

import com.itextpdf.text.Image;

import java.util.concurrent.CountDownLatch;

/**
 * 采集签名图片，并添加到证书扩展
 */
public class HandWriteExtThread implements Runnable{
	
	public Thread t;
	private CertExtObject obj;
	private SecurityFactory secfac;
	private Image seal;
	private CountDownLatch cd;
	
	public HandWriteExtThread(CertExtObject obj, Image image, SecurityFactory secfac, CountDownLatch cd){
		this.obj = obj;
		this.secfac = secfac;
		this.seal = image;
		this.cd = cd;
	}

	@Override
	public void run() {
		try {
			TimeCount cTimeCount = new TimeCount();
			cTimeCount.start();
			Extention ext = SpecialExtHandler.addHandSignutureExtention(seal, secfac);
			Report.ext_handWrite = cTimeCount.end();
			System.out.println("配置加密:" + ext.getASN1ObjectIdentifier());
			obj.setExt(ext);
			cd.countDown();
		} catch (Exception e) {
			// Any exception, including a null result making the print above throw, still counts
			// down, so the awaiting thread proceeds without this extension.
			System.out.println("配置加密内容失败");
			e.printStackTrace();
			cd.countDown();
		}
	}
}
