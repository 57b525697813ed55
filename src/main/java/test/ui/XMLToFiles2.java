/*
 * Parses a model file once in the constructor and hands out its top-level parts as XML text: the
 * global declaration, the system declaration, and the templates one per call through a cursor. All
 * readers go through topLevel, which yields null when parsing failed. They also go through
 * content, which serialises child nodes one by one so that text stays escaped, e.g. x &lt; 3 comes
 * back as x &lt; 3 and not as x < 3. FilesToXML reuses content to read the parts back in, so both
 * directions share one serialisation.
 */
package test.ui;

import java.io.File;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Splits a model XML document (root nta) into the parts the XML-to-files toolbar action
 * writes: the global declaration, each template and the system declaration. The parts are
 * returned as XML text, still escaped, so that they can be wrapped into new documents.
 */
public class XMLToFiles2 {

	/**
	 * Null when parsing failed; topLevel checks it, so every getter then returns an empty string.
	 */
	private Document doc;

	/** Index of the next template that XMLToTemplate returns. */
	private int nextTemplate = 0;

	/**
	 * Parses the model file. A parse error is printed, and every part is then empty.
	 *
	 * @param file
	 *            the model XML file
	 */
	public XMLToFiles2(File file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// model files may name the public DTD: do not fetch it
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the content of the top-level declaration, or "" if there is none
	 */
	public String XMLToGlobalDeclaration() {
		Element el = topLevel("declaration", 0);
		return el == null ? "" : content(el, null);
	}

	/**
	 * @return the content of the system declaration, or "" if there is none
	 */
	public String XMLToSystemDeclaration() {
		Element el = topLevel("system", 0);
		return el == null ? "" : content(el, null);
	}

	/**
	 * Each call returns the content of the next template, starting with its name element, and
	 * "" after the last one.
	 *
	 * @return the template's inner XML
	 */
	public String XMLToTemplate() {
		// The cursor advances only when a template is found, so once the list is exhausted each
		// further call keeps returning the empty string that ends a caller's loop.
		Element el = topLevel("template", nextTemplate);
		if (el == null) {
			return "";
		}
		nextTemplate++;
		List<Element> names = DiagramXMLReader.children(el, "name");
		// The first name element is written ahead of the other children, so the returned text
		// starts with the template's name even if the file placed it elsewhere. Without a name
		// element, the children stay in document order.
		return content(el, names.isEmpty() ? null : names.get(0)).trim();
	}

	/** The index-th child element of the document element with the given tag, or null. */
	private Element topLevel(String tag, int index) {
		if (doc == null) {
			return null;
		}
		List<Element> list = DiagramXMLReader.children(doc.getDocumentElement(), tag);
		// index counts only the elements that DiagramXMLReader.children returns for this tag, so
		// other elements between templates do not shift the numbering.
		return index < list.size() ? list.get(index) : null;
	}

	/**
	 * The children of el as XML text. The given first child, if any, is written before the
	 * others.
	 */
	static String content(Element el, Node first) {
		StringWriter out = new StringWriter();
		try {
			// One transformer is reused for every child. With the XML declaration omitted, the
			// pieces join into a fragment that can be placed inside a new element.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			if (first != null) {
				t.transform(new DOMSource(first), new StreamResult(out));
			}
			NodeList nl = el.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				// first was already written above. Comparing by identity skips exactly that node,
				// so it is not written twice.
				if (nl.item(i) != first)
					t.transform(new DOMSource(nl.item(i)), new StreamResult(out));
			}
		} catch (Exception e) {
			// A failing transform leaves whatever was written so far in out, and that partial text
			// is still returned.
			e.printStackTrace();
		}
		return out.toString();
	}
}
