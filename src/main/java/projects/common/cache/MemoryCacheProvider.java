/*
 * Keeps values and expiry times in two concurrent maps under the same key. A read evicts its key
 * first if it has expired, and every put first sweeps all expired entries. Keys with no expiry
 * entry are returned as stored.
 */
package projects.common.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存里的缓存，取出的是放入的同一个对象，超过cacheTime秒后失效.
 */
public class MemoryCacheProvider implements ICacheProvider {

	private Map<String, CacheContent> contents = new ConcurrentHashMap<String, CacheContent>();
	private Map<String, Long> expires = new ConcurrentHashMap<String, Long>();

	public CacheContent getFromCache(String key) {
		Long expire = expires.get(key);
		// An expiry equal to now counts as expired, so a cacheTime of 0 makes an entry unreadable
		// at once.
		if (expire != null && expire.longValue() <= System.currentTimeMillis()) {
			removeFromCache(key);
		}
		return contents.get(key);
	}

	public void putIntoCache(String key, CacheContent content) {
		// 顺便清除过期的内容
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<String, Long>> it = expires.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Long> entry = it.next();
			if (entry.getValue().longValue() <= now) {
				contents.remove(entry.getKey());
				it.remove();
			}
		}
		// The 1000L makes the product a long; a cacheTime of 3000000 multiplied by the int 1000
		// would overflow int.
		expires.put(key, new Long(now + content.getCacheTime() * 1000L));
		contents.put(key, content);
	}

	public void removeFromCache(String key) {
		expires.remove(key);
		contents.remove(key);
	}
}
