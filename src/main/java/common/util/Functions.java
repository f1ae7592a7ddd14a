/*
 * Static text helpers for web pages: measuring, truncating and line-breaking strings where a
 * character that encodes to a two-byte GBK pair counts double, escaping text for single-quoted
 * JavaScript literals, building script that writes HTML into a page element, rendering a pager as
 * HTML links, describing a date relative to now, and rebuilding a request's query string. isGbk is
 * the shared width test behind getCharLength, toFixedString, length and breakWord, and toJS passes
 * its HTML through toJavaScript. The last three of the width methods stop counting from '&' or '<'
 * until ';' or '>', so entities and tags add almost no width.
 */
package common.util;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Functions {
	public static Log log = LogFactory.getLog(Functions.class);


	/**
	 * Ranges isGbk checks on the two bytes of a character's GBK encoding, each read as 0-255; a
	 * second byte of 127 is rejected.
	 */
	private static final int GBK_HIGH_MIN = 129;
	private static final int GBK_HIGH_MAX = 254;
	private static final int GBK_LOW_MIN = 64;
	private static final int GBK_LOW_MAX = 254;
	private static final int GBK_LOW_EXCEPTION = 127;

	
    /**
     * GBK double-byte characters count 2 and every other char counts 1, so "a中" gives 3; null or
     * empty gives 0.
     */
    public static int getCharLength(String str){
        if(str==null||"".equals(str)){
            return 0;
        }
        int gbkNum = 0;
        int asciiNum = 0;

        for (int i = 0; i < str.length(); i++){
            char c = str.charAt(i);
            boolean isGbk = isGbk(c);
            if (isGbk){
            	gbkNum ++;
            }else{
            	asciiNum ++;
            }
        }
        return gbkNum * 2 + asciiNum;
    }

	/**
	 * Encodes the single char as GBK and answers true only for a two-byte result whose bytes fall
	 * in the ranges above; any one-byte encoding gives false.
	 */
	private static boolean isGbk(char c) {
		String str = String.valueOf(c);
		byte[] b = null;
		try {
			b = str.getBytes("GBK");
		}catch(UnsupportedEncodingException uee) {
			throw new IllegalStateException("内部错误：本计算机的Java环境不支持GBK编码: " + uee.getMessage());
		}

		if (b.length == 2) {
			int ch0 = b[0];
			int ch1 = b[1];

			// Java bytes are signed, so adding 256 maps negatives into 0-255 before comparing,
			// e.g. -42 becomes 214.
			if (ch0 < 0) {
				ch0 += 256;
			}
			if (ch1 < 0) {
				ch1 += 256;
			}

			if (ch0 >= GBK_HIGH_MIN && ch0 <= GBK_HIGH_MAX &&
					ch1 >= GBK_LOW_MIN && ch1 <= GBK_LOW_MAX &&
					ch1 != GBK_LOW_EXCEPTION) {
				return true;
			}
		}

		return false;
	}


	/**
	 *将字符串转换成能够在JavaScript脚本中显示的字符串
	 *
	 *@param str String 待转换的字符串
	 *@return 转换后的字符串
	 */
	public static String toJavaScript(String str) {
		if (ValidateUtil.isNull(str)) {
			return "";
		}
		log.debug("toJavaScript:" + str);

		StringBuffer out = new StringBuffer();
		int i, sz;
		sz = str.length();
		for (i = 0; i < sz; i++) {
			char ch = str.charAt(i);
			// Single quote and backslash are escaped so the result can sit inside a single-quoted
			// literal, as toJS uses it; a double quote is copied as is, and tab, newline, form
			// feed and carriage return are dropped, not escaped.
			switch (ch) {
			case '"':
				out.append('"');
				break;
			case '\'':
				out.append('\\');
				out.append('\'');
				break;
			case '\\':
				out.append('\\');
				out.append('\\');
				break;
			case '\b':
				out.append('\\');
				out.append('b');
				break;
			case '\t':
			case '\n':
			case '\f':
			case '\r':
				break;
			default:
				out.append(ch);
				break;
			}
		}
		log.debug("out javascript" + out.toString());
		return out.toString();
	}

	/**
	 *产生保证长度的字符串，用来在用户界面中根据客户的要求决定一些字符串的长度
	 *
	 *@param str String 待处理的字符串
	 *@param length int 结果中要显示的字符串长度
	 *@return 字符串
	 *@see #toJavaScript(String str)
	 */
	public static String toFixedString(String str, int length) {
		if (ValidateUtil.isNull(str)) {
			return "";
		}
		// Together with the doubling in the loop this keeps 2*(length-1) width units: length 6
		// allows 10, i.e. five Chinese characters or ten ASCII ones.
		length--;

		// Each leading "&nbsp;" entity is six chars long and is stripped before counting starts.
		while (str.indexOf("&nbsp;") == 0) {
			str = str.substring(6);
		}

		StringBuffer sb = new StringBuffer();
		// count is false inside a tag or entity; those chars are copied but not measured, and
		// spaces are dropped only while count is true, so spaces inside tags survive.
		boolean count = true;
		for (int x = 0, y = 0; x < str.length() && y < length * 2; x++) {
			char c = str.charAt(x);
			if (c == '\n' || c == '\r' || c == '\t') {
				continue;
			}
			if (count && c == ' ') continue;

			if (isGbk(c)){
				y += 2;
				//中文一个一个的
				count = true;
			}else{
				if (c == '&' || c == '<') {
					count = false;
				}
				if (c == ';' || c == '>') {
					count = true;
				}
				if (count) {
					y++;
				}
			}
			sb.append(c);
		}

		// The ellipsis is added whenever output differs from the stripped input, which also
		// happens when only whitespace was removed.
		if (!sb.toString().equals(str)) {
			sb.append("…");
		}
		return sb.toString();
	}

	/**
	 * Unlike toFixedString every non-space char counts 1, GBK or not, and all whitespace is
	 * skipped; an entity such as "&#39321;" counts 1, for its ';'. A null str throws
	 * NullPointerException at str.length().
	 */
	public static int length(String str) {
		int ret = 0, x;

		boolean count = true;
		for (x = 0; x < str.length(); x++) {
			char c = str.charAt(x);
			if (c == '\n' || c == '\r' || c == '\t' || c == ' ') {
				continue;
			}


			boolean isGbk = isGbk(c);
			if (isGbk){
				ret ++;
				count = true;
			}else{
				if (c == '&' || c == '<') {
					count = false;
				}
				if (c == ';' || c == '>') {
					count = true;
				}
				if (count) {
					ret++;
				}
			}
		}

		return ret;
	}

	/**
	 * 验证字符串为数字
	 * @param arg
	 * @return
	 */
	public static boolean isInt(String arg) {
		// Validity rests entirely on Integer.valueOf throwing; out-of-range text such as
		// "2147483648" and text with surrounding spaces both give false.
		if (arg == null) {
			return false;
		}

		try {
			Integer.valueOf(arg);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	/**
	 * 验证字符串为浮点数
	 * @param arg
	 * @return
	 */
	public static boolean isFloat(String arg) {
		if (arg == null) {
			return false;
		}

		try {
			// Float.valueOf trims whitespace and accepts forms such as "1e3" or "NaN", so this
			// test is looser than isInt.
			Float.valueOf(arg);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	/**
	 * 验证字符串为长整数
	 * @param arg
	 * @return
	 */
	public static boolean isLong(String arg) {
		if (arg == null) {
			return false;
		}

		try {
			Long.valueOf(arg);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	/**
	 * 验证字符串超过指定的长度
	 * @param value
	 * @param length
	 * @return
	 */
	public static boolean exceedLength(String value, int length) {

		// Also true for null, blank, or the literal "null" after trimming, so it doubles as a
		// missing-value check; the length test uses the untrimmed value.
		if ((value == null)
				|| ("").equals(value.trim())
				|| ("null").equals(value.trim())
				|| value.length() > length) {
			return true;
		} else {
			return false;
		}
	}


    public static String toJS(String div, String html){
        log.debug("html="+html);

        // With no target element the HTML is simply emitted with document.write at the script's
        // position.
        if(ValidateUtil.isNull(div)){
            return "document.write('"+toJavaScript(html)+"')";
        }

        // Sixty-four random letters are appended to the variable name so several snippets on one
        // page don't clash.
        String suffix = RandomStringUtils.randomAlphabetic(64);

        // The generated script looks the element up by id, falls back to the first element with
        // that name, and sets innerHTML only if one was found.
        String template = "var oldTag__111111__ = document.getElementById(\"__000000__\");" +
            "if(oldTag__111111__ == null) {" +
            "oldTag__111111__ = document.getElementsByName(\"__000000__\");" +
            "if(oldTag__111111__.length > 0) oldTag__111111__ = oldTag__111111__[0];" +
            "}" +
            "if (oldTag__111111__){" +
                "oldTag__111111__.innerHTML = '";

        // __000000__ 替换为元素名，__111111__ 替换为随机后缀，避免变量名冲突
        template = template.replaceAll("__000000__",div);
        template = template.replaceAll("__111111__",suffix);
        // The escaped HTML closes the single-quoted innerHTML value, then the if block is closed.
        template = template + toJavaScript(html)+"';"+
            		"}";

        return template;
    }

    /**
    * 返回2007样式分页
    * @param indexPage
    * @param pageSize
    * @param totals
    * @param url  {0} -> page
    * @return
    */
    public static String page2007(int indexPage, int pageSize, int totals, String url) {
        // indexPage is zero-based while link labels are one-based; url is a MessageFormat pattern
        // whose {0} receives the zero-based index.
        if (totals <= 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        if (pageSize <= 0) {
            pageSize = 10;
        }

        // An index past the last page falls back to the first page.
        if (indexPage * pageSize >= totals) {
            indexPage = 0;
        }

        // Ceiling division: 25 rows at 10 per page give 3 pages.
        int totalPage = totals / pageSize;
        if (totals % pageSize > 0) {
            totalPage++;
        }
        //上一页
        if (indexPage > 0) {
            sb.append("<a href=\""+ MessageFormat.format(url, new Integer(indexPage-1)) +"\" class=\"page pagePrev\">上一页</a>");
        }else{
            sb.append("<span class=\"page pagePrev pageDisabled\">上一页</span>");
        }
        //第1页
        if (totalPage >= 1) {
           sb.append("<a href=\""+ MessageFormat.format(url, new Integer(0)) +"\" class=\"page "+ (indexPage == 0?"pageCurrent":"") +"\">1</a>");
        }
        //第2页
        if (totalPage >= 2) {
            sb.append("<a href=\""+ MessageFormat.format(url, new Integer( 1)) +"\" class=\"page  "+ (indexPage == 1?"pageCurrent":"") +"\">2</a>");
        }
        // From five pages on, a window around center is drawn between the fixed first two and last
        // two links; with fewer pages those fixed links cover every page.
        if (totalPage >= 5) {
            int center = 0;
            // center stays within 2..totalPage-2. With 10 pages and indexPage 5 the window gives
            // labels 3-8 with 6 current, then 9 and 10, and no ellipsis on either side.
            if(indexPage <= 2){
                center = 2;
            }else{
                center = indexPage;
                if(center >= totalPage -2){
                    center =totalPage-2;
                }
            }
            //省略号 （左）
            if(center > 5){
                sb.append("<span class=\"page pageMore\">…</span>");
            }
            //循环打印中间部分的页数
            for (int i = 3;i>=1;i--){
                if(center - i >= 2){
                   sb.append("<a href=\""+ MessageFormat.format(url, new Integer(center - i)) +"\" class=\"page \">"+ (center - i+1) +"</a>");
                }
            }

            // When center is clamped to totalPage-2 that page is drawn by the pageLast1 link
            // below, so it is skipped here.
            if(center>1 && center<totalPage-2) {
                sb.append("<a href=\""+ MessageFormat.format(url, new Integer(center )) +"\" class=\"page "+ (indexPage == center?"pageCurrent":"") +"\">"+ (center+1) +"</a>");
            }

            for (int i = 1;i<=3;i++){
                if(center + i < totalPage-2){
                   sb.append("<a href=\""+ MessageFormat.format(url, new Integer(center + i)) +"\" class=\"page \">"+ (center + i+1) +"</a>");
                }
            }

            //省略号（右）
            if(center < totalPage - 6){
               sb.append("<span class=\"page pageMore\">…</span>");
            }
        }

        if (totalPage >= 4) {
          sb.append("<a href=\""+ MessageFormat.format(url, new Integer(totalPage - 2 )) +"\" class=\"page pageLast1 "+ (indexPage == totalPage-2 ?"pageCurrent":"") +"\">"+ (totalPage - 1) +"</a>");
        }
        if (totalPage >= 3) {
          sb.append("<a href=\""+ MessageFormat.format(url, new Integer(totalPage - 1 )) +"\" class=\"page pageLast0 "+ (indexPage == totalPage - 1?"pageCurrent":"") +"\">"+ totalPage +"</a>");
        }

        // Next is disabled on the last page.
        if (indexPage + 1 < totalPage) {
          sb.append("<a href=\""+ MessageFormat.format(url, new Integer(indexPage + 1)) +"\" class=\"page pageNext\">下一页</a>");
        }else{
           sb.append("<span class=\"page pageNext pageDisabled\">下一页</span>");
        }

        return sb.toString();
    }

    public static String formatDate(Date date) {
        // Elapsed milliseconds pick the largest unit exceeded, truncated by integer division:
        // 5,400,000 ms (90 minutes) gives one hour; a null date throws NullPointerException.
        long time = System.currentTimeMillis() - date.getTime();
        // A date in the future gets fixed text instead of a negative count.
        if (time<0)
            return "在不久的将来";
        else if(time>2592000000l){
            //30天之前显示yyyy-MM-dd
            SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
            // Beyond 30 days (2,592,000,000 ms) the calendar date is shown.
            return sdf.format(date);
        }else if(time>604800000)    //86400000L*7L
            return time/604800000l + "周以前";
        else if(time>86400000l)
            return time/86400000l + "天以前";
        else if(time>3600000)
            return time/3600000 + "小时以前";
        else if(time>60000)
            return time/60000 + "分钟以前";
        else if(time>1000)
            return time/1000 + "秒钟以前";
        else
            return "就在刚才";
    }

    /**
     * Inserts "<br>" each time the running width reaches length, measured like toFixedString, so
     * length 6 breaks after every three Chinese characters; blank input gives "".
     */
    public static String breakWord(String str, int length){
        if(ValidateUtil.isNull(str)){
            return "";
        }

        StringBuffer sb = new StringBuffer();
        boolean count = true;
        for (int x = 0, y = 0; x < str.length(); x++) {
            char c = str.charAt(x);
            if (c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            // A space inside a tag or entity bypasses counting and the break check, so no "<br>"
            // can land inside a tag.
            if (count || c != ' ') {
                if (isGbk(c)){
                    y += 2;
                    //中文一个一个的
                    count = true;
                }else{
                    if (c == '&' || c == '<') {
                        count = false;
                    }
                    if (c == ';' || c == '>') {
                        count = true;
                    }
                    if (count) {
                        y++;
                    }
                }
                sb.append(c);
                // Checked after appending with >=, so a double-width char that jumps from length-1
                // to length+1 still triggers a break, and the overflow is dropped by the reset.
                if(y>= length){
                    sb.append("<br>");
                    y=0;
                }
            }else{
               sb.append(c);
            }
        }
        return sb.toString();
    }
    
    
    public static String getQueryString(HttpServletRequest request) {
        Map paramMap = request.getParameterMap();
        if (paramMap.isEmpty()) {
            return null;
        }
        
        // Copying into a TreeMap sorts parameter names, so the output order is stable.
        Set paramSet = (new TreeMap(paramMap)).entrySet();
        StringBuffer buf = new StringBuffer();
        boolean first = true;

        Iterator it = paramSet.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String[] values = (String[]) entry.getValue();
            // Each value of a multi-valued parameter becomes its own key=value pair, and values
            // are appended as the request returns them.
            for (int i = 0; i < values.length; i++) {
                String key = (String) entry.getKey();
                if (key.length() == 10 && "jsessionid".equals(key)) {
                    continue;
                }
                if (first) {
                    first = false;
                } else {
                    buf.append('&');
                }
                buf.append(key).append('=').append(values[i]);
            }
        }
        // null results both from no parameters and from a request whose only parameter is
        // jsessionid.
        if (buf.length() == 0) {
            return null;
        } else {
            return buf.toString();
        }
    }    

    public static void main(String[] arg){
        String chinese = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;我是中           国人民的儿子<img src='' />123445<b>我深爱着我的祖国和人民</b>！";
        String html    = "&#39321;&#22856;&#23572;&#28070;&#27901;&#20445;&#28287;&#38754;&#33180;";
        // Prints 9 here, one per entity in html.
        System.out.println(Functions.length(html));
        // All nine entities fit the width of 10, so the output equals the input and no ellipsis is
        // added.
        System.out.println(Functions.toFixedString(html,6));
        System.out.println(Functions.breakWord(chinese,6));
    }
}
