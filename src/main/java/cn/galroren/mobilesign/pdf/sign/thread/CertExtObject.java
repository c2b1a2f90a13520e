/*
 * Mutable holder that a worker task fills with its built Extention, read later by the waiting
 * thread.
 */
package cn.galroren.mobilesign.pdf.sign.thread;

import cn.galroren.pkcs.p10.extention.Extention;

public class CertExtObject {

	private Extention ext;

	public Extention getExt() {
		return ext;
	}

	public void setExt(Extention ext) {
		this.ext = ext;
	}

}
