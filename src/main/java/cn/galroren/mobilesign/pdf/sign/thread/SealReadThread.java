/*
 * Decodes seal image bytes into an iText Image on its own thread, stores it in fac.tempSeal and
 * records the timing in Report.handwritePic. The bytes come from a file read on the caller's
 * thread or straight from the caller; each constructor starts the thread at once.
 */
package cn.galroren.mobilesign.pdf.sign.thread;

import cn.galroren.mobilesign.pdf.sign.OneTimeSignFactory;
import cn.galroren.mobilesign.tools.FileHandler;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;

import com.itextpdf.text.Image;

/**
 * 采集印章图片线程
 */
public class SealReadThread implements Runnable{

	private OneTimeSignFactory fac;
	private byte[] sealByte;
	public Thread t;
	
	public SealReadThread(String path, OneTimeSignFactory fac) throws Exception{
		this.fac = fac;
		this.sealByte = FileHandler.readFile2Bytes(path);
		t = new Thread(this);
		t.start();
	}
	
	public SealReadThread(byte[] sealByte, OneTimeSignFactory fac) throws Exception{
		this.fac = fac;
		this.sealByte = sealByte;
		t = new Thread(this);
		t.start();
	}
	
	@Override
	public void run() {
		try {
			TimeCount cTimeCount = new TimeCount();
			cTimeCount.start();
			this.fac.tempSeal = Image.getInstance(sealByte);
			Report.handwritePic = cTimeCount.end();
		} catch (Exception e) {
			// On failure only the stack trace is printed and fac.tempSeal is left unchanged.
			e.printStackTrace();
		}
		
	}
}
