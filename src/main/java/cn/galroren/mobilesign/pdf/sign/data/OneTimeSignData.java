/*
 * Carries the data for one signing request: the PDF as bytes or a path, the seal image, the
 * signer's distinguished name and a signature box given as upper-left and lower-right corners with
 * a scale. Photo and video attachments are kept in their own fields until getExtData merges them
 * into the extension list. The signing code reads the raw corner fields and scale, not
 * positionsData.
 */
package cn.galroren.mobilesign.pdf.sign.data;

import cn.galroren.mobilesign.pdf.sign.data.certext.ExtendCertData;
import cn.galroren.mobilesign.pdf.sign.data.certext.SignPhotoExtData;
import cn.galroren.mobilesign.pdf.sign.data.certext.SignVedioExtData;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;

public class OneTimeSignData extends BaseSignData {

	private X500Name dName;
	private byte[] pdfData;
	private String pdfPath;
	private byte[] sealData;
	private SignPhotoExtData sPData;
	private SignVedioExtData svData;
	private List<ExtendCertData> extData;
	/**
	 * Set by getExtData; nothing in this class reads it.
	 */
	private boolean hasAdd = false;
	private float ulX;
	private float ulY;
	private float lrX;
	private float lrY;
	private float scale;

	/**
	 * Leaves corners and scale at zero and the name null, so callers must set them before signing.
	 */
	protected OneTimeSignData() {
		pdfData = null;
		sealData = null;
		extData = new ArrayList<ExtendCertData>();
	}

	public OneTimeSignData(float ulX, float ulY, float lrX, float lrY,int page,float scale,byte[] sealData, byte[] pdfData) {
		this(ulX, ulY, lrX, lrY, page, scale, sealData, pdfData, null);
	}

	public OneTimeSignData(float ulX, float ulY, float lrX, float lrY,int page,float scale,byte[] sealData, byte[] pdfData,String pdfOwnerPwd) {
		this(ulX, ulY, lrX, lrY, page, scale, sealData, pdfData, pdfOwnerPwd, "GRAPHIC");
	}
	
	public OneTimeSignData(float ulX, float ulY, float lrX, float lrY,int page,float scale,byte[] sealData, byte[] pdfData,String pdfOwnerPwd,String renderModel){
		this.ulX = ulX;
		this.ulY = ulY;
		this.lrX = lrX;
		this.lrY = lrY;
		this.page = page;
		this.scale = scale;
		this.sealData = sealData;
		this.pdfData = pdfData;
		this.pdfOwnerPwd = pdfOwnerPwd;
		// Page height -1 is ignored by PositionsData, so this box uses its default height of 842.
		// Later setUlX and similar setters do not update it.
		this.positionsData = new PositionsData(scale, getUlX(), getUlY(), getLrX(), getLrY());
		this.renderingMode = renderModel;
		extData = new ArrayList<ExtendCertData>();
	}

	public byte[] getPdfData() {
		return pdfData;
	}

	public void setPdfData(byte[] pdfData) {
		this.pdfData = pdfData;
	}

	public byte[] getSealData() {
		return sealData;
	}

	public void setSealData(byte[] sealData) {
		this.sealData = sealData;
	}

	/**
	 * Calling this adds the photo and video holders to the list once each; contains() prevents
	 * duplicates on repeated calls.
	 */
	public List<ExtendCertData> getExtData() {
		if (sPData != null && !extData.contains(sPData)) {
			extData.add(sPData);
		}
		if (svData != null && !extData.contains(svData)) {
			extData.add(svData);
		}
		hasAdd = true;
		return extData;
	}

	public OneTimeSignData attachExtData(ExtendCertData ext) {
		// Photo and video data replace any earlier holder of the same kind; every other extension
		// is appended to the list.
		if (ext instanceof SignPhotoExtData) {
			sPData = (SignPhotoExtData) ext;
		} else if (ext instanceof SignVedioExtData) {
			svData = (SignVedioExtData) ext;
		} else
			extData.add(ext);
		return this;
	}

	public X500Name getdName() {
		return dName;
	}

	public void setdName(X500Name dName) {
		this.dName = dName;
	}

	public float getUlX() {
		return ulX;
	}

	public void setUlX(float ulX) {
		this.ulX = ulX;
	}

	public float getUlY() {
		return ulY;
	}

	public void setUlY(float ulY) {
		this.ulY = ulY;
	}

	public float getLrX() {
		return lrX;
	}

	public void setLrX(float lrX) {
		this.lrX = lrX;
	}

	public float getLrY() {
		return lrY;
	}

	public void setLrY(float lrY) {
		this.lrY = lrY;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public String getPdfPath() {
		return pdfPath;
	}

	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}
	
	/**
	 * The first photo creates the holder, and later photos are added to it.
	 */
	public OneTimeSignData addPotos(byte[] photoBytes){
		if(sPData == null){
			sPData = new SignPhotoExtData(photoBytes);
		}else{
			sPData.addPhoto(photoBytes);
		}
		return this;
	}
	
	public OneTimeSignData addViedos(byte[] viedoBytes){
		if(svData == null){
			svData = new SignVedioExtData(viedoBytes);
		}else{
			svData.addViedo(viedoBytes);
		}
		return this;
	}

}
