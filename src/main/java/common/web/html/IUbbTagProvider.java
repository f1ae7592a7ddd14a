/*
 * Converts UBB bracket markup into an HTML string for HtmlUtils.ubb2html.
 */
package common.web.html;

public interface IUbbTagProvider {
	public String toHtml(String ubb);
}
