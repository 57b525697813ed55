/*
 * Covers the query side of the verification action. load must write the model file and fill the
 * Verification view's static query list and overview widget from a saved .mtl file.
 * QueryFileParser must read files in the layout that saveQueries produces. The view's controls are
 * created on a shell first, since load writes into its overview list.
 */
package test.ui.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import test.view.QueryFile;
import test.view.QueryFileParser;
import test.view.Verification;

public class CreateVerificationActionTest {

	/** Writes queries the way the view's "Save Query As" does. */
	private static void saveQueries(File file, String... commentAndQuery) throws Exception {
		// Arguments alternate between comment and query, so their count must be even. After a
		// header line, each pair becomes a comment block, the query line and a blank line.
		PrintStream out = new PrintStream(file);
		out.println("//This property file saved for CTAV ");
		out.println();
		for (int i = 0; i < commentAndQuery.length; i += 2) {
			out.println("/*");
			out.println(commentAndQuery[i]);
			out.println("*/");
			out.println(commentAndQuery[i + 1]);
			out.println();
		}
		out.close();
	}

	@Test
	public void loadsTheProjectsSavedQueriesIntoTheView() throws Exception {
		File folder = Files.createTempDirectory("P1").toFile();
		saveQueries(new File(folder, "P1.mtl"), "reach", "E<> P1.a", "live", "A[] not deadlock");
		Shell shell = new Shell(Display.getDefault());
		new Verification().createPartControl(shell);

		// A null part is enough, because load never uses the part.
		new CreateVerificationAction(null).load(folder, "P1", "<nta/>");

		// println adds a line break after the XML, hence the trim.
		assertEquals("<nta/>", new String(Files.readAllBytes(new File(folder, "P1.xml").toPath())).trim());
		assertArrayEquals(new String[] { "E<> P1.a", "A[] not deadlock" },
				Verification.getOverviewList().getItems());
		// Comments stay with their queries by index, so the second entry carries live.
		assertEquals("live", Verification.aQueryFileList.get(1).getComment());
		shell.dispose();
	}

	@Test
	public void parserReadsQueryFile() throws Exception {
		File q = new File(Files.createTempDirectory("q").toFile(), "light.q");
		// The Java literal holds a backslash before light. The parser drops it, giving green
		// light.
		saveQueries(q, "green \\light", "E<> green");
		QueryFileParser parser = new QueryFileParser();
		List<QueryFile> queries = parser.parse(parser.getContent(q.getPath()));
		assertEquals(1, queries.size());
		assertEquals("green light", queries.get(0).getComment());
		assertEquals("E<> green", queries.get(0).getQuery());
		// A missing file yields an empty list, not an error.
		assertTrue(parser.parse(parser.getContent(new File(q.getParent(), "none.txt").getPath())).isEmpty());
	}

	@Test
	public void parserKeepsLastCommentWithoutQuery() throws Exception {
		List<QueryFile> queries = new QueryFileParser().parse("/*\nreach\n*/\nE<> a\n\n/*\nto do\n*/\n");
		assertEquals(2, queries.size());
		// A trailing comment block with no query after it still makes an entry, with an empty
		// query.
		assertEquals("to do", queries.get(1).getComment());
		assertEquals("", queries.get(1).getQuery());
	}
}
