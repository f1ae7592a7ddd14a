/*
 * Accepts every tag and attribute and only logs each one at debug level; HtmlUtils.dumpHtml uses
 * it so that the whole document is written out with nothing dropped.
 */
package common.web.html;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DummyHtmlFilter implements IHtmlCleanFilter {
	private static final Log log = LogFactory.getLog(DummyHtmlFilter.class);
	public boolean acceptAttribute(String tagName, String attrName,
			String attrValue) {
		log.debug("tagName=" + tagName + ",attrName=" + attrName
				+ ",attrValue=" + attrValue);
		return true;
	}

	public boolean acceptTag(String tagName, Map attributes) {
		log.debug("tagName=" + tagName + ",attributes=" + attributes);
		return true;
	}

}
