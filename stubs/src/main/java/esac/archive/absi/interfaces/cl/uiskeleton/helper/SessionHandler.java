/* Stand-in for the archive UI framework's SessionHandler: appends search queries to the session XML file. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.model.AbstractTreeNode;

/**
 * Stores session queries in an XML file: one root element "session", one "query" element per stored query,
 * inside it one element per node (named by toElementName(node name)) holding a "queryfield" element
 * (attributes Id and Value) per value and the elements of the child nodes.
 */
public final class SessionHandler {

	/** Name of the root element. */
	public static final String ROOT = "session";

	private SessionHandler() {
	}

	/** Appends the query to the session file, creating the file if needed. */
	public static synchronized void appendQueryToSession(QuerySessionTreeNode query, String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		File file = new File(fileName);
		Document doc;
		if (file.isFile() && file.length() > 0) {
			doc = builder.parse(file);
		} else {
			doc = builder.newDocument();
			doc.appendChild(doc.createElement(ROOT));
			if (file.getAbsoluteFile().getParentFile() != null) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
		}
		Element queryElement = doc.createElement("query");
		queryElement.appendChild(toElement(doc, query));
		doc.getDocumentElement().appendChild(queryElement);

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}

	/** Returns the XML element name written for a node name: invalid characters become '_'. */
	public static String toElementName(String name) {
		if (Utils.isEmpty(name)) {
			return "node";
		}
		StringBuilder sb = new StringBuilder(name.length() + 1);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
		}
		char first = sb.charAt(0);
		if (!Character.isLetter(first) && first != '_' || sb.toString().toLowerCase().startsWith("xml")
				|| "query".equals(sb.toString()) || "queryfield".equals(sb.toString())) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}

	/** Builds the element of a node and its children. */
	private static Element toElement(Document doc, QuerySessionTreeNode node) {
		Element element = doc.createElement(toElementName(node.getName()));
		Map<String, String> values = node.getValues();
		if (values != null) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				Element field = doc.createElement("queryfield");
				field.setAttribute("Id", entry.getKey());
				field.setAttribute("Value", entry.getValue());
				element.appendChild(field);
			}
		}
		for (AbstractTreeNode child : node.getChildren()) {
			element.appendChild(toElement(doc, (QuerySessionTreeNode) child));
		}
		return element;
	}
}
