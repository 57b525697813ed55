/*
 * Parses a template document with the JDK's DOM parser and rebuilds the diagram in two passes over
 * the root element's children. The first pass sets the name, parameters and declaration, turns
 * each location into a Node keyed by its id attribute, and remembers the init reference. The
 * second pass turns transitions into connections whose ends and nails are resolved through that id
 * map. The children and toInt helpers are shared by both passes.
 */
package test.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.draw2d.geometry.Point;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import test.model.Connection;
import test.model.ConnectionBendPoint;
import test.model.Diagram;
import test.model.Node;

/**
 * Reads a template document, as written by Diagram.toXML or by the XML-to-files toolbar
 * action, back into a diagram.
 */
public class DiagramXMLReader {

	/**
	 * Adds the name, the parameters, the declaration, the locations and the transitions of the
	 * template in the given file to the diagram. Unknown elements are skipped; on a parse error the
	 * stack trace is printed and the diagram is left as far as it was read.
	 *
	 * @param file
	 *            the template file
	 * @param diagram
	 *            the diagram to fill
	 */
	public static void restoreFromXML(File file, Diagram diagram) {
		Document doc;
		try {
			// A parse failure returns before anything is added, so the diagram keeps what setInput
			// gave it.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Element template = doc.getDocumentElement();
		// Keys are the raw id attributes, for example id3, exactly as source, target and init
		// refer to them.
		Map<String, Node> nodes = new HashMap<String, Node>();
		String initRef = null;

		// locations first, so that init and transitions can refer to any of them
		for (Element el : children(template, null)) {
			String tag = el.getTagName();
			if (tag.equals("name")) {
				diagram.setName(el.getTextContent());
			} else if (tag.equals("parameter")) {
				diagram.setParameters(el.getTextContent());
			} else if (tag.equals("declaration")) {
				diagram.setLocalDeclaration(el.getTextContent());
			} else if (tag.equals("location")) {
				Node node = readLocation(el);
				// When an id repeats, the later location replaces the earlier one in the map, so
				// references go to the later one, but both locations are added to the diagram.
				nodes.put(el.getAttribute("id"), node);
				diagram.addNode(node);
			} else if (tag.equals("init")) {
				initRef = el.getAttribute("ref");
			}
		}
		// An init that names no known location is ignored.
		if (initRef != null && nodes.containsKey(initRef)) {
			nodes.get(initRef).setInitialStatus(1);
		}
		// This runs only after the first pass, so every location is in the map whatever the
		// document's element order.
		for (Element el : children(template, "transition")) {
			Connection con = readTransition(el, nodes);
			if (con != null) {
				diagram.addConnection(con);
			}
		}
	}

	/** A location element as a node. */
	private static Node readLocation(Element el) {
		Node node = new Node();
		String id = el.getAttribute("id");
		// For example, id12 gives id 12. An id without the id prefix leaves the node's id
		// untouched. An id such as idx prints a stack trace and also leaves the id untouched.
		if (id.startsWith("id")) {
			try {
				node.setId(Integer.parseInt(id.substring(2)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// A missing or malformed x or y reads as 0.
		node.setLocation(new Point(toInt(el.getAttribute("x")), toInt(el.getAttribute("y"))));
		for (Element child : children(el, null)) {
			String tag = child.getTagName();
			// getAttribute returns an empty string for a missing attribute, so kind is never null
			// here.
			String kind = child.getAttribute("kind");
			if (tag.equals("name")) {
				node.setName(child.getTextContent());
			} else if (tag.equals("label") && kind.equals("invariant")) {
				node.setInvariant(child.getTextContent());
			} else if (tag.equals("label") && kind.equals("comments")) {
				node.setComment(child.getTextContent());
			} else if (tag.equals("urgent")) {
				// urgent and committed share one field, 1 and 2. If both elements appear, the
				// later one wins.
				node.setUrgentCommitted(1);
			} else if (tag.equals("committed")) {
				node.setUrgentCommitted(2);
			} else if (tag.equals("buchi")) {
				node.setBuchi(1);
			}
		}
		return node;
	}

	/**
	 * A transition element as a connection, or null when its source or target is not a known
	 * location.
	 */
	private static Connection readTransition(Element el, Map<String, Node> nodes) {
		// If a transition has several source or target elements, the last of each wins.
		Node source = null, target = null;
		for (Element child : children(el, null)) {
			if (child.getTagName().equals("source"))
				source = nodes.get(child.getAttribute("ref"));
			else if (child.getTagName().equals("target"))
				target = nodes.get(child.getAttribute("ref"));
		}
		// A reference to an unknown location drops the whole transition rather than failing the
		// read.
		if (source == null || target == null) {
			return null;
		}
		Connection con = new Connection(source, target);
		// Nails are numbered in document order, so the first nail becomes bendpoint 0.
		int index = 0;
		for (Element child : children(el, null)) {
			String tag = child.getTagName();
			String kind = child.getAttribute("kind");
			String text = child.getTextContent();
			if (tag.equals("label")) {
				if (kind.equals("select"))
					con.setSelect(text);
				else if (kind.equals("guard"))
					con.setGuardValue(text);
				else if (kind.equals("synchronisation"))
					con.setSynchValue(text);
				else if (kind.equals("assignment"))
					con.setAssignmentValue(text);
				else if (kind.equals("comments"))
					con.setComment(text);
			} else if (tag.equals("nail")) {
				// the inverse of Connection.nailToXML: offsets from both ends
				Point nail = new Point(toInt(child.getAttribute("x")), toInt(child.getAttribute("y")));
				ConnectionBendPoint cbp = new ConnectionBendPoint();
				// For example, a nail at (200, 150) with the source at (100, 100) and the target
				// at (300, 100) gives the offsets (100, 50) and (-100, 50).
				cbp.setRelativeDimensions(nail.getDifference(source.getLocation()),
						nail.getDifference(target.getLocation()));
				con.addBendPoint(index++, cbp);
			}
		}
		return con;
	}

	/** The child elements of parent, all of them or only those with the given tag. */
	static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			org.w3c.dom.Node n = nl.item(i);
			// Only direct Element children count; text nodes, comments and deeper descendants are
			// skipped.
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
				list.add((Element) n);
		}
		return list;
	}

	/** A coordinate attribute; missing or malformed gives 0. */
	private static int toInt(String value) {
		try {
			// An empty string from a missing attribute fails parseInt and gives 0. The trim lets a
			// value such as " 42 " read as 42.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
