/*
 * Signs a PDF end to end total times. Each pass builds fresh signing data, signs through
 * OneTimeSignFactory with an RSA key factory, a one-time certificate client and a TSA client, and
 * writes the result to signedpath. Timing is reset and printed through Report on each pass. Any
 * exception in a pass counts as one failure, and the counts are printed at the end. CertClientTest
 * also reads the key and app id constants from here.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.CertClient;
import cn.galroren.mobilesign.SecurityFactory;
import cn.galroren.mobilesign.client.GalrorenOneTimeCertClient;
import cn.galroren.mobilesign.itext.GalrorenTSAClient;
import cn.galroren.mobilesign.pdf.sign.OneTimeSignFactory;
import cn.galroren.mobilesign.pdf.sign.data.OneTimeSignData;
import cn.galroren.mobilesign.security.BCRSASecurityFactory;
import cn.galroren.mobilesign.tools.FileHandler;
import cn.galroren.mobilesign.tools.Report;

import com.itextpdf.text.pdf.security.TSAClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignTest {

	public static final String PAY_GATE_WAY = "http://10.10.4.164:8080/api";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String TSA_CLIENT = "http://10.10.10.42:9000/tsa";
	public static final String key  = "YOUR_APP_KEY";       
	
	static String signedpath = "H:\\pdf\\temp.pdf";
	static String path = "H:\\pdf\\文档.pdf";
	static String pic = "H:\\pdf\\sealName.png";
	static String photo = "H:\\pdf\\photo1.jpg";
	
	public static void main(String[] args) throws IOException {
		
		int total = 1;
		int fail = 0;
		
		// Each pass writes to the same signedpath, so only the last successful result stays on
		// disk.
		for(int i = 0; i < total; i ++){
			try {
				Report.init();
				// sign() returns null when signing throws. siend.length then throws a
				// NullPointerException, which the catch below counts as a failure.
				byte[] siend = sign(getData());
				
				System.out.println(siend.length);
				
				File temp = new File(signedpath);
				FileOutputStream oStream = new FileOutputStream(temp);
				oStream.write(siend);
				oStream.flush();
				oStream.close();
				
				Report.report();
			} catch (Exception e) {
				// The exception is dropped after counting, so the failure count is the only trace
				// of it.
				fail ++;
			}
		}
		
		System.out.println("共测试:" + total + "次,失败:" +fail + "次");
	}

	private static OneTimeSignData getData() throws IOException {
		
		// The seal image bytes come from pic and the document bytes from path; the numeric
		// arguments are passed through as they are.
		OneTimeSignData info = new OneTimeSignData(300f, 400f, 416f, 480f, 1, 1f, FileHandler.readFile2Bytes(pic), FileHandler.readFile2Bytes(path));
		info.setPdfPath(path);
		info.setScale(2.015f);
		info.setPdfOwnerPwd("");
		// The same image file is added twice as photos and twice as videos, so both extension
		// lists get two entries.
		info.addPotos(FileHandler.readFile2Bytes(pic));
		info.addPotos(FileHandler.readFile2Bytes(pic));
		info.addViedos(FileHandler.readFile2Bytes(pic));
		info.addViedos(FileHandler.readFile2Bytes(pic));
		
		return info;
	}

	public static byte[] sign(OneTimeSignData pdfSignInfo){

		// A new key pair is generated for every signing call.
		SecurityFactory secFac = new BCRSASecurityFactory();

		CertClient certClient = new GalrorenOneTimeCertClient(PAY_GATE_WAY,key,APP_ID);

		TSAClient tsc = new GalrorenTSAClient(TSA_CLIENT);

		OneTimeSignFactory fac = new OneTimeSignFactory(pdfSignInfo, secFac, certClient, tsc);

		byte[] bs = null;
		try {
			// Errors are printed and swallowed here, so the caller sees only a null result.
			bs = fac.sign();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bs;
	}
	


}
