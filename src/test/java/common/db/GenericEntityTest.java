/*
 * Exercises what GenericEntity builds from a subclass's getters: a JSON string, a JSONObject and a
 * text form. It also checks the IDAO contract through an anonymous implementation whose loadById
 * throws a QueryException. The test expects that same exception object to be caught as a
 * GenericException.
 */
package common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;

public class GenericEntityTest {

	/**
	 * Fixture entity whose fields start with fixed values, so every new instance serializes to the
	 * same name and age.
	 */
	public static class User extends GenericEntity {
		private String name = "张三";
		private int age = 30;

		public String getName() { return name; }
		public int getAge() { return age; }
	}

	@Test
	public void showsPropertiesAsJsonAndText() {
		User user = new User();
		JSONObject json = JSONObject.fromObject(user.toJSON());
		assertEquals("张三", json.getString("name"));
		// The age getter returns an int, and json-lib's getString turns the stored number 30 into
		// the text "30".
		assertEquals("30", json.getString("age"));
		assertEquals("张三", user.toJSONObject().getString("name"));

		String text = user.toString();
		// Passing the full text as the message shows what toString produced on failure; contains()
		// checks both pairs without relying on their order.
		assertTrue(text, text.contains("name=张三") && text.contains("age=30"));
	}

	@Test
	public void callersImplementTheDaoContract() throws Exception {
		final QueryException cause = new QueryException("no table", new RuntimeException());
		IDAO<User> dao = new IDAO<User>() {
			public List<User> list(QueryParam param) { return Collections.singletonList(new User()); }
			public void insert(User entity) {}
			public void delete(User entity) {}
			public void update(User entity) {}
			public User loadById(Serializable id) throws DAOException { throw cause; }
		};
		try {
			dao.loadById(1);
			// Reached only if loadById returned normally instead of throwing.
			fail();
		} catch (GenericException e) {
			assertSame(cause, e);
		}
		// list ignores its parameter and returns one fresh User, so the first element carries the
		// default name.
		assertEquals("张三", dao.list(new QueryParam()).get(0).getName());
	}
}
