/*
 * Keeps one rectangle in two coordinate systems at once. The window form is upper-left and
 * lower-right corners measured from the top of the page; the PDF form is lower-left and
 * upper-right corners measured from the bottom. initFromWindow and initFromPdf each set one form
 * and derive the other using pageHeight. The getNormal methods divide by zoom to turn stored
 * values into page units.
 */
package cn.galroren.mobilesign.pdf.sign.data;

public class PositionsData {
	// 印章区域所在的位置
	private float llX; // 1-1
	private float llY; // 1-2

	private float lrX; // 2-1
	private float lrY; // 2-2

	private float ulX; // 3-1
	private float ulY; // 3-2

	private float urX; // 4-1
	private float urY; // 4-2
	
	private float zoom = 1F;
	/**
	 * Default height; zoom or height values of zero or below passed to the init methods leave the
	 * current value unchanged.
	 */
	private float pageHeight = 842F;

	public PositionsData() {
		
	}
	
	public PositionsData(float zoom,float pageHeight,float ulX, float ulY, float lrX, float lrY){
		this();
		initFromWindow(zoom, pageHeight, ulX, ulY, lrX, lrY);
	}
	
	public PositionsData(float zoom, float ulX, float ulY, float lrX, float lrY) {
		this(zoom, -1.0F, ulX, ulY, lrX, lrY);
	}

	/**
	 * Values are treated as PDF coordinates; passing -1 keeps the default zoom and height.
	 */
	public PositionsData(float llX, float llY, float urX, float urY) {//兼容性设置,转换方式为强制使用PDF
		this();
		initFromPdf(-1.0F, -1.0F, llX, llY, urX, urY);
	}

	public PositionsData initFromWindow(float zoom,float pageHeight,float ulX, float ulY, float lrX, float lrY) {
		if(zoom>0)
			this.zoom = zoom;
		if(pageHeight>0)
			this.pageHeight = pageHeight;
		this.ulX = ulX;
		this.ulY = ulY;
		this.lrX = lrX;
		this.lrY = lrY;
		this.llX = this.ulX;
		// The y axis is flipped: with height 842 and corners (10,20)-(110,70), this gives llY 772
		// and urY 822, while x is unchanged.
		this.llY = this.pageHeight-lrY;
		this.urX = this.lrX;
		this.urY = this.pageHeight-ulY;
		return this;
	}
	
	public PositionsData initFromNormalWindow(float nPageHeight,float nUlX, float nUlY, float nLrX, float nLrY) {
		return initFromWindow(1F,nPageHeight, nUlX, nUlY, nLrX, nLrY);
	}
	
	public PositionsData initFromPdf(float zoom,float pageHeight,float llX, float llY, float urX, float urY) {
		if(zoom>0)
			this.zoom = zoom;
		if(pageHeight>0)
			this.pageHeight = pageHeight;
		this.llX = llX;
		this.llY = llY;
		this.urX = urX;
		this.urY = urY;
		this.ulX = this.llX;
		// The reverse flip: PDF corners (10,772)-(110,822) at height 842 give window corners
		// (10,20)-(110,70).
		this.ulY = this.pageHeight-urY;
		this.lrX = this.urX;
		this.lrY = this.pageHeight-llY;
		return this;
	}
	
	public PositionsData initFromNormalPdf(float nPageHeight,float nLlX, float nLlY, float nUrX, float nUrY) {
		return initFromPdf(1F,nPageHeight, nLlX, nLlY, nUrX, nUrY);
	}

	public float getNormalUlX() {
		// The no-argument getNormal forms pass pageHeight/zoom as the height; for x values that
		// height is ignored.
		return getNormalUlX(pageHeight/zoom);
	}

	public float getNormalUlX(float nPageHeight) {
		return ulX/zoom;
	}
	
	public float getUlX() {
		return ulX;
	}

	public void setUlX(float ulX) {
		this.ulX = ulX;
	}
	
	public float getNormalUlY() {
		return getNormalUlY(pageHeight/zoom);
	}

	public float getNormalUlY(float nPageHeight) {
		// Given height minus urY over zoom. When urY came from initFromWindow, this is the given
		// height minus (pageHeight - ulY)/zoom, not ulY/zoom.
		return nPageHeight-(urY/zoom);
	}

	public float getUlY() {
		return ulY;
	}

	public void setUlY(float ulY) {
		this.ulY = ulY;
	}
	
	public float getNormalLrX() {
		return getNormalLrX(pageHeight/zoom);
	}

	public float getNormalLrX(float nPageHeight) {
		return lrX/zoom;
	}

	public float getLrX() {
		return lrX;
	}

	public void setLrX(float lrX) {
		this.lrX = lrX;
	}
	
	public float getNormalLrY() {
		return getNormalLrY(pageHeight/zoom);
	}

	public float getNormalLrY(float nPageHeight) {
		return nPageHeight-(llY/zoom);
	}

	public float getLrY() {
		return lrY;
	}

	public void setLrY(float lrY) {
		this.lrY = lrY;
	}
	
	public float getNormalLlX() {
		return getNormalLlX(pageHeight/zoom);
	}

	public float getNormalLlX(float nPageHeight) {
		return llX/zoom;
	}

	public float getLlX() {
		return llX;
	}

	public void setLlX(float llX) {
		this.llX = llX;
	}
	
	public float getNormalLlY() {
		return getNormalLlY(pageHeight/zoom);
	}

	public float getNormalLlY(float nPageHeight) {
		// sign() uses this with the real page height: height 842, lrY 140 and zoom 2 give 842 - 70
		// = 772.
		return nPageHeight-(lrY/zoom);
	}

	public float getLlY() {
		return llY;
	}

	public void setLlY(float llY) {
		this.llY = llY;
	}
	
	public float getNormalUrX() {
		return getNormalUrX(pageHeight/zoom);
	}

	public float getNormalUrX(float nPageHeight) {
		return urX/zoom;
	}

	public float getUrX() {
		return urX;
	}

	public void setUrX(float urX) {
		this.urX = urX;
	}
	
	/**
	 * Single-corner setters change only that field; the matching corner in the other form is not
	 * recomputed.
	 */
	public float getNormalUrY() {
		return getNormalUrY(pageHeight/zoom);
	}

	public float getNormalUrY(float nPageHeight) {
		return nPageHeight-(ulY/zoom);
	}

	public float getUrY() {
		return urY;
	}

	public void setUrY(float urY) {
		this.urY = urY;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		// Zero or negative zoom becomes 1, so the getNormal divisions never divide by zero through
		// this setter.
		this.zoom = zoom<=0?1F:zoom;
	}

	public float getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(float pageHeight) {
		// No guard here, unlike the init methods, so zero or negative heights are stored.
		this.pageHeight = pageHeight;
	}
	
}
