/*
 * Static helpers that parse trimmed numbers, parse dates by trying patterns in order, strip tag
 * markup and hex-encode SHA-1 digests; none of them keeps state.
 */
package common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的转换方法。
 */
public class ConvertUtil {

	/**
	 * 可以识别的日期格式：java.util.Date.toString()的格式，java.sql.Timestamp，java.sql.Date.
	 */
	private static final String[] DATE_PATTERNS = { "EEE MMM dd HH:mm:ss zzz yyyy",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * 整数，long的范围.
	 */
	public static long toInt(String str) {
		// Trimming lets surrounding spaces pass; non-numeric text or values outside long range
		// throw NumberFormatException, and null throws NullPointerException.
		return Long.parseLong(str.trim());
	}

	/**
	 * 浮点数，double的精度.
	 */
	public static double toFloat(String str) {
		return Double.parseDouble(str.trim());
	}

	/**
	 * 把字符串转换成日期.
	 * 
	 * @param str
	 * @return
	 * @throws ParseException
	 *             不能识别的格式
	 */
	public static Date toDateTime(String str) throws ParseException {
		// Order matters because parse accepts a matching prefix: a date-only string fails the
		// second pattern and then matches the third, while a full timestamp matches the second
		// pattern and keeps its time. A new formatter is made for each attempt.
		for (int i = 0; i < DATE_PATTERNS.length; i++) {
			try {
				return new SimpleDateFormat(DATE_PATTERNS[i], Locale.US).parse(str);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		throw new ParseException("unparseable date: " + str, 0);
	}

	/**
	 * 去掉html标签，只留下文本.
	 * 
	 * @param str
	 * @return
	 */
	public static String toPlainText(String str) {
		if (str == null) {
			return null;
		}
		// Removes everything from each < to the next >; a < with no later > stays, and entities
		// are not decoded.
		return str.replaceAll("<[^>]*>", "");
	}

	/**
	 * SHA-1摘要，小写的16进制字符串.
	 * 
	 * @param str
	 * @return
	 */
	public static String encodeSHA(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing in 0x100 forces three hex digits, so substring(1) keeps exactly two: byte
				// 0x0a becomes 10a and then 0a, and the 20-byte digest yields 40 characters.
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("内部错误：本计算机的Java环境不支持SHA-1: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("内部错误：本计算机的Java环境不支持UTF-8编码: " + e.getMessage());
		}
	}
}
