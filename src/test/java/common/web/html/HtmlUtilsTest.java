/*
 * Checks HtmlUtils on user HTML: filtering with an optional text limit, the reject rules for tags,
 * attributes, styles and embeds, and UBB conversion. It also covers text extraction, dumping
 * parsed nodes, collecting image sources, and the output of main for a sample file.
 */
package common.web.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class HtmlUtilsTest {

	/**
	 * JUnit builds a new test instance per method, so each test gets its own HtmlUtils.
	 */
	private HtmlUtils htmlUtils = new HtmlUtils();

	@Test
	public void cleansUserHtml() throws Exception {
		String html = htmlUtils.cleanHtml("<p onclick=\"x()\">你好 <b>world</b><script>alert(1)</script>"
				+ "<a href=\"javascript:x()\">a</a><a href=\"http://e.com/\">b</a></p>");
		// Event-handler attributes and script (with its content) are removed; a javascript: href
		// is dropped but its link text kept, while an http href survives.
		assertEquals("<p>你好 <b>world</b><a>a</a><a href=\"http://e.com/\">b</a></p>", html);

		// A limit of 8 keeps "Hello " (6) plus "wo" (2), closes the open tags and drops the rest.
		assertEquals("<p>Hello <b>wo</b></p>", htmlUtils.cleanHtml("<p>Hello <b>wonderful</b> world</p>", 8));
	}

	@Test
	public void appliesTheFilterRules() throws Exception {
		// 拒绝的标签连同内容一起去掉
		assertEquals("<p>a</p>", htmlUtils.cleanHtml("<p>a<iframe src=\"http://e.com/\">x</iframe>"
				+ "<form><i>y</i></form><style>p{}</style></p>"));
		// 拒绝的属性
		assertEquals("<img src=\"http://e.com/a.gif\" title=\"t\" />",
				htmlUtils.cleanHtml("<img src=\"http://e.com/a.gif\" title=\"t\" onerror=\"x()\" lowsrc=\"ftp://e.com/b\" />"));
		// style 检查
		assertEquals("<span style=\"color:red;background:url(http://e.com/a.jpg)\">s</span>",
				htmlUtils.cleanHtml("<span style=\"color:red;background:url(http://e.com/a.jpg)\">s</span>"));
		// An expression value, a url ending in .js, or a property without a value makes the whole
		// style attribute disappear.
		assertEquals("<span>s</span><span>t</span><span>u</span>",
				htmlUtils.cleanHtml("<span style=\"width:expression(x)\">s</span><span style=\"background:url(http://e.com/a.js)\">t</span>"
						+ "<span style=\"color\">u</span>"));
		// 只接受flash的embed，并禁止脚本和网络访问
		String embed = htmlUtils.cleanHtml("<embed src=\"http://e.com/a.swf\" type=\"application/x-shockwave-flash\" />"
				+ "<embed src=\"http://e.com/a.mov\" type=\"video/quicktime\" />");
		// The QuickTime embed is dropped entirely; the Flash one gains attributes that turn off
		// script access and external networking.
		assertEquals("<embed src=\"http://e.com/a.swf\" type=\"application/x-shockwave-flash\" "
				+ "allowscriptaccess=\"never\" allowNetworking=\"internal\" />", embed);
	}

	@Test
	public void turnsUbbIntoCleanHtml() throws Exception {
		String html = htmlUtils.ubb2html("[b]粗[/b] [url]http://e.com[/url]\n[flash=400,300]http://e.com/a.swf[/flash]"
				+ "[img]javascript:x()[/img]");
		// The space becomes a non-breaking space, the newline becomes a br, and the flash tag
		// becomes a restricted embed; the javascript image ends up with no src.
		assertTrue(html, html.startsWith("<b>粗</b>\u00a0<a href=\"http://e.com\">http://e.com</a><br /><embed src=\"http://e.com/a.swf\""));
		assertTrue(html, html.endsWith("allowNetworking=\"internal\" /><img />"));
	}

	@Test
	public void extractsReadableText() throws Exception {
		String html = "<p>Tom &amp; Jerry<script>x()</script> 中文</p>";
		// Entities are decoded and script text is dropped from the plain text.
		assertEquals("Tom & Jerry 中文", htmlUtils.cleanHtml2Text(html));
		// A limit of 3 cuts the text to exactly "Tom".
		assertEquals("Tom", htmlUtils.cleanHtml2Text(html, 3));
	}

	@Test
	public void dumpsParsesAndFindsImages() throws Exception {
		// dumpHtml leaves out the html wrapper, keeps every attribute including onclick, and
		// writes br as self-closed.
		assertEquals("<head><title>t</title></head><body><p id=\"a\" onclick=\"x()\">中<br /></p></body>",
				htmlUtils.dumpHtml("<html><head><title>t</title></head><body><p id=\"a\" onclick=\"x()\">中<br></p></body></html>"));
		// Dumping the found div yields only its inner markup, not the div tag itself.
		assertEquals("<p>a<i>b</i></p>",
				htmlUtils.dumpTagNode(htmlUtils.parseNode("<div><p>a<i>b</i></p></div>").findElementByName("div", true)));
		// Both the top-level and the nested images are found; comparing as sets ignores order and
		// the duplicate source.
		assertEquals(new HashSet<String>(Arrays.asList("http://e.com/1.png", "http://e.com/2.png")),
				new HashSet<String>(Arrays.asList(htmlUtils.extractImage(
						"<img src=\"http://e.com/1.png\"><p><img src=\"http://e.com/2.png\"><img src=\"http://e.com/1.png\"></p>"))));
	}

	@Test
	public void mainReadsTheSampleFile() throws Exception {
		// main reads this fixed path; the content is written in the platform's default encoding so
		// it reads back unchanged.
		File file = new File("c:/html.txt");
		FileUtils.writeStringToFile(file, "<div class=\"property\"><b>价格</b></div><div>x</div>", System.getProperty("file.encoding"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			HtmlUtils.main(new String[0]);
		} finally {
			System.setOut(out);
			FileUtils.deleteDirectory(file.getParentFile());
		}
		String text = printed.toString();
		// The filter result must echo the input. The inner markup of the property div must also
		// appear on its own line, without the closing div.
		assertTrue(text, text.contains(" filter result =<div class=\"property\"><b>价格</b></div><div>x</div>"));
		assertTrue(text, text.contains("<b>价格</b>\n"));
		assertFalse(text, text.contains("<b>价格</b></div>\n"));
	}
}
