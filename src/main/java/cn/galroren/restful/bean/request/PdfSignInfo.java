/*
 * Parameter object for signing a PDF page. It holds a rectangle given by its upper-left and
 * lower-right corners, the page, a scale, the seal and document data and a signature type, plus
 * optional certificate, PIN, owner password and appearance settings. The constructors set the
 * required values, and the optional ones are added through setters. Every field has a getter and a
 * setter, and nothing is checked or converted.
 */
package cn.galroren.restful.bean.request;

public class PdfSignInfo {
    /**
     * The corners are stored as given; the class does not reorder them or check that the
     * lower-right corner lies below and right of the upper-left one.
     */
    private float ulX;//签名左上角X
    private float ulY;//签名左上角Y
    private float lrX;//签名右下角X
    private float lrY;//签名右下角Y
    /**
     * page and type are primitive ints, so they can never be null and keep whatever the
     * constructor passed.
     */
    private int page;//签名所在页数
    private float scale;//签名缩放(1.0)
    private String sealData;//印章数据(或者印章id 必须项)
    private String pdfData;//pdf文档数据(该数据不为空则优先使用该pdf文档)
    private int type;//签名类型  数字印章 手写签名（必须项）
    /*以下为可选项*/
    private String sealId;
    private String certData;//证书数据
    /**
     * certId is an int here, while the form signing beans hold certId as a String. With the first
     * constructor it stays 0 unless setCertId is called.
     */
    private int certId;//证书id
    private String certPin;//PIN值
    private String contact;//签名者的联系方式
    private String location;//签署地点
    /**
     * A primitive boolean, so locked is false unless setLocked(true) is called.
     */
    private boolean locked;//签名后锁定表单可见
    private String pdfOwnerPwd;//pdf的owner密码
    private String reason;//签名原因
    private String renderingMode;//RenderBoth SignatureDetailOnly SignatureNameOnly SignatureNull

    /**
     * Leaves all optional fields at their defaults: null Strings, 0 for certId and false for
     * locked.
     */
    public PdfSignInfo(float ulX, float ulY, float lrX, float lrY, int page, float scale, String sealData, String pdfData, int type) {
        this.ulX = ulX;
        this.ulY = ulY;
        this.lrX = lrX;
        this.lrY = lrY;
        this.page = page;
        this.scale = scale;
        this.sealData = sealData;
        this.pdfData = pdfData;
        this.type = type;
    }

    /**
     * Same as the first constructor plus certId. Its fourth parameter is named lxY but is stored
     * in lrY, so it is the lower-right Y.
     */
    public PdfSignInfo(float ulX, float ulY, float lrX, float lxY, int page, float scale, String sealData, String pdfData, int type, int certId) {
        this.ulX = ulX;
        this.ulY = ulY;
        this.lrX = lrX;
        this.lrY = lxY;
        this.page = page;
        this.scale = scale;
        this.sealData = sealData;
        this.pdfData = pdfData;
        this.type = type;
        this.certId = certId;
    }

    /**
     * Getters return the field values directly and setters overwrite them without checks, so a
     * later setter call replaces what a constructor set.
     */
    public String getCertData() {
        return certData;
    }

    public void setCertData(String certData) {
        this.certData = certData;
    }

    public int getCertId() {
        return certId;
    }

    public void setCertId(int certId) {
        this.certId = certId;
    }

    public String getCertPin() {
        return certPin;
    }

    public void setCertPin(String certPin) {
        this.certPin = certPin;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPdfData() {
        return pdfData;
    }

    public void setPdfData(String pdfData) {
        this.pdfData = pdfData;
    }

    public String getPdfOwnerPwd() {
        return pdfOwnerPwd;
    }

    public void setPdfOwnerPwd(String pdfOwnerPwd) {
        this.pdfOwnerPwd = pdfOwnerPwd;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(String renderingMode) {
        this.renderingMode = renderingMode;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }

    public String getSealId() {
        return sealId;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
