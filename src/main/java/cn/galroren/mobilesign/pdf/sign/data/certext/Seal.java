package cn.galroren.mobilesign.pdf.sign.data.certext;

/**
 * 印章: the seal image and its mask as read from a signature appearance.
 */
public class Seal {
	private byte[] image;
	private byte[] mask;

	public Seal(byte[] image, byte[] mask) {
		this.image = image;
		this.mask = mask;
	}

	public byte[] getImage() {
		return image;
	}

	public byte[] getMask() {
		return mask;
	}
}
