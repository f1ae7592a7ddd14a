/*
 * Looks up Spring beans by name. The servlet, session and page context variants all reach the root
 * WebApplicationContext of the servlet context, while the name-only variant goes through
 * SpringLoader.
 */
package common.util;

import common.spring.SpringLoader;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.springframework.beans.BeansException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 取得spring容器中的Bean.
 */

public class BeansUtil {
	public static Object getBean(ServletContext servletContext, String name)
			throws BeansException {
		// WebApplicationContextUtils returns null when no root context is registered, and the next
		// line then throws NullPointerException.
		WebApplicationContext context = WebApplicationContextUtils
				.getWebApplicationContext(servletContext);
		return context.getBean(name);
	}

	public static Object getBean(HttpSession session, String name)
			throws BeansException {
		return getBean(session.getServletContext(), name);
	}

	/**
	 * 取得session中的bean.
	 * 
	 * @param request
	 * @param name
	 * @return
	 * @throws BeansException
	 * @deprecated 不要把spring容器的bean保存到httpsession里面。
	 */
	@Deprecated
	public static Object getBean(HttpServletRequest request, String name)
			throws BeansException {
		// getSession(false) returns null when the request has no session, so this call then fails
		// with NullPointerException instead of creating a session.
		return getBean(request.getSession(false), name);
	}

	/**
	 * 缺省是page级别。
	 * 
	 * @param pageContext
	 * @param name
	 * @return
	 * @throws BeansException
	 */
	public static Object getBean(PageContext pageContext, String name)
			throws BeansException {
		return getBean(pageContext.getServletContext(), name);
	}

	public static Object getBean(String name)
			throws BeansException {
		return SpringLoader.getBean(name);
	}
}
