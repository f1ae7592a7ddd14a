/*
 * Key-based get, put and remove operations over CacheContent entries, implemented by
 * MemoryCacheProvider.
 */
package projects.common.cache;

/**
 * 缓存的接口.
 */
public interface ICacheProvider {
	/**
	 * @param key
	 * @return 缓存的内容，没有或者已经过期时返回null
	 */
	public CacheContent getFromCache(String key);

	public void putIntoCache(String key, CacheContent content);

	public void removeFromCache(String key);
}
