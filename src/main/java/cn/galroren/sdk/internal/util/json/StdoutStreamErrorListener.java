/*
 * When end is called, writes the text that its BufferErrorListener parent has accumulated in its
 * buffer to standard output.
 */
package cn.galroren.sdk.internal.util.json;

public class StdoutStreamErrorListener extends BufferErrorListener {

	@Override
	public void end() {
		System.out.print(this.buffer.toString());
	}
	
}
