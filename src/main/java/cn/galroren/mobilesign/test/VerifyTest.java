/*
 * Verifies a signed PDF times times under one timer. Each pass resets Report, runs
 * OneTimePdfVerifier on the file, and prints the report. For each per-signature result that has
 * one-time info, it writes the seal's mask bytes to a PNG file named by the current time.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.pdf.verify.OneTimePdfVerifier;
import cn.galroren.mobilesign.pdf.verify.data.VerifiedData;
import cn.galroren.mobilesign.tools.FileHandler;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.List;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class VerifyTest {

	static String signedpath = "H:\\pdf\\advice.pdf";
	static String photo = "H:\\pdf\\verify.png";

	public static void main(String[] args) {

		
		// Registers the SpongyCastle provider class, not the org.bouncycastle one used by the
		// other tests.
		Security.addProvider(new BouncyCastleProvider());
		
		final int times = 1;
		TimeCount count = new TimeCount();
		
		count.start();
		for(int i = 0; i < times; i ++){
			test();
		}
		
		System.out.println("测试次数:"+times);
		count.print();
	}
	
	public static void test(){
		
		try {
			FileInputStream in = new FileInputStream(signedpath);
			
			Report.init();
				OneTimePdfVerifier verifier = new OneTimePdfVerifier(
						FileHandler.readBytes2Stream(FileHandler.readStream2Bytes(in)),"".getBytes());
				VerifiedData data = verifier.verify();
				
			Report.report();
			
				List<VerifiedData.EachVerifierResult> re = data.getVerifySignedDetails();
				// Results without one-time info are skipped. A missing seal on one that has it
				// would throw, and the Throwable catch below would end the whole pass.
				for(VerifiedData.EachVerifierResult temp : re){
					if(temp.getOneTimeInfo() != null){
						writeTofile( temp.getOneTimeInfo().getSeal().getMask());
					}
				}
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
	}
	
	private static void writeTofile(byte[] imgBytes){
		// Names come from the current millisecond, so two masks written within the same
		// millisecond share a name and the second overwrites the first.
		String destPath = "H:\\pdf\\"+System.currentTimeMillis()+".png";
        try{
            FileOutputStream fos3 = new FileOutputStream(destPath);
            fos3.write(imgBytes);
            fos3.flush();
            fos3.close();
        }catch(Exception e){
            e.printStackTrace();
        }   
    }
}
