/*
 * Checks that BeansUtil returns the same bean whether it is looked up with no web container or
 * through a servlet context, session, request or page context. Each of those is tied to a servlet
 * context that holds a Spring web context under the root attribute.
 */
package common.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.web.AntiCheatUtils;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

public class BeansUtilTest {

	@Test
	public void findsBeansOutsideAndInsideTheWebContainer() {
		Object bean = BeansUtil.getBean("antiCheatUtils");
		assertTrue(bean instanceof AntiCheatUtils);
		// A second plain lookup must return the identical object, which the test expects because
		// the bean is a singleton of one reused context.
		assertSame(bean, BeansUtil.getBean("antiCheatUtils"));

		// 与ContextLoaderListener一样，把web容器注册到ServletContext
		MockServletContext servletContext = new MockServletContext();
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		context.setConfigLocation("classpath:applicationContext.xml");
		// refresh loads the bean definitions; it must run before the context is registered, or
		// later lookups would hit an unloaded context.
		context.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);

		Object webBean = BeansUtil.getBean(servletContext, "antiCheatUtils");
		assertTrue(webBean instanceof AntiCheatUtils);
		MockHttpSession session = new MockHttpSession(servletContext);
		assertSame(webBean, BeansUtil.getBean(session, "antiCheatUtils"));
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		// The session is attached explicitly so the request variant finds the same servlet context
		// through either path.
		request.setSession(session);
		assertSame(webBean, BeansUtil.getBean(request, "antiCheatUtils"));
		assertSame(webBean, BeansUtil.getBean(new MockPageContext(servletContext), "antiCheatUtils"));
		// Only the web context created here is closed; the context behind the plain lookup stays
		// open.
		context.close();
	}
}
