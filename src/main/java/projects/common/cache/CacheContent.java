/*
 * Mutable bean holding a cached value with its key, lifetime in seconds, group and kind.
 * MemoryCacheProvider turns the lifetime into an expiry time at insertion, so zero or a negative
 * value makes the entry expire at once. Because the class is Serializable, a provider can store it
 * in serialized form.
 */
package projects.common.cache;

import java.io.Serializable;

/**
 * 放在缓存里的内容.
 */
public class CacheContent implements Serializable {
	private static final long serialVersionUID = 7412960273829561036L;

	/**
	 * 缓存的类型.
	 */
	public enum CacheType {
		block
	}

	private String key;
	private Object content;
	/**
	 * 缓存时间，单位秒.
	 */
	private int cacheTime;
	private String cacheGroup;
	private CacheType type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public int getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(int cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getCacheGroup() {
		return cacheGroup;
	}

	public void setCacheGroup(String cacheGroup) {
		this.cacheGroup = cacheGroup;
	}

	public CacheType getType() {
		return type;
	}

	public void setType(CacheType type) {
		this.type = type;
	}
}
