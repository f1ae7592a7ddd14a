/*
 * Describes an entity's exportable properties as an ordered list of names plus a map from each
 * name to a four-slot array holding the name, print name, type code and default value.
 * addPropertyDesc fills both structures, and the getters read them back by name. EntityUtil uses
 * getProperties and getPrintNames for column order and headers, getType to choose a cell format,
 * and getValue to read each cell.
 */
package common.db;

import common.util.ValidateUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;

public class EntityDescription {
	/**
	 * These are the only accepted type codes; validateType compares each one against the given
	 * type with equals.
	 */
	private static final String[] propertyTypes= {"1","2","3","4"};
	
	public static final String STRING_TYPE= propertyTypes[0];
	public static final String DATE_TYPE= propertyTypes[1];
	public static final String INTEGER_TYPE= propertyTypes[2];
	public static final String FLOAT_TYPE= propertyTypes[3];
	
	/**
	 * Maps each property name to {propertyName, printName, type, defaultValue}; getPrintName and
	 * getType rely on these fixed slot positions.
	 */
	private HashMap<String,String[]> map= new HashMap<String,String[]>();

	/**
	 * Holds the insertion order of names, which becomes the column order of an export.
	 */
	private ArrayList<String> names= new ArrayList<String>();

	/**
	 * 增加属性描述。
	 * 
	 * @param propertyName
	 *            属性名
	 * @param printName
	 *            属性名称
	 * @param type
	 *            属性类型
	 * @throws EntityException
	 */
	public void addPropertyDesc(String propertyName, String printName,
			String type) throws EntityException {

		addPropertyDesc(propertyName, printName, type, null);
	}

	/**
	 * 增加属性描述，带缺省值。
	 * 
	 * @param propertyName
	 * @param printName
	 * @param type
	 * @param defaultValue
	 * @throws EntityException
	 */
	public void addPropertyDesc(String propertyName, String printName,
			String type, String defaultValue) throws EntityException {

		if (ValidateUtil.isNull(propertyName)
				|| ValidateUtil.isNull(printName) || ValidateUtil.isNull(type)) {
			throw new EntityException(
					"propertyName,printName,type can't be null!");
		}

		// Any string other than the four codes fails here, before anything is stored.
		if( ! validateType(type) ) {
			throw new EntityException("unsupported type!");
		}
		
		String[] descs = new String[4];
		descs[0] = propertyName;
		descs[1] = printName;
		descs[2] = type;
		descs[3] = defaultValue;

		// Adding an existing name again replaces its array but keeps its first position, so names
		// never holds duplicates.
		if (map.get(propertyName) == null) {
			names.add(propertyName);
		}

		map.put(propertyName, descs);
	}

	/**
	 * 
	 * @param propertyName
	 * @return printName
	 */
	public String getPrintName(String propertyName) {
		// An unknown name yields null here, and the next line then throws NullPointerException.
		String[] descs = map.get(propertyName);

		return descs[1];
	}

	/**
	 * 
	 * @param propertyName
	 * @return type
	 */
	public String getType(String propertyName) {
		String[] descs = map.get(propertyName);

		return descs[2];
	}

	/**
	 * 取得实体属性值。类型与此对象描述的不一致？？？。
	 * 
	 * @param propertyName
	 * @param entity
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public String getValue(String propertyName, GenericEntity entity)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// BeanUtils returns the property as a String whatever its declared type, so callers
		// convert it according to the described type.
		return BeanUtils.getProperty(entity, propertyName);

	}

	/**
	 * @return 所有属性数组。
	 */
	public String[] getProperties() {
		return names.toArray(new String[names.size()]);
	}

	public String[] getPrintNames() {
		ArrayList<String> list = new ArrayList<String>();
		// getProperties is recomputed for each index, and the print names come out in the same
		// order as the property names.
		for (int i = 0; i < getProperties().length; i++) {
			list.add(getPrintName(getProperties()[i]));
		}
		return list.toArray(new String[list.size()]);
	}
	
	private boolean validateType(String type) {
		boolean ret=false;
		for(int i=0;i<propertyTypes.length;i++) {
			if(propertyTypes[i].equals(type)) {
				ret=true;
				break;
			}
		}
		return ret;
	}
}
