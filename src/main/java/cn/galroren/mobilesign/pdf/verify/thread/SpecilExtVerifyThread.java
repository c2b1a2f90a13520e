/*
 * Runs the optional extra checks for one signature field on its own thread: handwriting, document
 * hash, photos and videos. Each check builds an analyser from the same reader, field name and
 * certificate. It writes a result into the shared OneTimeInfo only when the analyser reports its
 * data as present. Each check has its own catch, so a failure is printed and the later checks
 * still run. The elapsed time goes to Report.specilVerify, and the latch is counted down last, so
 * a caller waiting on it sees the filled-in info.
 */
package cn.galroren.mobilesign.pdf.verify.thread;

import cn.galroren.mobilesign.pdf.verify.data.HandWriteAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.SignDocAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.SignPhotoAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.SignViedoAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.VerifiedData;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;

import com.itextpdf.text.pdf.PdfReader;

import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;

public class SpecilExtVerifyThread implements Runnable {

	/**
	 * Shared with the caller and read by every analyser; the four checks run one after another on
	 * this thread, not at the same time.
	 */
	private PdfReader reader;
	/**
	 * Result holder that the caller reads after the latch opens; this thread only fills in fields,
	 * each through its own setter.
	 */
	private VerifiedData.OneTimeInfo info;
	private String signFieldName;
	private X509Certificate signCert;
	/**
	 * The caller's latch; run() counts it down once at the end.
	 */
	private CountDownLatch cd;
	
	public SpecilExtVerifyThread(PdfReader reader, VerifiedData.OneTimeInfo info,
			String signFieldName, X509Certificate signCert, CountDownLatch cd) {
		super();
		this.reader = reader;
		this.info = info;
		this.signFieldName = signFieldName;
		this.signCert = signCert;
		this.cd = cd;
		// the verification starts on its own thread as soon as it is constructed
		new Thread(this).start();
	}

	@Override
	public void run() {
		TimeCount specilVerifyCount = new TimeCount();
        specilVerifyCount.start();
        try {
    		try {
    			HandWriteAnalysiser handAnalysiser = new HandWriteAnalysiser(reader, signFieldName, signCert);
    			// If handwriting data is present, it is verified and stored along with the seal.
    			// Otherwise a seal found on its own is accepted as valid without running verify().
    			if(handAnalysiser.isSpecil()){
    				info.setHandWriteValid(handAnalysiser.verify())
    				    .setHandWriteData(handAnalysiser.info().getHandWriteCryptoData())
    				    .setSeal(handAnalysiser.getSeal());
    			} else if (handAnalysiser.getSeal() != null) {
					info.setHandWriteValid(true);
					info.setSeal(handAnalysiser.getSeal());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				SignDocAnalysiser signDocAnalysiser = new SignDocAnalysiser(reader, signFieldName, signCert);
				// A hash result is stored only when isSpecil() is true; otherwise the info keeps
				// whatever it held before.
				if(signDocAnalysiser.isSpecil()){
					info.setSignDocValid(signDocAnalysiser.verify())
					    .setDocHashData(signDocAnalysiser.info().getDochashData());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				SignPhotoAnalysiser signPhotoAnalysiser = new SignPhotoAnalysiser(reader, signFieldName, signCert);
				if(signPhotoAnalysiser.isSpecil()){
					info.setSignPhotoValid(signPhotoAnalysiser.verify())
					    .setSignPhotos(signPhotoAnalysiser.getPictures());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				SignViedoAnalysiser signViedoAnalysiser = new SignViedoAnalysiser(reader, signFieldName, signCert);
				if(signViedoAnalysiser.isSpecil()){
					info.setSignVeidoValid(signViedoAnalysiser.verify())
					    .setSignViedos(signViedoAnalysiser.getViedos());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        Report.specilVerify = specilVerifyCount.end();
        // Runs even when every check failed, so a caller awaiting the latch is released in either
        // case.
        cd.countDown();
	}

}
