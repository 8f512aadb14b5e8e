package com.pelmevel.ycp.greex;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers for reading, building, copying and printing the rule and data XML.
 */
public class GreexXmlUtils {

	/**
	 * A fresh factory with default settings is used on every call. Parsing is therefore not
	 * namespace-aware, and element names compare exactly as written, prefix included.
	 */
	private static DocumentBuilder getBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e) {
			throw new RuntimeException("Unable to create an XML parser", e);
		}
	}

	public static Document createDocument(String rootName) {
		Document doc = getBuilder().newDocument();
		doc.appendChild(doc.createElement(rootName));
		return doc;
	}

	public static Document createFromStream(InputStream in) {
		try {
			return getBuilder().parse(in);
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse XML stream", e);
		}
	}

	/**
	 * Returns null when the text is not well-formed XML.
	 */
	public static Document createFromString(String s) {
		try {
			// Any failure, a null string included, yields null rather than an exception, so
			// callers must check the result.
			return getBuilder().parse(new InputSource(new StringReader(s)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The text starts with the XML declaration.
	 */
	public static String getString(Node node) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new RuntimeException("Unable to write XML", e);
		}
	}

	public static Element getChild(Element parent, String name) {
		return getChildElement(parent, name);
	}

	/**
	 * The first child element with the given name; null when there is none or the parent is null.
	 */
	public static Element getChildElement(Element parent, String name) {
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// getNodeName gives the qualified name, so a prefixed element does not match the bare
			// name.
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		}
		return null;
	}

	public static List getChildren(Element ele) {
		// Only direct element children are kept, in document order. Text, comments and
		// grandchildren are left out, and the list is new on every call.
		List children = new ArrayList();
		NodeList nl = ele.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element)
				children.add(nl.item(i));
		}
		return children;
	}

	public static Iterator getChildrenIterator(Element ele) {
		return getChildren(ele).iterator();
	}

	public static Element getFirstChildElement(Element ele) {
		List children = getChildren(ele);
		return children.isEmpty() ? null : (Element) children.get(0);
	}

	/**
	 * Null when the attribute is absent.
	 */
	public static String getAttribute(Element ele, String name) {
		// DOM getAttribute gives an empty string for a missing attribute; hasAttribute keeps
		// "absent" apart from "present but empty".
		return ele.hasAttribute(name) ? ele.getAttribute(name) : null;
	}

	public static void setAttribute(Element ele, String name, String value) {
		ele.setAttribute(name, value);
	}

	/**
	 * False when the attribute is absent.
	 */
	public static boolean getBooleanAttribute(Element ele, String name) {
		String val = getAttribute(ele, name);
		return val != null && GreexUtils.getBoolean(val);
	}

	public static Element createChild(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * Appends a deep copy of ele to parent and returns the copy.
	 */
	public static Element importElement(Element parent, Element ele) {
		// importNode is needed because a node from another document cannot be appended here. The
		// source element stays where it was.
		Element copy = (Element) parent.getOwnerDocument().importNode(ele, true);
		parent.appendChild(copy);
		return copy;
	}

	/**
	 * A deep copy of ele as the root of a new document; null for null.
	 */
	public static Element getCopy(Element ele) {
		if (ele == null)
			return null;
		// The copy lives in a separate document, so edits to it never reach the source tree.
		Document doc = getBuilder().newDocument();
		Element copy = (Element) doc.importNode(ele, true);
		doc.appendChild(copy);
		return copy;
	}
}
