/*
 * Holds one lazily created application context that all callers share. getBean is synchronized, so
 * concurrent first calls build the context only once, and every later call reuses it.
 */
package common.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 不通过web容器取得spring容器中的Bean，第一次使用时从classpath的applicationContext.xml装载.
 */
public class SpringLoader {

	private static ClassPathXmlApplicationContext context = null;

	public static synchronized Object getBean(String name) throws BeansException {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
			// 虚拟机退出时关闭容器，调用bean的destroy-method
			context.registerShutdownHook();
		}
		return context.getBean(name);
	}
}
