/*
 * Checks that ValidateErrors groups messages by field in first-added order and renders them as
 * XML, as JSON-like text and as plain text.
 */
package common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateErrorsTest {

	@Test
	public void listsErrorsInOrderInEachForm() {
		ValidateErrors errors = new ValidateErrors();
		assertFalse(errors.hasError());
		// The HTML tags are stripped from the stored message. A second message for the same name
		// is joined with a newline. ASCII commas and semicolons come out full-width, which keeps
		// them from clashing with the separators of toString.
		errors.addError("name", "<b>必填</b>");
		errors.addError("age", "1,2;3");
		errors.addError("name", "太长");

		assertTrue(errors.hasError());
		assertEquals("<validate><error><name><![CDATA[name]]></name><message><![CDATA[必填\n太长]]></message></error>"
				+ "<error><name><![CDATA[age]]></name><message><![CDATA[1，2；3]]></message></error></validate>", errors.toXML());
		assertEquals("[{name:'name',message:'必填\\n太长'},{name:'age',message:'1，2；3'}]", errors.toJSON());
		assertEquals("name,必填\n太长;age,1，2；3", errors.toString());
	}
}
