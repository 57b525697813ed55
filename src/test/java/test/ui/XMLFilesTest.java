/*
 * Round-trips a model through project files and back. XMLToFiles2 splits it, toFilesAndBack writes
 * each part wrapped in its own root element in the layout of the toolbar action's files, and
 * FilesToXML joins the folder again. The first test compares the top-level elements node by node
 * and checks that a second round trip gives identical text. The second test checks that a template
 * name leading out of the TA folder is caught by ToolBarSelection's private isInsideFolder.
 */
package test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import test.ui.actions.ToolBarSelection;

/**
 * Model XML to project files (XMLToFiles2, written as ToolBarSelection writes them) and back
 * (FilesToXML).
 */
public class XMLFilesTest {

	/**
	 * Both templates use id0 for their first location, so ids only need to be unique within a
	 * template. The declaration holds an escaped < that must survive both directions.
	 */
	private static final String MODEL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nta>\n"
			+ "<declaration>int x; bool b = x &lt; 3;</declaration>\n"
			+ "<template><name x=\"5\" y=\"5\">P1</name><declaration>clock c;</declaration>"
			+ "<location id=\"id0\" x=\"0\" y=\"0\"><name>A</name></location>"
			+ "<location id=\"id1\" x=\"100\" y=\"0\"><name>B</name><urgent/></location><init ref=\"id0\"/>"
			+ "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"guard\">c &gt; 2</label></transition></template>\n"
			+ "<template><name>P2</name><location id=\"id0\" x=\"5\" y=\"5\"><name>C</name></location><init ref=\"id0\"/></template>\n"
			+ "<system>system P1, P2;</system>\n</nta>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void roundTripKeepsModel() throws Exception {
		String once = toFilesAndBack(MODEL);
		Element[] before = topLevel(MODEL), after = topLevel(once);
		// The four elements are the declaration, the two templates and the system, in that order.
		assertEquals(4, after.length);
		for (int i = 0; i < before.length; i++) {
			// isEqualNode compares child nodes including whitespace text, so the newlines added
			// around each part when writing the files must all be trimmed on the way back.
			assertTrue(after[i].getTagName() + " " + i, before[i].isEqualNode(after[i]));
		}
		// getTextContent unescapes, so the stored &lt; reads back as <.
		assertEquals("int x; bool b = x < 3;", after[0].getTextContent());
		// A second round trip that yields the same string shows that the conversion is stable.
		assertEquals(once, toFilesAndBack(once));
	}

	@Test
	public void templateNameLeavingTAFolderIsRefused() throws Exception {
		// Renaming P1 to ../evil turns the first template's name into a relative path pointing out
		// of TA.
		XMLToFiles2 xtf = new XMLToFiles2(write(MODEL.replace(">P1<", ">../evil<")));
		File ta = tmp.newFolder("TA");
		// isInsideFolder is private and static, hence the reflection and the null receiver.
		Method inside = ToolBarSelection.class.getDeclaredMethod("isInsideFolder", File.class, File.class);
		inside.setAccessible(true);
		ToolBarSelection tbs = new ToolBarSelection();
		String evil = tbs.getTemplateName(xtf.XMLToTemplate());
		assertEquals("../evil", evil);
		assertFalse((Boolean) inside.invoke(null, ta, new File(ta, evil + ".ta")));
		String p2 = tbs.getTemplateName(xtf.XMLToTemplate());
		assertTrue((Boolean) inside.invoke(null, ta, new File(ta, p2 + ".ta")));
		// Only two templates exist, so the third call returns the empty string.
		assertEquals("", xtf.XMLToTemplate());
	}

	/** Writes the model's files into a new folder as ToolBarSelection does, and reads them back. */
	private String toFilesAndBack(String model) throws Exception {
		XMLToFiles2 xtf = new XMLToFiles2(write(model));
		File dir = tmp.newFolder();
		File ta = new File(dir, "TA");
		ta.mkdir();
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		// Each file gets an XML declaration and a wrapping root around its part, with newlines
		// that FilesToXML later trims away.
		println(new File(dir, "GlobalDeclaration.dec"),
				head + "<declaration>\n" + xtf.XMLToGlobalDeclaration() + "\n</declaration>\n");
		String str;
		// XMLToTemplate returns the empty string after the last template, which ends the loop.
		while (!(str = xtf.XMLToTemplate()).equals("")) {
			String name = new ToolBarSelection().getTemplateName(str);
			println(new File(ta, name + ".ta"), head + "<template>\n" + str + "\n</template>\n");
		}
		println(new File(dir, "SystemDeclaration.sys"),
				head + "<system>\n" + xtf.XMLToSystemDeclaration() + "\n</system>\n");
		return new FilesToXML().getXML(dir);
	}

	private File write(String text) throws Exception {
		File f = tmp.newFile();
		Files.writeString(f.toPath(), text);
		return f;
	}

	private static void println(File f, String text) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(f));
		out.println(text);
		out.close();
	}

	/** The child elements of the model's root. */
	private static Element[] topLevel(String xml) throws Exception {
		NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement()
				.getChildNodes();
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			// Only elements are kept; the newline text nodes between them in MODEL are skipped.
			if (nl.item(i) instanceof Element)
				list.add((Element) nl.item(i));
		}
		return list.toArray(new Element[0]);
	}
}
