package cn.galroren.mobilesign.pdf.sign.data.certext;

/**
 * Holds the photo bytes by reference; the array is not copied.
 */
public class Photo {
	private byte[] photobytes = null;

	public Photo(byte[] value) {
		this.photobytes = value;
	}

	public byte[] getPhotobytes() {
		return photobytes;
	}
}
