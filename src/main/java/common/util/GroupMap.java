/*
 * A MultiHashMap that also records each distinct key in first-insertion order; put files the value
 * under its key as usual, getKeys exposes that order, and getValue returns the first value stored
 * for a key, or null.
 */
package common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.MultiHashMap;

/**
 * 增加了getKeys方法的Map
 */
public class GroupMap extends MultiHashMap {
	private static final long serialVersionUID = -6001666539316226119L;

	private List keys = new ArrayList();

	@Override
	public Object put(Object key, Object value) {
		if(!keys.contains(key)){
			keys.add(key);
		}
		return super.put(key, value);
	}

	/**
	 * Returns the live list, so changes made by callers alter the recorded order.
	 */
	public List getKeys(){
		return this.keys;
	}

	public Object getValue(String key) {
		if (this.get(key) != null) {
			Collection collection = (Collection)this.get(key);
			Iterator iterator = collection.iterator();
			return iterator.next();
		}

		return null;
	}
}
