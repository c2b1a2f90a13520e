/*
 * Task that builds one extension from all photos of a SignPhotoExtData, stores it in the shared
 * holder when non-null and counts down the latch.
 */
package cn.galroren.mobilesign.pdf.sign.thread;

import cn.galroren.mobilesign.cert.SpecialExtHandler;
import cn.galroren.mobilesign.pdf.sign.data.certext.SignPhotoExtData;
import cn.galroren.pkcs.p10.extention.Extention;

import java.util.concurrent.CountDownLatch;

/**
 * 添加签名图片到证书扩展线程
 */
public class SignPhotoExtThread implements Runnable {

	public Thread t;
	private CertExtObject obj;
	private SignPhotoExtData data;
	private CountDownLatch cd;

	public SignPhotoExtThread(CertExtObject obj, SignPhotoExtData data, CountDownLatch cd) {
		this.obj = obj;
		this.data = data;
		this.cd = cd;
	}

	@Override
	public void run() {
		try {
			Extention ext = SpecialExtHandler.addSignPhotosExtention(this.data.getPhotos());
			if (ext != null) {
				obj.setExt(ext);
			}
			// Counted down on success and on exception alike, so the awaiting thread is not held
			// by this task.
			cd.countDown();
		} catch (Exception e) {
			e.printStackTrace();
			cd.countDown();
		}
	}
}
