/*
 * Writes a node's children as HTML while a filter decides which tags and attributes remain and an
 * optional cap limits visible text. serialize enters serializeChildren, which dispatches each
 * child. Tags go through serializeTag, which recurses back into serializeChildren, so the
 * character count in length is shared across the whole tree.
 */
package common.web.html;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.CData;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XmlSerializer;

/**
 * 按IHtmlCleanFilter过滤后输出节点的内容（不含节点本身的标签）。
 */
public class HtmlSerializer extends XmlSerializer {

	private IHtmlCleanFilter filter;

	/**
	 * 最多输出的文字个数，0表示不限制。
	 */
	private int limit;

	/**
	 * Counts text characters written so far; it is never reset, so the cap applies across every
	 * serialize call on one instance.
	 */
	private int length = 0;

	public HtmlSerializer(CleanerProperties props, IHtmlCleanFilter filter,
			int limit) {
		super(props);
		this.filter = filter;
		this.limit = limit;
	}

	protected void serialize(TagNode tagNode, Writer writer) throws IOException {
		serializeChildren(tagNode, writer);
	}

	private void serializeChildren(TagNode tagNode, Writer writer)
			throws IOException {
		for (BaseToken item : tagNode.getAllChildren()) {
			// Checked before each child, so once the cap is reached every enclosing loop stops,
			// while tags already opened still get their closing tags.
			if (limit > 0 && length >= limit) {
				break;
			}
			if (item instanceof TagNode) {
				serializeTag((TagNode) item, writer);
			} else if (item instanceof CData) {
				serializeCData((CData) item, tagNode, writer);
			} else if (item instanceof ContentNode) {
				String text = ((ContentNode) item).getContent();
				// The text node that crosses the cap is cut to fit: with limit 10 and length 7, a
				// six-character text keeps only its first three characters.
				if (limit > 0 && length + text.length() > limit) {
					text = text.substring(0, limit - length);
				}
				length += text.length();
				serializeContentToken(new ContentNode(text), tagNode, writer);
			} else {
				item.serialize(this, writer);
			}
		}
	}

	private void serializeTag(TagNode tagNode, Writer writer)
			throws IOException {
		// 过滤器可以在attributes中增加属性
		Map<String, String> attributes = tagNode.getAttributes();
		// A rejected tag is dropped together with all of its content.
		if (!filter.acceptTag(tagNode.getName(), attributes)) {
			return;
		}
		writer.write("<" + tagNode.getName());
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			serializeAttribute(tagNode, writer, entry.getKey(), entry.getValue());
		}
		if (isMinimizedTagSyntax(tagNode)) {
			writer.write(" />");
			return;
		}
		writer.write(">");
		serializeChildren(tagNode, writer);
		writer.write("</" + tagNode.getName() + ">");
	}

	protected boolean isForbiddenAttribute(TagNode tagNode, String attName,
			String value) {
		// An attribute is treated as forbidden if the base serializer forbids it or the filter
		// rejects it.
		return super.isForbiddenAttribute(tagNode, attName, value)
				|| !filter.acceptAttribute(tagNode.getName(), attName, value);
	}
}
