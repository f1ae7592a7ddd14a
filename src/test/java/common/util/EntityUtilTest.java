/*
 * Verifies EntityUtil's Excel export by writing into an in-memory stream, reading the bytes back
 * with POI and matching cells by header text rather than position. Three paths are covered.
 * Entities that supply their own EntityDescription get labelled, typed columns. Plain entities get
 * columns from their readable properties. The third path fills the first sheet of an existing
 * workbook template.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.db.EntityDescription;
import common.db.EntityException;
import common.db.GenericEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.junit.Test;

public class EntityUtilTest {

	/** 没有自己的描述的实体 */
	public static class Item extends GenericEntity {
		private String name;
		private Integer qty;
		private Double price;
		private Date day;
		private boolean sold;

		public Item(String name, Integer qty, Double price, Date day) {
			this.name = name;
			this.qty = qty;
			this.price = price;
			this.day = day;
		}

		public String getName() { return name; }
		public Integer getQty() { return qty; }
		public Double getPrice() { return price; }
		public Date getDay() { return day; }
		public boolean isSold() { return sold; }
	}

	/** 自己描述的实体 */
	public static class DescribedItem extends Item {
		public DescribedItem(String name, Integer qty, Double price, Date day) {
			super(name, qty, price, day);
		}

		public EntityDescription getDesc() {
			EntityDescription desc = new EntityDescription();
			try {
				desc.addPropertyDesc("name", "名称", EntityDescription.STRING_TYPE);
				desc.addPropertyDesc("qty", "数量", EntityDescription.INTEGER_TYPE);
				desc.addPropertyDesc("price", "价格", EntityDescription.FLOAT_TYPE);
				desc.addPropertyDesc("day", "日期", EntityDescription.DATE_TYPE);
			} catch (EntityException e) {
				throw new IllegalStateException(e);
			}
			return desc;
		}
	}

	/**
	 * A fixed instant in milliseconds, so date cells can be compared exactly with getTime.
	 */
	private static final Date DAY = new Date(1262347200000L);

	/**
	 * Needs out to hold a complete workbook; only the first sheet is returned.
	 */
	private static HSSFSheet read(ByteArrayOutputStream out) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
	}

	/** 按表头的名称检查一行的单元格 */
	private static void assertRow(HSSFSheet sheet, int rowNum, String name, int qty, double price, Date day) {
		HSSFRow header = sheet.getRow(0);
		HSSFRow row = sheet.getRow(rowNum);
		for (int i = 0; i < header.getLastCellNum(); i++) {
			String column = header.getCell(i).getStringCellValue();
			if (column.matches("name|名称")) {
				assertEquals(name, row.getCell(i).getStringCellValue());
			} else if (column.matches("qty|数量")) {
				assertEquals(CellType.NUMERIC, row.getCell(i).getCellTypeEnum());
				assertEquals(qty, row.getCell(i).getNumericCellValue(), 0);
			} else if (column.matches("price|价格")) {
				assertEquals(price, row.getCell(i).getNumericCellValue(), 0);
			} else {
				assertTrue(HSSFDateUtil.isCellDateFormatted(row.getCell(i)));
				assertEquals(day.getTime(), row.getCell(i).getDateCellValue().getTime());
			}
		}
	}

	@Test
	public void exportsEntitiesThatDescribeThemselves() throws Exception {
		List list = Arrays.asList(new DescribedItem("苹果", 3, 2.5, DAY),
				new DescribedItem("梨", 10, 0.75, DAY));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EntityUtil.listToExcel(list, out);

		HSSFSheet sheet = read(out);
		// Described columns keep the order in which they were added: the name label sits in column
		// 0 and the date label in column 3.
		assertEquals("名称", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("日期", sheet.getRow(0).getCell(3).getStringCellValue());
		assertRow(sheet, 1, "苹果", 3, 2.5, DAY);
		assertRow(sheet, 2, "梨", 10, 0.75, DAY);
		// getLastRowNum is zero-based, so 2 means the header plus exactly two data rows.
		assertEquals(2, sheet.getLastRowNum());
	}

	@Test
	public void describesEntitiesFromTheirProperties() throws Exception {
		// A Timestamp with the same milliseconds checks that a Date subclass is still written as a
		// date cell.
		Timestamp time = new Timestamp(DAY.getTime());
		GenericEntity[] entities = { new Item("a", 1, 1.5, DAY), new Item("b", 2, 19.99, time) };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new EntityUtil().exportToExcel(entities, out);

		HSSFSheet sheet = read(out);
		HashSet<String> header = new HashSet<String>();
		for (int i = 0; i < sheet.getRow(0).getLastCellNum(); i++) {
			header.add(sheet.getRow(0).getCell(i).getStringCellValue());
		}
		// boolean、class、desc 属性不导出
		assertEquals(new HashSet<String>(Arrays.asList("name", "qty", "price", "day")), header);
		// The header is compared as a set, so the test does not depend on the order in which
		// properties are discovered.
		assertRow(sheet, 1, "a", 1, 1.5, DAY);
		assertRow(sheet, 2, "b", 2, 19.99, time);
	}

	@Test
	public void fillsTheFirstSheetOfATemplate() throws Exception {
		HSSFWorkbook template = new HSSFWorkbook();
		// Row 5 lies past the header and the single data row written later, so the export must
		// leave it untouched; the sheet name must survive as well.
		template.createSheet("清单").createRow(5).createCell(0).setCellValue("合计");
		ByteArrayOutputStream templateOut = new ByteArrayOutputStream();
		template.write(templateOut);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The template is passed as a stream of its serialized bytes, as it would be when read
		// from a file.
		new EntityUtil().exportToExcel(new ByteArrayInputStream(templateOut.toByteArray()),
				Arrays.asList(new Item("a", 1, 1.5, DAY)), out);

		HSSFSheet sheet = read(out);
		assertEquals("清单", sheet.getSheetName());
		assertRow(sheet, 1, "a", 1, 1.5, DAY);
		assertEquals("合计", sheet.getRow(5).getCell(0).getStringCellValue());
	}
}
