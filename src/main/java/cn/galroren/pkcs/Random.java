/*
 * Static helpers that build random strings from one shared SecureRandom: plain digits, uppercase
 * letters with digits, mixed-case letters with digits, and digits after a year prefix.
 */
package cn.galroren.pkcs;

import java.util.Date;

public class Random extends java.util.Random{
	
	private static final long serialVersionUID = 1L;
	static final java.util.Random rand = new java.security.SecureRandom();
	
	public static String random(int n) {
		String s;
		int t1 = rand.nextInt(999999999);
		// Draws below 100000000 have fewer than nine digits and are redrawn, so the string starts
		// with nine digits and no leading zero.
		if (t1 < 100000000) {
			s = random(n);
		} else {
			String t = String.valueOf(t1);
			if (n < 9) {
				s = t.substring(0, n);
			} else {
				// For n=20, i is 2, so three more draws are appended before the cut to 20
				// characters.
				int i = n / 9;
				for (int j = 0; j < i + 1; j++) {
					int temp = rand.nextInt(999999999);
					t += String.valueOf(temp);
				}
				s = t.substring(0, n);
			}
		}
		return s;
	}
	
	public static String maxStringWithNumber(int length){
		String s;
		try{
			String str="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<length;i++){
				int number=rand.nextInt(36);
				sb.append(str.charAt(number));
			}
			s=sb.toString();
		}catch(Exception e){
			s=maxStringWithNumber(length);
		}
		return s;
	}
	
	public static String stringWithNumber(int length){
		String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<length;i++){
			int number=rand.nextInt(62);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}
	
	public static String numWithYear(int length) {
		String s;
		try {
			// getYear returns the year minus 1900, which has three digits for current years, so
			// appending length-3 digits gives length characters. When length is below 3, only the
			// year value is returned.
			int now=new Date().getYear();
			String str="0123456789";
			StringBuffer sb=new StringBuffer();
			sb.append(now);
			for(int i=0;i<length-3;i++){
				int number=rand.nextInt(10);
				sb.append(str.charAt(number));
			}
			s=sb.toString();
		} catch (Exception e) {
			s=numWithYear(length);
		} 
		return s;
	}

}
