/*
 * Gathers certificate extensions in parallel and then requests the certificate. run sizes a latch
 * and fixed pool, submits one task for the PDF bytes, one for the seal image and one per photo or
 * video item, each writing into its own CertExtObject. After the latch opens it adds every
 * non-null extension to fac.certFac, stores the requested certificates in fac.certs and counts
 * down the caller's latch on success or exception.
 */
package cn.galroren.mobilesign.pdf.sign.thread;

import cn.galroren.mobilesign.pdf.sign.OneTimeSignFactory;
import cn.galroren.mobilesign.pdf.sign.data.certext.ExtendCertData;
import cn.galroren.mobilesign.pdf.sign.data.certext.SignPhotoExtData;
import cn.galroren.mobilesign.pdf.sign.data.certext.SignVedioExtData;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;
import cn.galroren.pkcs.p10.extention.extend.TypeOfOneTimeExtendData;

import com.itextpdf.text.Image;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 申请并且下载证书线程
 */
public class OneTimeCertThread implements Runnable{

	private OneTimeSignFactory fac;
	private CountDownLatch selfcd;
	public Thread t;
	
	public OneTimeCertThread(OneTimeSignFactory fac, CountDownLatch cd){
		this.fac = fac;
		this.selfcd = cd;
		// The thread starts inside the constructor, so fac must be fully prepared before
		// construction.
		t = new Thread(this);
		t.start();
	}
	
	@Override
	public void run() {
		TimeCount reqBuilt = new TimeCount();
		reqBuilt.start();
		List<CertExtObject> lists = new ArrayList<CertExtObject>();
		// 构建证书扩展 是否扩展文档 + 是否扩展图片 + 是否扩展视频
		try {
			// One count for the PDF digest task, one for the hand-write task, plus one per
			// extension item. For example, two items give a latch of 4 and a pool of 4 threads.
			// A task that is not started counts down at once.
			int size = 2;
			if (fac.data.getExtData().size() != 0) {
				size += fac.data.getExtData().size();
			}
			CountDownLatch cd = new CountDownLatch(size);
			CertExtObject pdfExt = new CertExtObject();
			CertExtObject handExt = new CertExtObject();
			// The seal image is decoded on this thread before any task runs; a decoding error goes
			// to the outer catch and no certificate is requested.
			Image seal = fac.data.getSealData() != null ? Image.getInstance(fac.data.getSealData()) : null;
			ExecutorService es = Executors.newFixedThreadPool(size);
			// 采集PDF签名文档数据,并添加到扩展
			if (fac.data.getPdfData() != null) {
				es.execute(new DocInfoExtThread(pdfExt, fac.data.getPdfData(), cd));
			} else {
				cd.countDown();
			}
			// 手写签名(印章)图片摘要扩展
			if (fac.data.getSealData() != null) {
				es.execute(new HandWriteExtThread(handExt, seal, fac.secFac, cd));
			} else {
				cd.countDown();
			}
			if (fac.data.getExtData().size() > 0) {
				// 获取传递 进 来的文件
				for (ExtendCertData temp : fac.data.getExtData()) {
					Runnable thread = null;
					// 添加图片扩展
					CertExtObject o1 = new CertExtObject();
					// Items are matched by class or by type tag; other kinds get no task.
					if (temp instanceof SignPhotoExtData || temp.getType().equals(new TypeOfOneTimeExtendData(TypeOfOneTimeExtendData.SIGN_PHOTO))) {
						SignPhotoExtData pData = (SignPhotoExtData) temp;
						thread = new SignPhotoExtThread(o1, pData, cd);
					} else if (temp instanceof SignVedioExtData || temp.getType().equals(new TypeOfOneTimeExtendData(TypeOfOneTimeExtendData.SIGN_VEDIO))) {
						SignVedioExtData sVData = (SignVedioExtData) temp;
						// 添加视频扩展
						thread = new SignViedoExtThread(o1, sVData, cd);
					} else {
						cd.countDown();
						continue;
					}
					es.execute(thread);
					// Only holders of started tasks are listed, so unmatched items add nothing.
					lists.add(o1);
				}
			}
			try {
				// If interrupted, the stack trace is printed and the code goes on with whatever
				// holders are filled; the pool is shut down either way, letting submitted tasks
				// finish.
				cd.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				es.shutdown();
			}
			// The PDF digest and hand-write extensions are added after the photo and video ones.
			lists.add(pdfExt);
			lists.add(handExt);
			// 在所有参数选择完成后，将这些扩展添加到证书扩展
			for (CertExtObject temp : lists) {
				// Holders whose task failed or produced null keep a null extension and are
				// skipped.
				if (temp != null && temp.getExt() != null) {
					System.out.println(temp.getExt().getASN1ObjectIdentifier());
					fac.certFac.addExtension(temp.getExt());
				}
			}
			Report.reqBuilt = reqBuilt.end();
			Certificate[] certs = fac.certFac.requestCert();
			fac.certs = certs;
			// Counting down on both paths tells the caller that fac.certs is set or that the
			// request failed.
			this.selfcd.countDown();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("证书请求异常");
			this.selfcd.countDown();
			return;
		}
	}
}
