/*
 * Counts suspicious actions per key and issues verification codes, all stored through an injected
 * cache provider. cheat adds to a counter stored under the cheat prefix plus the key, and isCheat
 * compares that counter with a threshold; the request overloads use the client address from
 * WebUtil.getIp as the key. genVerifyCode puts a random token in a cookie, returns a digit code
 * and caches the hash of token|code for 600 seconds. validateVerifyCode rebuilds that hash from
 * the cookie and the submitted code, and on a match it deletes the entry. setCacheProvider must be
 * called before init, which asserts that the provider is present.
 */
package common.web;

import common.util.ConvertUtil;
import common.util.ValidateUtil;
import common.util.WebUtil;

import java.security.SecureRandom;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

import projects.common.cache.CacheContent;
import projects.common.cache.ICacheProvider;

public class AntiCheatUtils {

	public static Log log = LogFactory.getLog(AntiCheatUtils.class);
	/**
	 * One SecureRandom, shared by every instance, supplies both the cookie token and the digits of
	 * the code.
	 */
	private static final SecureRandom secureRandom = new SecureRandom();
	/**
	 * Must be injected through setCacheProvider before init or any other call, because every
	 * operation goes through it.
	 */
	private ICacheProvider cacheProvider = null;



	private String cacheGroup = "antiCheatUtils";
	/**
	 * Counters are named with this prefix plus the key, which keeps them apart from verification
	 * entries, whose name is the bare hash.
	 */
	private String cacheCheatPrefix = "CHEAT_";
	private String cacheVerifyPrefix = "VERIFY_";

	/**
	 * Fails at startup through Assert.notNull when no cache provider was injected.
	 */
	public void init() {
		Assert.notNull(cacheProvider);
		log.info("AntiCheatUtils 启动.cacheProvider=" + cacheProvider);
	}

	public void destroy() {
		Assert.notNull(cacheProvider);
		log.info("AntiCheatUtils 停止.");
	}

	/**
	 * Uses the client address as the key, with the default threshold of 5.
	 */
	public boolean isCheat(HttpServletRequest request) {
		return isCheat(WebUtil.getIp(request));
	}

	public boolean isCheat(HttpServletRequest request, int counts) {
		return isCheat(WebUtil.getIp(request), counts);
	}

	/**
	 * 判断指定的key是否作弊.
	 * 
	 * @param key
	 * @return
	 */
	public boolean isCheat(String key) {
		// Default threshold: the key counts as cheating once cheat has been recorded five times
		// while its entry lives.
		return isCheat(key, 5);
	}

	/**
	 * 设置指定的key作弊.缓存时间1分钟.
	 * 
	 * @param key
	 */
	public void cheat(String key) {
		// A missing entry is created with a count of 0 and a cache time of 60, and the count on
		// the entry is then raised by one, so the first call leaves 1. Provider errors are logged
		// and swallowed.
		try {
			CacheContent cache = this.cacheProvider.getFromCache(cacheCheatPrefix + key);
			if (cache == null) {
				cache = new CacheContent();
				cache.setCacheTime(60);
				cache.setCacheGroup(this.cacheGroup);
				cache.setType(CacheContent.CacheType.block);
				cache.setKey(key);
				cache.setContent(new Integer(0));
				this.cacheProvider.putIntoCache(cacheCheatPrefix + key, cache);
			}
			Integer have = (Integer) cache.getContent();
			have++;
			cache.setContent(new Integer(have));
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * 判断指定的key是否作弊.
	 * 
	 * @param key
	 * @param counts
	 * @return
	 */
	public boolean isCheat(String key, int counts) {
		// Returns true only when the cached count reaches counts; for example, with counts 3 a
		// stored 3 gives true and a stored 2 gives false. A missing entry, content that is not an
		// Integer, or any exception gives false.
		try {
			CacheContent cache = this.cacheProvider.getFromCache(cacheCheatPrefix + key);
			if (cache == null)
				return false;
			if (cache.getContent() instanceof Integer) {
				Integer have = (Integer) cache.getContent();
				return (have >= counts);
			} else {
				return false;
			}
		} catch (Exception e) {
			log.error(e);
			return false;
		}
	}

	/**
	 * 生成指定长度的验证码.
	 * 
	 * @param length
	 * @return
	 */
	public String genVerifyCode(HttpServletRequest request, HttpServletResponse response, int length) {
		try {
			// A 32-character token of letters and digits binds the code to this browser through a
			// cookie. The cookie lives 600 seconds, the same as the cache entry.
			String token = RandomStringUtils.random(32, 0, 0, true, true, null, secureRandom);
            Cookie cookie = new Cookie("verfiyCode",token);
            cookie.setMaxAge(600);
            response.addCookie(cookie);

			// The code contains digits only, and only the hash of token|code is stored, so the
			// cache never holds the plain code.
			String code = RandomStringUtils.random(length, 0, 0, false, true, null, secureRandom);
			String key = ConvertUtil.encodeSHA(token + "|" + code);
			log.debug("generate verifycode, length=" + length);

			CacheContent cache = new CacheContent();
			cache.setCacheTime(600);
			cache.setCacheGroup(this.cacheGroup);
			cache.setType(CacheContent.CacheType.block);
			cache.setKey(key);
			// The key and the content are both the hash; validateVerifyCode checks that the stored
			// content equals the hash it computes again.
			cache.setContent(key);
			this.cacheProvider.putIntoCache(key, cache);
			return code;
		} catch (Exception e) {
			// On failure it logs the error and returns a fixed string instead of a new code.
			log.error(e);
			return "7712";
		}
	}

	/**
	 * 判断验证码是否正确.
	 * 
	 * @param request
	 * @param response
	 * @param code
	 * @return
	 */
	public boolean validateVerifyCode(HttpServletRequest request, HttpServletResponse response, String code) {
		try {
			String token = null;
            // If several cookies carry this name, the last one in the array is used.
            Cookie[] cookies = request.getCookies();
            for (int i = 0; cookies != null && i < cookies.length; i++) {
                if ("verfiyCode".equals(cookies[i].getName())) {
                	token = cookies[i].getValue();
                }
            }
            
			log.debug("verify verifycode");
			// A missing cookie or a blank code fails without a cache lookup.
			if (ValidateUtil.isNull(code) || ValidateUtil.isNull(token)) {
				return false;
			}
			String key = ConvertUtil.encodeSHA(token + "|" + code);
			CacheContent cache = this.cacheProvider.getFromCache(key);
			if (cache == null) {
				return false;
			}

			if (key.equals(cache.getContent())) {
				// Removing the entry on success means the same token and code cannot pass a second
				// time.
				this.cacheProvider.removeFromCache(key);
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			// Errors are logged and count as a failed check.
			log.error(e);
			return false;
		}
	}

	public ICacheProvider getCacheProvider() {
		return cacheProvider;
	}

	public void setCacheProvider(ICacheProvider cacheProvider) {
		this.cacheProvider = cacheProvider;
	}

	public String getCacheGroup() {
		return cacheGroup;
	}

	public void setCacheGroup(String cacheGroup) {
		this.cacheGroup = cacheGroup;
	}

	public String getCacheCheatPrefix() {
		return cacheCheatPrefix;
	}

	public void setCacheCheatPrefix(String cacheCheatPrefix) {
		this.cacheCheatPrefix = cacheCheatPrefix;
	}

	public String getCacheVerifyPrefix() {
		return cacheVerifyPrefix;
	}

	public void setCacheVerifyPrefix(String cacheVerifyPrefix) {
		this.cacheVerifyPrefix = cacheVerifyPrefix;
	}
}
