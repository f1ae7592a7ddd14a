/*
 * Writes only the text under a node, decoding entities, by recursing into the child tags the
 * filter accepts. A rejected tag hides its whole subtree, and tokens that are neither tags nor
 * content nodes are skipped. No tags are written, and no length cap applies.
 */
package common.web.html;

import java.io.IOException;
import java.io.Writer;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.Utils;
import org.htmlcleaner.XmlSerializer;

/**
 * 只输出节点下的文字，IHtmlCleanFilter不接受的标签里的文字不输出。
 */
public class TextSerializer extends XmlSerializer {

	private IHtmlCleanFilter filter;

	public TextSerializer(CleanerProperties props, IHtmlCleanFilter filter) {
		super(props);
		this.filter = filter;
	}

	protected void serialize(TagNode tagNode, Writer writer) throws IOException {
		for (BaseToken item : tagNode.getAllChildren()) {
			if (item instanceof TagNode) {
				TagNode child = (TagNode) item;
				if (filter.acceptTag(child.getName(), child.getAttributes())) {
					serialize(child, writer);
				}
			} else if (item instanceof ContentNode) {
				writer.write(Utils.deserializeEntities(((ContentNode) item)
						.getContent(), props.isRecognizeUnicodeChars()));
			}
		}
	}
}
