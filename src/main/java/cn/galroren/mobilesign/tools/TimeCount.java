package cn.galroren.mobilesign.tools;

/**
 * 耗时统计: start() marks the start, end() gives the milliseconds since then.
 */
public class TimeCount {

	private long startTime = System.currentTimeMillis();

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public long end() {
		return System.currentTimeMillis() - startTime;
	}

	public void print() {
		System.out.println("耗时:" + end() + "ms");
	}
}
