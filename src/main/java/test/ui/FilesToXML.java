package test.ui;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * Joins a project's GlobalDeclaration.dec, TA/*.ta and SystemDeclaration.sys into one model
 * XML document: the inverse of the XML-to-files toolbar action.
 */
public class FilesToXML {

	public FilesToXML() {
	}

	/**
	 * @return the model XML of the project whose file is open in the active Diagram editor
	 */
	public String getXML() {
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		// A null editor also fails the instanceof test, so having no editor open ends here too,
		// before the casts below.
		if (!(editor instanceof DiagramEditor) || !(editor.getEditorInput() instanceof IFileEditorInput)) {
			throw new IllegalStateException("No Diagram editor is open on a project file");
		}
		File folder = ((IFileEditorInput) editor.getEditorInput()).getFile().getProject()
				.getLocation().toFile();
		return getXML(folder);
	}

	/**
	 * @param projectFolder
	 *            the folder holding GlobalDeclaration.dec, TA and SystemDeclaration.sys
	 * @return the model XML built from that folder's files
	 */
	String getXML(File projectFolder) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nta>\n");
		xml.append("<declaration>").append(content(projectFolder, "GlobalDeclaration.dec"))
				.append("</declaration>\n");
		// listFiles returns null when TA is not a readable directory, so a project without one
		// gets no template elements at all.
		File[] templates = new File(projectFolder, "TA").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".ta");
			}
		});
		if (templates != null) {
			// Sorting by pathname makes the template order independent of the file system, e.g.
			// P1.ta before P2.ta, so repeated runs give the same text.
			Arrays.sort(templates);
			for (int i = 0; i < templates.length; i++) {
				String template = content(templates[i]);
				if (template != null)
					xml.append("<template>").append(template).append("</template>\n");
			}
		}
		xml.append("<system>").append(content(projectFolder, "SystemDeclaration.sys"))
				.append("</system>\n");
		xml.append("</nta>");
		return xml.toString();
	}

	/** The content of a file in the folder; "" if it is missing or unreadable. */
	private static String content(File folder, String name) {
		File file = new File(folder, name);
		// Only regular files are parsed. A directory or absent path takes the null branch and
		// becomes an empty string, so the element is still written.
		String content = file.isFile() ? content(file) : null;
		return content == null ? "" : content;
	}

	/**
	 * The content of the file's root element as XML text, without surrounding whitespace, or
	 * null (with the stack trace printed) if the file cannot be parsed.
	 */
	private static String content(File file) {
		try {
			// The root element is the wrapper the file was written with. Passing null as first
			// keeps its children in document order, and trim drops the newlines that the wrapper
			// added.
			return XMLToFiles2.content(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(file).getDocumentElement(), null).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
