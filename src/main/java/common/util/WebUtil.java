package common.util;

import javax.servlet.http.HttpServletRequest;

/**
 * web相关的方法。
 */
public class WebUtil {

	/**
	 * 取得客户端的地址.
	 * 
	 * @param request
	 * @return
	 */
	public static String getIp(HttpServletRequest request) {
		return request.getRemoteAddr();
	}
}
