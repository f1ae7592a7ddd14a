/*
 * Checks the page helpers in Functions: text width, truncation, line breaking, JavaScript output,
 * number checks, relative date labels, pager HTML and query-string rebuilding. It also checks the
 * first line printed by main and the key order of GroupMap.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class FunctionsTest {

	@Test
	public void helpsPagesWithText() {
		// The expected 3 is a Chinese character counted as 2 plus a letter counted as 1.
		assertEquals(3, Functions.getCharLength("中a"));
		assertEquals(3, Functions.length("中 &amp;x"));
		// With a limit of 3 the result keeps two Chinese characters and adds an ellipsis; a string
		// within the limit comes back unchanged.
		assertEquals("中国…", Functions.toFixedString("中国人民abc", 3));
		assertEquals("ab", Functions.toFixedString("ab", 3));
		// Width 4 holds two Chinese characters or four letters, which gives the breaks 中国 | 人民 |
		// abcd | ef.
		assertEquals("中国<br>人民<br>abcd<br>ef", Functions.breakWord("中国人民abcdef", 4));
		// A null id yields document.write; the single quote is escaped and the trailing newline
		// does not appear.
		assertEquals("document.write('it\\'s \"a\"')", Functions.toJS(null, "it's \"a\"\n"));
		String js = Functions.toJS("box", "it's");
		// The backreference \1 makes sure the same generated 64-character variable name is used in
		// all three places.
		assertTrue(js, js.matches("var oldTag(\\w{64}) = document.getElementById\\(\"box\"\\);.*"
				+ "if \\(oldTag\\1\\)\\{oldTag\\1.innerHTML = 'it\\\\'s';\\}"));

		assertTrue(Functions.isInt("12") && Functions.isFloat("1.5") && Functions.isLong("99999999999"));
		assertFalse(Functions.isInt("1.5") || Functions.isFloat("x") || Functions.isLong(null));
		// The test expects a blank string to count as exceeding, four letters to exceed 3 and
		// exactly three not to.
		assertTrue(Functions.exceedLength(" ", 3) && Functions.exceedLength("abcd", 3));
		assertFalse(Functions.exceedLength("abc", 3));
	}

	@Test
	public void formatsDatesAndPages() {
		long now = System.currentTimeMillis();
		// 3 days back reads as 3 days ago; 15 days reads as 2 weeks (15 / 7 = 2); a future time
		// gives a fixed phrase; an old date is printed as year-month-day.
		assertEquals("3天以前", Functions.formatDate(new Date(now - 3 * 86400000L)));
		assertEquals("2周以前", Functions.formatDate(new Date(now - 15 * 86400000L)));
		assertEquals("在不久的将来", Functions.formatDate(new Date(now + 100000)));
		assertEquals("2010-01-01", Functions.formatDate(new java.sql.Date(110, 0, 1)));

		// Page index 3 (zero-based), 10 per page and 95 rows give 10 pages. Links use zero-based p
		// while labels are one-based, so page 4 is current. Pages 1 to 7 are shown, then an
		// ellipsis, then the last two, with previous at p=2 and next at p=4.
		assertEquals("<a href=\"list?p=2\" class=\"page pagePrev\">上一页</a>"
				+ "<a href=\"list?p=0\" class=\"page \">1</a><a href=\"list?p=1\" class=\"page  \">2</a>"
				+ "<a href=\"list?p=2\" class=\"page \">3</a><a href=\"list?p=3\" class=\"page pageCurrent\">4</a>"
				+ "<a href=\"list?p=4\" class=\"page \">5</a><a href=\"list?p=5\" class=\"page \">6</a>"
				+ "<a href=\"list?p=6\" class=\"page \">7</a><span class=\"page pageMore\">…</span>"
				+ "<a href=\"list?p=8\" class=\"page pageLast1 \">9</a><a href=\"list?p=9\" class=\"page pageLast0 \">10</a>"
				+ "<a href=\"list?p=4\" class=\"page pageNext\">下一页</a>",
				Functions.page2007(3, 10, 95, "list?p={0}"));
		// With no rows the pager renders nothing.
		assertEquals("", Functions.page2007(0, 10, 0, "list?p={0}"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		// A request without parameters gives null, not an empty string.
		assertNull(Functions.getQueryString(request));
		request.addParameter("b", new String[] { "2", "3" });
		request.addParameter("a", "1");
		request.addParameter("jsessionid", "x");
		// Names come out sorted, each value of a repeated name is written separately, and
		// jsessionid is left out.
		assertEquals("a=1&b=2&b=3", Functions.getQueryString(request));
	}

	@Test
	public void mainPrintsItsSamples() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured with autoflush and restored in finally, so a throwing main cannot
		// leave System.out redirected.
		System.setOut(new PrintStream(printed, true));
		try {
			Functions.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("9" + System.getProperty("line.separator")));
	}

	@Test
	public void groupMapKeepsKeysInFirstPutOrder() {
		GroupMap map = new GroupMap();
		map.put("b", "1");
		map.put("a", "2");
		map.put("b", "3");
		// Keys keep their first-put order, a repeated put does not move a key, and getValue
		// returns the first value stored.
		assertEquals(Arrays.asList("b", "a"), map.getKeys());
		assertEquals("1", map.getValue("b"));
		assertNull(map.getValue("z"));
	}
}
