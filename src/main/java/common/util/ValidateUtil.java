package common.util;

/**
 * 常用的验证方法。
 */
public class ValidateUtil {

	/**
	 * 字符串为null或者只有空白时返回true.
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}
}
