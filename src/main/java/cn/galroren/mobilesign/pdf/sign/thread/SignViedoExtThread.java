/*
 * Task that builds one extension from all videos of a SignVedioExtData, records the timing in
 * Report.ext_signviedo, stores the extension in the shared holder when non-null and counts down
 * the latch.
 */
package cn.galroren.mobilesign.pdf.sign.thread;

import cn.galroren.mobilesign.cert.SpecialExtHandler;
import cn.galroren.mobilesign.pdf.sign.data.certext.SignVedioExtData;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;
import cn.galroren.pkcs.p10.extention.Extention;

import java.util.concurrent.CountDownLatch;

/**
 * 添加签名视频到证书扩展线程
 */
public class SignViedoExtThread implements Runnable {

	public Thread t;
	private CertExtObject obj;
	private SignVedioExtData data;
	private CountDownLatch cd;

	public SignViedoExtThread(CertExtObject obj, SignVedioExtData data, CountDownLatch cd) {
		this.obj = obj;
		this.data = data;
		this.cd = cd;
	}

	@Override
	public void run() {
		try {
			TimeCount cTimeCount = new TimeCount();
			cTimeCount.start();
			Extention ext = SpecialExtHandler.addSignViedosExtention(this.data.getViedos());
			Report.ext_signviedo = cTimeCount.end();
			// A null extension leaves the holder empty, so the collecting thread skips it.
			if (ext != null) {
				obj.setExt(ext);
			}
			cd.countDown();
		} catch (Exception e) {
			e.printStackTrace();
			cd.countDown();
		}
	}
}
