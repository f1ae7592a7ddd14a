/*
 * Builds two Product entities and writes them to an Excel file through EntityUtil. It then prints
 * what HtmlUtils returns for a cleaned HTML fragment and for a UBB string, and the JSON form of
 * two ValidateErrors entries. Last, it prints how many cheat marks an AntiCheatUtils bean from
 * BeansUtil takes before it reports a user as cheating. Product supplies its property names,
 * labels and types through getDesc.
 */
import common.db.EntityDescription;
import common.db.EntityException;
import common.db.GenericEntity;
import common.util.BeansUtil;
import common.util.EntityUtil;
import common.web.AntiCheatUtils;
import common.web.ValidateErrors;
import common.web.html.HtmlUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 调用库的例子：导出Excel，清理HTML，UBB，表单验证错误，防作弊计数。
 */
public class Example {

	public static class Product extends GenericEntity {
		private String name;
		private int stock;
		private double price;
		private Date created = new Date();

		public Product(String name, int stock, double price) {
			this.name = name;
			this.stock = stock;
			this.price = price;
		}

		public String getName() { return name; }
		public int getStock() { return stock; }
		public double getPrice() { return price; }
		public Date getCreated() { return created; }

		/**
		 * Builds a new description on each call, listing four properties with display labels and
		 * value types; the checked EntityException is rethrown unchecked, so callers need no
		 * throws clause.
		 */
		public EntityDescription getDesc() {
			EntityDescription desc = new EntityDescription();
			try {
				desc.addPropertyDesc("name", "名称", EntityDescription.STRING_TYPE);
				desc.addPropertyDesc("stock", "库存", EntityDescription.INTEGER_TYPE);
				desc.addPropertyDesc("price", "价格", EntityDescription.FLOAT_TYPE);
				desc.addPropertyDesc("created", "创建时间", EntityDescription.DATE_TYPE);
			} catch (EntityException e) {
				throw new IllegalStateException(e);
			}
			return desc;
		}
	}

	public static void main(String[] args) throws Exception {
		List<Product> products = new ArrayList<Product>();
		products.add(new Product("键盘", 12, 99.5));
		products.add(new Product("鼠标", 30, 45.0));
		// FileOutputStream throws if the target directory does not exist.
		OutputStream out = new FileOutputStream("target/products.xls");
		EntityUtil.listToExcel(products, out);
		out.close();
		System.out.println("listToExcel: target/products.xls, " + products.size() + " rows");

		HtmlUtils htmlUtils = new HtmlUtils();
		System.out.println("cleanHtml: " + htmlUtils.cleanHtml(
				"<p onclick=\"steal()\">你好 <b>world</b><script>alert(1)</script></p>"));
		System.out.println("ubb2html: " + htmlUtils.ubb2html("[b]粗体[/b] [url]http://example.com[/url]"));

		ValidateErrors errors = new ValidateErrors();
		errors.addError("name", "名称不能为空");
		errors.addError("age", "年龄必须是数字");
		System.out.println("toJSON: " + errors.toJSON());

		AntiCheatUtils antiCheatUtils = (AntiCheatUtils) BeansUtil.getBean("antiCheatUtils");
		int times = 0;
		// Calls cheat for user-1 until isCheat returns true, so times ends as the number of cheat
		// calls made before that happened.
		while (!antiCheatUtils.isCheat("user-1")) {
			antiCheatUtils.cheat("user-1");
			times++;
		}
		System.out.println("isCheat: true after " + times + " marks");
	}
}
