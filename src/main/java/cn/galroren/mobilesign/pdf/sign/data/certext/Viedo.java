/*
 * Holds one video's bytes; the array reference is stored and returned as is, without copying.
 */
package cn.galroren.mobilesign.pdf.sign.data.certext;

public class Viedo{
	private byte[] viedobytes = null;

	public Viedo(byte[] value){
		this.viedobytes = value;
	}

	public byte[] getViedo() {
		return viedobytes;
	}

	public void setViedo(byte[] viedobytes) {
		this.viedobytes = viedobytes;
	}
}
