/*
 * Drives the Verification view through its SWT widgets: each test builds the view in a fresh
 * shell, gives it an empty temporary project file and inserts the queries "E<> a" and "E<> b",
 * then presses buttons by their labels and reads the result list. Check runs a shell script that
 * verifier writes, so each test decides what the verifier prints to stdout and stderr. A
 * self-rearming 50 ms timer closes the view's Info and Error dialogs so they cannot stall a test,
 * and close stops that timer and restores user.dir.
 */
package test.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Verification view's buttons, with a verifier script as ctav/ctav under user.dir. */
public class VerificationTest {
	private final String dir = System.getProperty("user.dir");
	private final Display display = Display.getDefault();
	private Verification view = new Verification();
	private Shell shell;
	/**
	 * Read by closer on each run; close sets it false so the timer stops re-arming after at most
	 * one more run.
	 */
	private boolean closing = true;

	/** Closes the view's message dialogs as they open. */
	private final Runnable closer = new Runnable() {
		// Timer runnables run only while an event loop dispatches, so re-arming on every run keeps
		// the closer alive for each dialog a test opens.
		public void run() {
			for (Shell s : display.getShells()) {
				if (s.getText().equals("Info") || s.getText().equals("Error")) s.close();
			}
			if (closing) display.timerExec(50, this);
		}
	};

	@Before
	public void open() throws Exception {
		shell = new Shell(display);
		view.createPartControl(shell);
		Verification.setProject(Files.createTempFile("P1", ".xml").toString());
		// Verification holds its state in static members, so the list is replaced before
		// inserting; otherwise rows from earlier tests would remain and row indices would shift.
		Verification.setQueryFileList(new ArrayList<QueryFile>());
		// Inserted in this order, row 0 is "E<> a" and row 1 is "E<> b", which select(0),
		// select(1) and get(2) below rely on.
		for (String query : new String[] { "E<> a", "E<> b" }) {
			Verification.queryEditor.setText(query);
			press(shell, "Insert");
		}
		display.timerExec(50, closer);
	}

	@After
	public void close() {
		closing = false;
		// System properties are JVM-wide, so without this a later test would still run the
		// previous test's script.
		System.setProperty("user.dir", dir);
		view.dispose();
		shell.dispose();
	}

	/** Makes the script the verifier that Check runs. */
	private void verifier(String script) throws Exception {
		File home = Files.createTempDirectory("run").toFile();
		File ctav = new File(home, "ctav/ctav");
		ctav.getParentFile().mkdir();
		// The "#!/bin/sh" line together with the executable bit lets the file run directly as a
		// program; mkdir needs only one level because home is new.
		Files.write(ctav.toPath(), ("#!/bin/sh\n" + script + "\n").getBytes());
		ctav.setExecutable(true);
		System.setProperty("user.dir", home.getPath());
	}

	/**
	 * Depth-first over nested composites, returning the first Button whose label matches exactly,
	 * or null; press then fails with a NullPointerException for an unknown label.
	 */
	private static Button find(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && ((Button) c).getText().equals(text)) return (Button) c;
			Button b = c instanceof Composite ? find((Composite) c, text) : null;
			if (b != null) return b;
		}
		return null;
	}

	private static void press(Composite parent, String text) {
		// Sends the Selection event straight to the listeners, so the button need not be visible
		// or clicked.
		find(parent, text).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * A programmatic select() in SWT sends no Selection event, so the event is fired by hand to
	 * let the view react to the new row.
	 */
	private static void select(int row) {
		Verification.overviewList.select(row);
		Verification.overviewList.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Builds "1\n2\n…n\n" with a trailing newline, for example "1\n2\n3\n" for n = 3, matching
	 * what seq n prints.
	 */
	private static String lines(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++) sb.append(i).append('\n');
		return sb.toString();
	}

	@Test
	public void longTraceOnStderrIsReadWhileTheVerifierRuns() throws Exception {
		// If stderr were read only after the process ended, a full pipe would stall seq; timeout
		// then ends it after 10 s, the trace comes out truncated and the assertion fails instead
		// of hanging.
		verifier("timeout 10 seq 20000 >&2\necho Checked");
		select(0);
		press(shell, "Check");
		assertTrue(Arrays.asList(Verification.resultList.getItems())
				.contains("E<> a  ==> [ERROR] " + lines(20000)));
	}

	@Test
	public void checkGetsTheWholeOutput() throws Exception {
		verifier("seq 20000");
		select(0);
		press(shell, "Check");
		// All stdout lines are expected joined without separators, so for seq 3 the item would
		// read "E<> a  ==> [ERROR] 123".
		assertArrayEquals(new String[] { "E<> a  ==> [ERROR] " + lines(20000).replace("\n", "") },
				Verification.resultList.getItems());
	}

	@Test
	public void secondCheckShowsOnlyItsOwnTrace() throws Exception {
		// The second argument is the query file, so each check's stderr trace is exactly its own
		// query text.
		verifier("cat \"$2\" >&2\necho Checked");
		select(0);
		press(shell, "Check");
		select(1);
		press(shell, "Check");
		String[] items = Verification.resultList.getItems();
		// The last item must carry only b's trace, not text left over from the first check.
		assertEquals("E<> b  ==> [ERROR] E<> b\n", items[items.length - 1]);
	}

	@Test
	public void checkAfterRemovingTheLastRowRunsARemainingQuery() throws Exception {
		verifier("echo No accepting run found");
		select(1);
		press(shell, "Remove");
		press(shell, "Check");
		assertArrayEquals(new String[] { "E<> a  ==> No accepting run found" }, Verification.resultList.getItems());
		// After the remove, only "E<> a" is left, and the query file the view wrote must hold just
		// that query once trimmed.
		assertEquals("E<> a", new String(Files.readAllBytes(new File("temp.mtl").toPath())).trim());
	}

	/**
	 * Finds the dialog by its title among the display's shells and returns null when none is open.
	 */
	private Shell parameters() {
		press(shell, "Set Parameters");
		for (Shell s : display.getShells()) {
			if (s.getText().equals("Setting parameters")) return s;
		}
		return null;
	}

	@Test
	public void compactDataStructureChoiceIsKept() {
		Shell dialog = parameters();
		// setSelection sends no event, so the choice takes effect only if OK reads the buttons'
		// state.
		find(dialog, "DBM").setSelection(false);
		find(dialog, "Compact Data Structure").setSelection(true);
		press(dialog, "OK");
		dialog = parameters();
		assertTrue(find(dialog, "Compact Data Structure").getSelection());
		press(dialog, "Cancel");
	}

	@Test
	public void insertedQueryKeepsItsWordsApartAcrossLineBreaks() {
		// Text.DELIMITER is the platform line break, for example "\r\n" on Windows; either form
		// must turn into a single space.
		Verification.queryEditor.setText("E<> a or" + Text.DELIMITER + "b");
		press(shell, "Insert");
		assertEquals("E<> a or b", Verification.aQueryFileList.get(2).getQuery());
	}
}
