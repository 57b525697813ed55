/*
 * Checks DiagramXMLReader.restoreFromXML against a hand-written template file and against a file
 * written by Diagram.toXML. The first test pins how each element maps onto the model: ids taken
 * from the location id attributes, the init reference, the urgent, committed and buchi flags,
 * labels on locations and transitions, and nails turned into bendpoints stored as offsets from
 * both ends. The second test saves a diagram, reads it back, and checks the init reference written
 * for the initial node.
 */
package test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import test.model.Connection;
import test.model.ConnectionBendPoint;
import test.model.Diagram;
import test.model.Node;

/**
 * Reading a saved template file back into a diagram.
 */
public class DiagramXMLReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsTemplateFile() throws Exception {
		File file = tmp.newFile("P1.ta");
		// Entities such as &lt; in the file must come back unescaped in the model, e.g. the
		// invariant c <= 5 and the guard c > 1.
		Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<template>\n"
				+ "<name x=\"5\" y=\"5\">P1</name><parameter>int a</parameter><declaration>clock c;</declaration>\n"
				+ "<location id=\"id4\" x=\"10\" y=\"20\"><name>A</name><label kind=\"invariant\">c &lt;= 5</label></location>\n"
				+ "<location id=\"id7\" x=\"110\" y=\"20\"><name>B</name><urgent/><buchi/></location>\n"
				+ "<location id=\"id1000\" x=\"200\" y=\"80\"><name>C</name><committed/><label kind=\"comments\">note</label></location>\n"
				+ "<init ref=\"id4\"/>\n"
				+ "<transition><source ref=\"id4\"/><target ref=\"id7\"/><label kind=\"select\">i:int[0,1]</label>"
				+ "<label kind=\"guard\">c &gt; 1</label><label kind=\"synchronisation\">go!</label>"
				+ "<label kind=\"assignment\">c = 0</label><label kind=\"comments\">first</label><nail x=\"60\" y=\"0\"/></transition>\n"
				+ "<transition><source ref=\"id1000\"/><target ref=\"id1000\"/><nail x=\"230\" y=\"50\"/><nail x=\"170\" y=\"60\"/></transition>\n"
				+ "</template>\n");
		Diagram diagram = new Diagram();
		DiagramXMLReader.restoreFromXML(file, diagram);

		assertEquals("int a", diagram.getParameters());
		assertEquals("clock c;", diagram.getLocalDeclaration());
		List<?> nodes = diagram.getNodes();
		assertEquals(3, nodes.size());
		Node a = (Node) nodes.get(0), b = (Node) nodes.get(1), c = (Node) nodes.get(2);
		// Fields follow describe's order: A has id 4 from id4, invariant c <= 5, initial status 1
		// from the init reference, and is neither urgent, committed nor buchi.
		assertEquals("4 A (10, 20) c <= 5 1 0 0", describe(a));
		// B is urgent (1) and buchi (1). Its invariant is empty, hence the double space.
		assertEquals("7 B (110, 20)  0 1 1", describe(b));
		// C is committed, which the model stores as 2.
		assertEquals("1000 C (200, 80)  0 2 0", describe(c));
		// Reading id1000 must move the id counter past 1000, so nodes created later cannot reuse
		// an id that was read.
		assertTrue(new Node().getId() > 1000);
		assertEquals("note", c.getComment());

		List<?> edges = diagram.getConnections();
		assertEquals(2, edges.size());
		Connection e = (Connection) edges.get(0);
		assertEquals(a, e.getSource());
		assertEquals(b, e.getTarget());
		assertEquals("i:int[0,1]|c > 1|go!|c = 0|first", e.getSelect() + "|" + e.getGuardValue() + "|"
				+ e.getSynchValue() + "|" + e.getAssignmentValue() + "|" + e.getComment());
		// Both lists hold only e, so they compare equal.
		assertEquals(b.getIncomingConnections(), a.getOutgoingConnections());
		ConnectionBendPoint nail = (ConnectionBendPoint) e.getBendPoints().get(0);
		// The nail (60, 0) is stored as its offset from A at (10, 20), giving (50, -20), and as
		// its offset from B at (110, 20), giving (-50, -20).
		assertEquals(new Dimension(50, -20), nail.getFirstRelativeDimension());
		assertEquals(new Dimension(-50, -20), nail.getSecondRelativeDimension());

		Connection loop = (Connection) edges.get(1);
		assertEquals(c, loop.getSource());
		assertEquals(c, loop.getTarget());
		List<?> bps = loop.getBendPoints();
		assertEquals(2, bps.size());
		// Both ends of the self loop are C at (200, 80): nail (230, 50) gives (30, -30) twice, and
		// nail (170, 60) gives (-30, -20) twice.
		assertEquals(new Dimension(30, -30), ((ConnectionBendPoint) bps.get(0)).getFirstRelativeDimension());
		assertEquals(new Dimension(30, -30), ((ConnectionBendPoint) bps.get(0)).getSecondRelativeDimension());
		assertEquals(new Dimension(-30, -20), ((ConnectionBendPoint) bps.get(1)).getFirstRelativeDimension());
		assertEquals(new Dimension(-30, -20), ((ConnectionBendPoint) bps.get(1)).getSecondRelativeDimension());
	}

	@Test
	public void savedTemplateIsReadBack() throws Exception {
		Diagram diagram = new Diagram();
		diagram.setName("Light");
		Node off = new Node(), on = new Node();
		diagram.addNode(off);
		diagram.addNode(on);
		on.setInitialStatus(1);
		diagram.addConnection(new Connection(off, on));
		File file = tmp.newFile("Light.ta");
		Document doc = diagram.toXML();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
				new StreamResult(file));
		Element init = (Element) doc.getElementsByTagName("init").item(0);
		// Both the init element and initRefToXML refer to the initial node as id followed by its
		// numeric id.
		assertEquals("id" + on.getId(), init.getAttribute("ref"));
		assertEquals("id" + on.getId(), on.initRefToXML(doc).getAttribute("ref"));

		Diagram read = new Diagram();
		DiagramXMLReader.restoreFromXML(file, read);
		assertEquals("Light", read.getName());
		// Node order is kept on reading, so the second node is still the initial one.
		assertEquals(1, ((Node) read.getNodes().get(1)).getInitialStatus());
		assertEquals(1, read.getConnections().size());

		// no initial location left: the init reference falls back to id0
		on.setInitialStatus(0);
		init = (Element) diagram.toXML().getElementsByTagName("init").item(0);
		assertEquals("id0", init.getAttribute("ref"));
	}

	/** Id, name, location, invariant, initial, urgent/committed and buchi of a node. */
	private static String describe(Node n) {
		// Empty fields still get their separating spaces, which the expected strings above show as
		// double spaces.
		Point p = n.getLocation();
		return n.getId() + " " + n.getName() + " (" + p.x + ", " + p.y + ") " + n.getInvariant() + " "
				+ n.getInitialStatus() + " " + n.getUrgentCommitted() + " " + n.getBuchi();
	}
}
