/*
 * Base for JSP body tags that declares the tag lifecycle methods and a logger getter as abstract,
 * so each subclass must implement them.
 */
package common.web;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;

public abstract class GenericTag extends BodyTagSupport {

	public abstract Log getLog();

	public abstract int doStartTag() throws JspException;

	public abstract int doAfterBody() throws JspException;

	public abstract int doEndTag() throws JspException;
}
