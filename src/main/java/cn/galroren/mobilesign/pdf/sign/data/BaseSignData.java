/*
 * Holds the settings every signing request shares, each with a default so a bare instance is
 * usable. The fields are protected so subclasses can assign them directly in their constructors,
 * as OneTimeSignData does.
 */
package cn.galroren.mobilesign.pdf.sign.data;

import cn.galroren.pkcs.Random;

import java.io.OutputStream;

public class BaseSignData {
	//pdf打开密码
	protected String pdfOwnerPwd = "";
	// 签名后数据的输出目标
	protected OutputStream signedPdfDataOut = null;
	// 签名页页码
	protected int page = 1;
	// 签名区域
	protected PositionsData positionsData = new PositionsData(1F, 842F, 0F, 0F, 100F, 100F);
	// 签名域名称
	protected String signFieldName = "galroren_" +Random.stringWithNumber(6) + System.currentTimeMillis();
	// 印章的呈现模式
	protected String renderingMode = "GRAPHIC";
	// 签名理由
	protected String signReason = null;
	// 签名所在地
	protected String signLocation = null;
	// 签名联系方式，也就是手机号或座机号
	protected String signContact = null;
	// 签名后文件是否可编辑
	protected boolean isLocked = false;

	public BaseSignData() {

	}
	
	/**
	 * Only the output target is set; every other field keeps its default.
	 */
	public BaseSignData(OutputStream signedPdfDataOut) {
		this();
		this.signedPdfDataOut = signedPdfDataOut;
	}

	public String getPdfOwnerPwd() {
		return pdfOwnerPwd;
	}

	public void setPdfOwnerPwd(String pdfOwnerPwd) {
		this.pdfOwnerPwd = pdfOwnerPwd;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public PositionsData getPositionsData() {
		return positionsData;
	}

	public void setPositionsData(PositionsData positionsData) {
		this.positionsData = positionsData;
	}

	public String getSignFieldName() {
		return signFieldName;
	}

	public void setSignFieldName(String signFieldName) {
		this.signFieldName = signFieldName;
	}

	public String getRenderingMode() {
		return renderingMode;
	}

	public void setRenderingMode(String renderingMode) {
		this.renderingMode = renderingMode;
	}

	public String getSignReason() {
		return signReason;
	}

	public void setSignReason(String signReason) {
		this.signReason = signReason;
	}

	public String getSignLocation() {
		return signLocation;
	}

	public void setSignLocation(String signLocation) {
		this.signLocation = signLocation;
	}

	public String getSignContact() {
		return signContact;
	}

	public void setSignContact(String signContact) {
		this.signContact = signContact;
	}

	public boolean getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public OutputStream getSignedPdfDataOut() {
		return signedPdfDataOut;
	}

	public void setSignedPdfDataOut(OutputStream signedPdfDataOut) {
		this.signedPdfDataOut = signedPdfDataOut;
	}
}
