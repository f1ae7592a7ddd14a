/*
 * Converts UBB text to HTML in one pass of regular-expression replacements applied in a fixed
 * order. Angle brackets are escaped first, so markup typed by the user stays literal text. Line
 * breaks then become <br> and the remaining whitespace becomes &nbsp;, and after that each bracket
 * tag pair is swapped for its HTML form.
 */
package common.web.html;

public class StandardUbbTagProvider implements IUbbTagProvider {

	public String toHtml(String ubb) {
		ubb = ubb.replaceAll("<", "&lt;");
		ubb = ubb.replaceAll(">", "&gt;");
		// Runs before the \s replacement; otherwise line breaks, which \s also matches, would
		// become &nbsp;. Because no newline is left afterwards, the (.+?) patterns below can span
		// what were separate lines.
		ubb = ubb.replaceAll("(?:\\r\\n|\\n|\\r)", "<br>");
		// Spaces inside tag arguments are also replaced; for example, [font=Arial Black] yields
		// font-family:Arial&nbsp;Black.
		ubb = ubb.replaceAll("\\s", "&nbsp;");
		// The plain [url] form needs ] straight after url, so it does not match [url=...], which
		// the next line handles.
		ubb = ubb.replaceAll("\\[url\\](.+?)\\[\\/url]",
				"<a href=\"$1\">$1</a>");
		ubb = ubb.replaceAll("\\[url\\=([^\\]]+)](.+?)\\[\\/url]",
				"<a href=\"$1\">$2</a>");
		ubb = ubb
				.replaceAll("\\[email\\](.+?)\\[\\/email]",
						"<a href=\"mailto:$1\">$1</a>");
		// Each pair is matched lazily in a single pass, so a nested pair of the same tag, such as
		// [b][b]x[/b][/b], gives <b>[b]x</b>[/b].
		ubb = ubb.replaceAll("\\[b\\](.+?)\\[\\/b]", "<b>$1</b>");
		ubb = ubb.replaceAll("\\[i\\](.+?)\\[\\/i]", "<i>$1</i>");
		ubb = ubb.replaceAll("\\[u\\](.+?)\\[\\/u]", "<u>$1</u>");
		ubb = ubb.replaceAll("\\[s\\](.+?)\\[\\/s]", "<strike>$1</strike>");
		ubb = ubb.replaceAll("\\[img\\](.+?)\\[\\/img]", "<img src=\"$1\" />");
		ubb = ubb.replaceAll("\\[code\\](.+?)\\[\\/code]", "<pre>$1</pre>");
		ubb = ubb.replaceAll("\\[quote\\](.+?)\\[\\/quote]",
				"<blockquote>$1</blockquote>");
		ubb = ubb.replaceAll("\\[sub\\](.+?)\\[\\/sub]", "<sub>$1</sub>");
		ubb = ubb.replaceAll("\\[sup\\](.+?)\\[\\/sup]", "<sup>$1</sup>");
		ubb = ubb.replaceAll("\\[h1\\](.+?)\\[\\/h1]", "<h1>$1</h1>");
		ubb = ubb.replaceAll("\\[h2\\](.+?)\\[\\/h2]", "<h2>$1</h2>");
		ubb = ubb.replaceAll("\\[h3\\](.+?)\\[\\/h3]", "<h3>$1</h3>");
		ubb = ubb.replaceAll("\\[h4\\](.+?)\\[\\/h4]", "<h4>$1</h4>");
		ubb = ubb.replaceAll("\\[h5\\](.+?)\\[\\/h5]", "<h5>$1</h5>");
		ubb = ubb.replaceAll("\\[h6\\](.+?)\\[\\/h6]", "<h6>$1</h6>");
		ubb = ubb.replaceAll("\\[font\\=([^\\]]+)](.+?)\\[\\/font]",
				"<span style=\"font-family:$1\">$2</span>");
		ubb = ubb.replaceAll("\\[size\\=([^\\]]+)](.+?)\\[\\/size]",
				"<span style=\"font-size:$1\">$2</span>");
		ubb = ubb.replaceAll("\\[color\\=([^\\]]+)](.+?)\\[\\/color]",
				"<span style=\"color:$1\">$2</span>");
		ubb = ubb.replaceAll("\\[align\\=([^\\]]+)](.+?)\\[\\/align]",
				"<div style=\"text-align:$1\">$2</div>");
		// Width and height must be digits. The type attribute is written as Flash, so
		// StandardHtmlFilter accepts the embed.
		ubb = ubb
				.replaceAll(
						"\\[flash\\=(\\d+),(\\d+)](.+?)\\[\\/flash]",
						"<embed src=\"$3\" width=\"$1\" height=\"$2\" loop=\"false\" quality=\"high\" pluginspage=\"http://www.adobe.com/shockwave/download/download.cgi?P1_Prod_Version=ShockwaveFlash\" type=\"application/x-shockwave-flash\" play=\"false\" allowscriptaccess=\"never\"></embed>");
		return ubb;
	}
}
