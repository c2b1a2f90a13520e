/*
 * Task that builds an extension from the PDF bytes through SpecialExtHandler.addDocHashExtention,
 * stores the value from TimeCount.end() in Report.ext_signdoc, puts the extension in the shared
 * holder and counts down the latch.
 */
package cn.galroren.mobilesign.pdf.sign.thread;

import cn.galroren.mobilesign.cert.SpecialExtHandler;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;
import cn.galroren.pkcs.p10.extention.Extention;

import java.util.concurrent.CountDownLatch;

/**
 * 获取PDF文件摘要，并添加到客户端证书扩展
 */
public class DocInfoExtThread implements Runnable{
	
	public Thread t;
	private CertExtObject obj;
	private byte[] pdfBytes;
	private CountDownLatch cd;
	
	public DocInfoExtThread(CertExtObject obj, byte[] pdfBytes, CountDownLatch cd){
		this.obj = obj;
		this.pdfBytes = pdfBytes;
		this.cd = cd;
	}

	@Override
	public void run() {
		try {
			TimeCount cTimeCount = new TimeCount();
			cTimeCount.start();
			Extention ext = SpecialExtHandler.addDocHashExtention(pdfBytes);
			Report.ext_signdoc = cTimeCount.end();
			obj.setExt(ext);
			// The latch is counted down on the success and the exception paths; after an exception
			// the holder keeps a null extension and is skipped.
			cd.countDown();
		} catch (Exception e) {
			e.printStackTrace();
			cd.countDown();
		}
		
	}

}
