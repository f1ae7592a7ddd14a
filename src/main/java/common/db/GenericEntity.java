/*
 * Base bean for entities. It builds toString output by reflection, has a description hook that
 * EntityUtil replaces by introspection when it returns null, and converts readable bean properties
 * to JSON.
 */
package common.db;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class GenericEntity implements IEntity {
	private static final long serialVersionUID = 4050206349168425014L;

	public String toString() {
		return toString(false);
	}

	public String toString(boolean all) {
		if (all)
			return ReflectionToStringBuilder.toString(this);
		return new ReflectionToStringBuilder(this) {
			// Only fields declared in IEntity or in a type IEntity can be assigned to are
			// rejected, so the fields of entity classes are printed.
			protected boolean accept(Field field) {
				// exclude super class
				if (field.getDeclaringClass().isAssignableFrom(IEntity.class))
					return false;
				return true;
			}
		}.toString();
	}

	public EntityDescription getDesc() {
		// A subclass may return a ready description; null makes EntityUtil.getDesc build one from
		// bean properties.
		return null;
	}

	public String toJSON() {
		return this.toJSONObject().toString();
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			Map map = PropertyUtils.describe(this);

			for (Iterator iterator = map.keySet().iterator(); iterator
					.hasNext();) {
				String name = (String) iterator.next();
				Object value =  PropertyUtils.getProperty(this, name);
				// Null properties are left out and the others are stored as toString text. A
				// reflection failure is printed, and the partly filled object is returned.
				if( value!=null )
				 json.element(name,value.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
