/*
 * Turns UBB markup into HTML and runs HTML through HtmlCleaner. It hands the cleaned body element
 * to HtmlSerializer or TextSerializer together with an IHtmlCleanFilter that decides which tags
 * and attributes are kept. The overloads fall back to StandardUbbTagProvider and
 * StandardHtmlFilter. Most methods encode the input as GBK bytes before parsing and write output
 * as GBK. Each call builds its own CleanerProperties and HtmlCleaner, so instances hold no state.
 */
package common.web.html;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class HtmlUtils {

	public String ubb2html(String ubb) throws IOException {
		return ubb2html(ubb, new StandardUbbTagProvider(),
				new StandardHtmlFilter());
	}

	public String ubb2html(String ubb, IUbbTagProvider ubbProvider)
			throws IOException {
		return ubb2html(ubb, ubbProvider, new StandardHtmlFilter());
	}

	public String ubb2html(String ubb, IUbbTagProvider ubbProvider,
			IHtmlCleanFilter htmlFilter) throws IOException {
		// A null input gives an empty string; otherwise the provider's HTML goes through cleanHtml
		// with a limit of 0.
		if (ubb == null)
			return "";
		String html = ubbProvider.toHtml(ubb);
		return cleanHtml(html, htmlFilter);
	}

	public String cleanHtml2Text(String html) throws IOException {
		return cleanHtml2Text(html, new StandardHtmlFilter());
	}

	public String cleanHtml2Text(String html, IHtmlCleanFilter filter)
			throws IOException {
		// This version parses the string directly rather than through GBK bytes, and does not
		// check for blank input first. Any failure is wrapped in an IOException.
		try {
			StringWriter result = new StringWriter();

			CleanerProperties props = new CleanerProperties();
			props.setOmitComments(true);
			props.setOmitXmlDeclaration(true);
			props.setUseEmptyElementTags(false);
			HtmlCleaner cleaner = new HtmlCleaner(props);
			
			TagNode tagNode = cleaner.clean(html);

			// HtmlCleaner builds a full html/head/body tree around fragments, so the first body
			// element holds the content.
			TagNode[] bodyNode = tagNode.getElementsByName("body", true);
			new TextSerializer(props, filter).writeXml(bodyNode[0], result, "GBK");
			return result.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
	/**
	 * Trims the text and then cuts it to length characters; for example, a 25-character text with
	 * length 10 returns its first 10 characters.
	 */
	public String cleanHtml2Text(String html, int length) throws IOException {
		String txt= cleanHtml2Text(html);
		txt=txt.trim();
		if(txt!=null&&txt.length()>length){
			return txt.substring(0,length);
		}
		return txt;
	}

	public String cleanHtml(String html) throws IOException {
		// The overloads that take no limit pass 0; the limit is handed to HtmlSerializer
		// unchanged.
		return cleanHtml(html, new StandardHtmlFilter(),0);
	}
	
	public String cleanHtml(String html, int limit) throws IOException {
		return cleanHtml(html, new StandardHtmlFilter(),limit);
	}

	public String cleanHtml(String html, IHtmlCleanFilter filter)
			throws IOException {
		return cleanHtml(html,filter,0);
	}
			
	public String cleanHtml(String html, IHtmlCleanFilter filter, int limit)
			throws IOException {
		// Blank input and the text "null" in any letter case give "" before any parsing.
		if (html == null || "".equals(html.trim())
				|| "null".equalsIgnoreCase(html.trim()))
			return "";
		try {
			StringWriter result = new StringWriter();

			CleanerProperties props = new CleanerProperties();
			props.setOmitComments(true);
			props.setOmitXmlDeclaration(true);
			props.setUseEmptyElementTags(false);
			// Advanced escaping leaves existing entities such as &amp; as they are instead of
			// escaping them twice. With special-entity translation off, entities such as the
			// &nbsp; written by StandardUbbTagProvider stay entities.
			props.setAdvancedXmlEscape(true);
			props.setTranslateSpecialEntities(false);

			HtmlCleaner cleaner = new HtmlCleaner(props);

			// getBytes("GBK") replaces characters that GBK cannot encode, so such characters do
			// not survive the round trip.
			TagNode tagNode = cleaner.clean(new ByteArrayInputStream(html
					.getBytes("GBK")), "GBK");

			TagNode[] bodyNode = tagNode.getElementsByName("body", true);
			new HtmlSerializer(props, filter, limit).writeXml(bodyNode[0], result,
					"GBK");
			return result.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * True for null, blank, or "null" in any letter case: the same test that cleanHtml writes
	 * inline.
	 */
	private boolean isEmptyString(String html) {
		return !(html != null && !"".equals(html.trim()) && !"null"
			.equalsIgnoreCase(html.trim()));
	}

	public String dumpHtml(String html) throws IOException {
		if (isEmptyString(html))
			return "";
		try {
			StringWriter result = new StringWriter();

			CleanerProperties props = new CleanerProperties();
			props.setOmitComments(true);
			props.setOmitXmlDeclaration(true);
			props.setUseEmptyElementTags(false);

			HtmlCleaner cleaner = new HtmlCleaner(props);

			TagNode tagNode = cleaner.clean(new ByteArrayInputStream(html
					.getBytes("GBK")), "GBK");

			// Serializes the whole tree rather than only the body, and DummyHtmlFilter removes
			// nothing.
			new HtmlSerializer(props, new DummyHtmlFilter(), 0)
					.writeXml(tagNode, result, "GBK");
			return result.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
	public String dumpTagNode(TagNode tagNode) throws IOException {
		try {
			CleanerProperties props = new CleanerProperties();
			props.setOmitComments(true);
			props.setOmitXmlDeclaration(true);
			props.setUseEmptyElementTags(false);
			HtmlCleaner cleaner = new HtmlCleaner(props);
			// Returns the node's inner HTML, without the node's own tag.
			return cleaner.getInnerHtml(tagNode);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
	/**
	 * Uses default cleaner settings and has no empty check; a null string fails inside the try and
	 * comes back as an IOException.
	 */
	public TagNode parseNode(String html) throws Exception {
		try {
			CleanerProperties props = new CleanerProperties();
			HtmlCleaner cleaner = new HtmlCleaner(props);
			return cleaner.clean(new ByteArrayInputStream(html
					.getBytes("GBK")), "GBK");
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public String[] extractImage(String html) throws Exception {
		if (isEmptyString(html))
			return new String[0];
		try {
			CleanerProperties props = new CleanerProperties();
			props.setOmitComments(true);
			props.setOmitXmlDeclaration(true);
			props.setUseEmptyElementTags(false);
			HtmlCleaner cleaner = new HtmlCleaner(props);

			TagNode tagNode = cleaner.clean(new ByteArrayInputStream(html
					.getBytes("GBK")), "GBK");

			TagNode[] imageNode = tagNode.getElementsByName("img", true);
			if (imageNode == null && imageNode.length == 0) {
				return new String[0];
			}
			// A HashSet lists each src only once and does not keep document order; blank src
			// values and the text "null" are skipped.
			Set<String> ret = new HashSet<String>();
			for (int i = 0; i < imageNode.length; i++) {
				if (!isEmptyString(imageNode[i].getAttributeByName("src"))) {
					ret.add(imageNode[i].getAttributeByName("src"));
				}
			}
			return ret.toArray(new String[ret.size()]);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Manual check: prints the cleaned HTML of a local file, then the inner HTML of each div whose
	 * class is property, found through XPath.
	 */
	public static void main(String[] args) throws Exception {
		HtmlUtils htmlUtils = new HtmlUtils();
		String html = IOUtils.toString(new FileInputStream("c:/html.txt"));
		System.out.println("---------------------");
		System.out
				.println(" filter result =" + htmlUtils.cleanHtml(html));

		TagNode node=htmlUtils.parseNode(html);
		Object[] nodes=node.evaluateXPath("//div[@class='property']");
		for(Object obj:nodes){
			if( obj instanceof TagNode){
				TagNode n=(TagNode)obj;
				System.out.println(htmlUtils.dumpTagNode(n));
			}
		}
	}
}
