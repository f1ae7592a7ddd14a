package common.web.html;

import java.util.Map;

public class StandardHtmlFilter implements IHtmlCleanFilter {

	public boolean acceptAttribute(String tagName, String attrName,
			String attrValue) {
		// Rejects names such as onclick, as well as names with hyphens or colons such as xml:lang,
		// which fail \w+.
		if (attrName.startsWith("on") || !attrName.matches("\\w+"))
			return false;
		if (attrName
				.matches("dynsrc|href|lowsrc|src|background|value|action|bgsound")) {
			if (attrValue != null && !attrValue.startsWith("http://"))
				return false;
		}

		if ("style".equals(attrName) && attrValue != null) {
			// Java's split drops trailing empty pieces, so "color:red;" passes, while "color:red;
			// " leaves a piece without a colon and is rejected.
			String[] csses = attrValue.split(";");
			for (int i = 0; i < csses.length; i++) {
				if (csses[i].indexOf(":") < 0)
					return false;
				String cssName = csses[i].substring(0, csses[i].indexOf(":"))
						.toLowerCase().trim();
				String cssValue = csses[i].substring(csses[i].indexOf(":") + 1)
						.toLowerCase().trim();
				if ("".equals(cssName.trim()) || "".equals(cssValue))
					return false;

				if (cssValue.startsWith("expression"))
					return false;

				// The value is checked after lowercasing, so "red !important" fails on '!' and
				// quoted url('...') values fail on the quote.
				String validchars = "abcdefghijklmnopqrstuvwxyz0123456789/.()_:- #";
				for (int j = 0; j < cssValue.length(); j++) {
					char check = cssValue.charAt(j);
					if (validchars.indexOf(check) < 0)
						return false;
				}

				if (cssValue.startsWith("url") && cssValue.indexOf("(") > 0
						&& cssValue.indexOf(")") > 0) {
					String url = cssValue.substring(cssValue.indexOf("(") + 1,
							cssValue.indexOf(")"));
					if (!url.startsWith("http://"))
						return false;
					if (!(url.endsWith(".jpg") || url.endsWith(".gif") || url
							.endsWith(".png"))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean acceptTag(String name, Map attributes) {
		if (!name.matches("\\w+"))
			return false;
		// Each alternative must match the whole tag name.
		if (name
				.matches("isindex|area|meta|applet|base|basefont|bgsound|blink|body|frame|frameset|head|html|ilayer|iframe|layer|link|meta|title|script|style|input|textarea|select|option|form|object|param|marquee")) {
			return false;
		}
		if ("embed".equals(name)) {
			// Only an exact Flash type is allowed, and accepted embeds have script access and
			// networking options forced into the attribute map, which must therefore be writable.
			if (!"application/x-shockwave-flash".equals(attributes.get("type"))) {
				return false;
			} else {
				attributes.put("allowscriptaccess", "never");
				attributes.put("allowNetworking", "internal");
				return true;
			}
		}
		return true;
	}
}
