package cn.galroren.mobilesign.exception;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Composes the messages of this library from messages.properties beside this class. A key that is
 * not found is returned as "No message found for key", followed by the parameters.
 */
public class MessageInit {

	private static final Properties messages = new Properties();

	static {
		try (InputStream in = MessageInit.class.getResourceAsStream("messages.properties")) {
			if (in != null) {
				messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces {1}, {2}, ... in the message with the parameters in order.
	 */
	public static String getComposedMessage(String key, Object... params) {
		String msg = messages.getProperty(key);
		if (msg == null) {
			StringBuilder sb = new StringBuilder("No message found for ").append(key);
			for (Object p : params) {
				sb.append(' ').append(p);
			}
			return sb.toString();
		}
		for (int i = 0; i < params.length; i++) {
			msg = msg.replace("{" + (i + 1) + "}", String.valueOf(params[i]));
		}
		return msg;
	}
}
