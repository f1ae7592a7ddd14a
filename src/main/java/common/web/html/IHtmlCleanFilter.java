/*
 * Decides, during HTML cleaning, whether a tag with its attribute map and each single attribute
 * value are accepted.
 */
package common.web.html;

import java.util.Map;

public interface IHtmlCleanFilter {
	public boolean acceptTag(String name,Map<String,String> attributes);
	public boolean acceptAttribute(String tagName,String attr,String value);
}
