/*
 * Writes GenericEntity arrays or lists into an HSSF workbook: row 0 holds the description's print
 * names and row i+1 holds entity i, with each cell styled and converted according to its described
 * type. The description is either passed in or built by getDesc from the entity's own description
 * or from its bean properties. Template variants first load the workbook from an input stream and
 * fill its first sheet. The workbook and its styles are instance state, so createStyle has to run
 * after the workbook is set; exportToExcel calls it itself before writing the whole workbook to
 * the output stream.
 */
package common.util;

import common.db.EntityDescription;
import common.db.GenericEntity;

import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class EntityUtil {

	protected static final Log log = LogFactory.getLog(EntityUtil.class);

	public EntityUtil() {

	}
	
	/**
	 * Styles are built at once here because the workbook is known; the no-argument constructor
	 * leaves them null until exportToExcel runs.
	 */
	public EntityUtil(HSSFWorkbook workbook) {
		this.workbook= workbook;
		createStyle();
	}

	public void toExcelHeader(GenericEntity entity, HSSFRow row,
			EntityDescription desc) throws Exception {
		HSSFCell col = null;
		try {
			if (log.isDebugEnabled())
				log.debug("Entity:" + entity);

			// 表头行：每列写入属性的显示名称
			String[] names = desc.getPrintNames();
			
			// Column j gets the print name of the j-th property, which matches the cell order
			// toExcelRow writes. The entity is used only in the debug log.
			for(int j = 0; j < names.length; j++) {
				col = row.createCell(j);
				if (textStyle != null) {
					col.setCellStyle(textStyle);
				}
				col.setCellValue(new HSSFRichTextString(names[j]));
			}
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	public void toExcelRow(GenericEntity entity, HSSFRow row,
			EntityDescription desc) throws Exception {
		HSSFCell col = null;
		try {
			log.debug("Entity:" + entity);


			// 循环属性
			String[] fields = desc.getProperties();
			// Column j follows the getProperties order, so it lines up with the header. The type
			// code selects one branch; for example, an INTEGER_TYPE property is written as a
			// number with the #,##0 style.
			for (int j = 0; j < fields.length; j++) {
				col = row.createCell(j);
				try{
					
				if (EntityDescription.STRING_TYPE.equals(desc.getType(fields[j]))) {
					if (textStyle != null) {
						col.setCellStyle(textStyle);
					}
					col.setCellValue(new HSSFRichTextString(desc.getValue(
							fields[j], entity)));
				}

				if (EntityDescription.INTEGER_TYPE.equals(desc.getType(fields[j]))) {
					if (integerStyle != null) {
						col.setCellStyle(integerStyle);
					}
					col.setCellValue(ConvertUtil.toInt(desc.getValue(
							fields[j], entity)));
				}

				if (EntityDescription.FLOAT_TYPE.equals(desc.getType(fields[j]))) {
					if (floatStyle != null) {
						col.setCellStyle(floatStyle);
					}
					col.setCellValue(ConvertUtil.toFloat(desc.getValue(
							fields[j], entity)));
				}

				if (EntityDescription.DATE_TYPE.equals(desc.getType(fields[j]))) {
					if (dateStyle != null) {
						col.setCellStyle(dateStyle);
					}
					col.setCellValue(ConvertUtil.toDateTime(desc.getValue(
							fields[j], entity)));
				}
				}catch (Exception e) {
					// If reading or converting a value throws, the cell gets an empty string, so
					// one bad property does not stop the rest of the row.
					log.debug("convert value error.set empty value");
					col.setCellValue(new HSSFRichTextString(""));//报错，设置空字串
				}
			}

		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	/**
	 * 获得实体描述。
	 * @param entity
	 * @return EntityDescription
	 */
	public static EntityDescription getDesc(GenericEntity entity) {
		log.debug("get EntityDescription");
		// The entity's own description is preferred, and introspection runs only when it returns
		// null.
		EntityDescription desc = entity.getDesc();

		if (desc == null) {
			// 换一种方式获得
			desc = new EntityDescription();
			try {
				// Each readable property becomes a column whose print name is its own name, in the
				// iteration order of the describe map. Properties for which toType returns null
				// are skipped, and a failure keeps the columns added so far.
				Map map = PropertyUtils.describe(entity);

				for (Iterator iterator = map.keySet().iterator(); iterator
						.hasNext();) {
					String name = (String) iterator.next();

					PropertyDescriptor propertyDescriptor = PropertyUtils
							.getPropertyDescriptor(entity, name);
					String type = toType(propertyDescriptor.getPropertyType());

					if (type != null)
						desc.addPropertyDesc(name, name, type);
				}
			} catch (Exception e) {
				log.error("get EntityDescription errors:", e);
			}
		}

		return desc;
	}

	/**
	 * 属性的java类型对应的EntityDescription类型，不能导出的类型返回null。
	 * @param clazz
	 * @return
	 */
	private static String toType(Class clazz) {
		// For example, Long maps to INTEGER_TYPE, double maps to FLOAT_TYPE, and
		// java.sql.Timestamp, a Date subclass, maps to DATE_TYPE. A boolean returns null and is
		// not exported. Integer and float matches must be exact classes.
		if (String.class.equals(clazz))
			return EntityDescription.STRING_TYPE;
		if (Arrays.asList(int.class, Integer.class, long.class, Long.class,
				short.class, Short.class).contains(clazz))
			return EntityDescription.INTEGER_TYPE;
		if (Arrays.asList(float.class, Float.class, double.class, Double.class)
				.contains(clazz))
			return EntityDescription.FLOAT_TYPE;
		if (Date.class.isAssignableFrom(clazz))
			return EntityDescription.DATE_TYPE;
		return null;
	}
	
	/**
	 * excel 工作簿及单元格样式
	 */
	private HSSFWorkbook workbook = null;
	/**
	 * These styles stay null until createStyle runs with a workbook, and until then the row
	 * writers leave cells unstyled.
	 */
	private HSSFCellStyle textStyle = null;
	private HSSFCellStyle integerStyle = null;
	private HSSFCellStyle floatStyle = null;
	private HSSFCellStyle dateStyle = null;
	/**
	 * 构造单元格样式
	 */
	public void createStyle() {
		if(workbook==null) return;
		
		textStyle = workbook.createCellStyle();
		textStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
		textStyle.setWrapText(false);

		// Custom patterns are registered through the workbook's data format table, while the text
		// style uses a built-in format.
		HSSFDataFormat format = workbook.createDataFormat();

		integerStyle = workbook.createCellStyle();
		integerStyle.setDataFormat(format.getFormat("#,##0"));

		floatStyle = workbook.createCellStyle();
		floatStyle.setDataFormat(format.getFormat("#,##0.00"));

		dateStyle = workbook.createCellStyle();
		dateStyle.setDataFormat(format.getFormat("m/d/yy"));
	}

	/**
	 * 支持模版
	 * 
	 * @param entities
	 * @param outStream
	 * @param desc
	 * @throws Exception
	 */
	public void exportToExcel(GenericEntity entities[], OutputStream outStream,
			EntityDescription desc) throws Exception {
		// The workbook stays in the field, so a later call reuses it, including a template loaded
		// earlier, and rewrites its first sheet.
		if (workbook == null) {
			workbook = new HSSFWorkbook();

		}

		createStyle();
		
		HSSFSheet sheet = null;

		// A template's first sheet is filled in place, while a fresh workbook gets a new sheet.
		if (workbook.getNumberOfSheets() > 0) {
			sheet = workbook.getSheetAt(0);//第一个sheet
		}
		if (sheet == null) {
			sheet = workbook.createSheet();
		}

		// 创建第一行并填入标题
		HSSFRow header = sheet.createRow(0);
		// entities[0] is read here, so an empty array fails with ArrayIndexOutOfBoundsException;
		// this overload does not test for it.
		toExcelHeader(entities[0], header, desc);

		// 循环实体
		for (int i = 0; i < entities.length; i++) {
			HSSFRow row = sheet.createRow(i + 1);
			toExcelRow(entities[i], row, desc);
		}

		workbook.write(outStream);
	}

	/**
	 * 通过对象数组来创建
	 * 
	 * @param entities
	 * @param outStream
	 * @throws Exception
	 */
	public void exportToExcel(GenericEntity[] entities, OutputStream outStream)
			throws Exception {
		if (entities == null || entities.length == 0) {
			throw new Exception("没有数据,entities不能为空");
		}

		// The columns come from the first entity only, and every later entity is read with those
		// same columns.
		exportToExcel(entities, outStream, getDesc(entities[0]));
	}

	/**
	 * 采用模版，通过列表来创建
	 * 
	 * @param inStream
	 * @param list
	 * @param out
	 * @throws Exception
	 */
	public void exportToExcel(InputStream inStream, List list,
			OutputStream out) throws Exception {
		if (list == null || list.size() == 0) {
			throw new Exception("没有数据,list不能为空");
		}

		// toArray into a GenericEntity array throws ArrayStoreException if the list holds any
		// other type.
		GenericEntity[] entities = (GenericEntity[]) list
				.toArray(new GenericEntity[list.size()]);
		exportToExcel(inStream, list, out, getDesc(entities[0]));
	}
	/**
	 * 采用模版创建excel
	 * @param inStream
	 * @param list
	 * @param out
	 * @param desc :字段描述
	 * @throws Exception
	 */
	public void exportToExcel(InputStream inStream, List list,
			OutputStream out, EntityDescription desc) throws Exception {
		if (list == null || list.size() == 0) {
			throw new Exception("没有数据,list不能为空");
		}
		// Replaces any current workbook with the template read from the stream before delegating.
		POIFSFileSystem fs = new POIFSFileSystem(inStream);
		workbook = new HSSFWorkbook(fs);
		
		exportToExcel((GenericEntity[]) list
				.toArray(new GenericEntity[list.size()]), out, desc);
	}
	/**
	 * 采用模版创建excel
	 * @param inStream
	 * @param entities
	 * @param out
	 * @param desc
	 * @throws Exception
	 */
	public void exportToExcel(InputStream inStream, GenericEntity[] entities,
			OutputStream out,EntityDescription desc) throws Exception {
		if (entities == null || entities.length == 0) {
			throw new Exception("没有数据,list不能为空");
		}
		POIFSFileSystem fs = new POIFSFileSystem(inStream);
		workbook = new HSSFWorkbook(fs);
		
		exportToExcel(entities, out, desc);
	}

	/**
	 * 通过一个列表来创建Excel
	 * 
	 * @param list
	 * @param out
	 * @throws Exception
	 */
	public static void listToExcel(List list, OutputStream out)
			throws Exception {
		if (list == null || list.size() == 0) {
			throw new Exception("没有数据,list不能为空");
		}

		GenericEntity[] entities = (GenericEntity[]) list
				.toArray(new GenericEntity[list.size()]);
		listToExcel(list, out, getDesc(entities[0]));
	}

	/**
	 * 
	 * @param list
	 * @param out
	 * @param desc
	 *            :字段描述
	 * @throws Exception
	 */
	public static void listToExcel(List list, OutputStream out,
			EntityDescription desc) throws Exception {
		// Unlike the two-argument form, a null or empty list here returns without writing
		// anything.
		if (list == null || list.size() == 0)
			return;

		// A fresh instance has no workbook, so exportToExcel creates a blank one.
		EntityUtil util = new EntityUtil();
		util.exportToExcel(
				(GenericEntity[]) list.toArray(new GenericEntity[list.size()]),
				out, desc);
	}

}
