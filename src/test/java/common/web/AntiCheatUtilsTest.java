/*
 * Exercises the AntiCheatUtils bean from the Spring context. It covers per-key cheat counters
 * under default and explicit thresholds, keys taken from the request's remote address, a numeric
 * verify code carried in a cookie, and time-based expiry in the cache provider.
 */
package common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.util.BeansUtil;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import projects.common.cache.CacheContent;
import projects.common.cache.ICacheProvider;

public class AntiCheatUtilsTest {

	private AntiCheatUtils antiCheatUtils = (AntiCheatUtils) BeansUtil.getBean("antiCheatUtils");

	@Test
	public void countsCheatsPerKey() {
		for (int i = 0; i < 4; i++) {
			antiCheatUtils.cheat("k");
		}
		// Four cheats stay below the default threshold but reach an explicit threshold of 3; the
		// fifth cheat then reaches the default.
		assertFalse(antiCheatUtils.isCheat("k"));
		assertTrue(antiCheatUtils.isCheat("k", 3));
		antiCheatUtils.cheat("k");
		assertTrue(antiCheatUtils.isCheat("k"));
		assertFalse(antiCheatUtils.isCheat("other"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr("127.0.0.9");
		antiCheatUtils.cheat("127.0.0.9");
		// The request variant keys on the remote address, so one cheat meets a threshold of 1 but
		// not the default.
		assertTrue(antiCheatUtils.isCheat(request, 1));
		assertFalse(antiCheatUtils.isCheat(request));
	}

	@Test
	public void verifyCodePassesOnceWithItsCookie() {
		MockHttpServletResponse response = new MockHttpServletResponse();
		String code = antiCheatUtils.genVerifyCode(new MockHttpServletRequest(), response, 4);
		assertTrue(code, code.matches("\\d{4}"));
		// The cookie is looked up under the exact name the code writes.
		Cookie cookie = response.getCookie("verfiyCode");

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(cookie);
		// Chooses a wrong code that can never equal the generated one.
		assertFalse(antiCheatUtils.validateVerifyCode(request, response, code.equals("0000") ? "1111" : "0000"));
		assertFalse(antiCheatUtils.validateVerifyCode(request, response, ""));
		// The right code without its cookie fails; with the cookie it passes once, and a second
		// use fails.
		assertFalse(antiCheatUtils.validateVerifyCode(new MockHttpServletRequest(), response, code));
		assertTrue(antiCheatUtils.validateVerifyCode(request, response, code));
		assertFalse(antiCheatUtils.validateVerifyCode(request, response, code));
	}

	@Test
	public void cacheForgetsAnEntryAfterItsTime() throws Exception {
		ICacheProvider cacheProvider = antiCheatUtils.getCacheProvider();
		CacheContent content = new CacheContent();
		// The test treats this unit as seconds, since a 1100 ms sleep is expected to expire the
		// entry.
		content.setCacheTime(1);
		cacheProvider.putIntoCache("expiring", content);
		assertSame(content, cacheProvider.getFromCache("expiring"));
		Thread.sleep(1100);
		assertNull(cacheProvider.getFromCache("expiring"));
	}
}
