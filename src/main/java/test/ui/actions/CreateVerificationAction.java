/*
 * Handles the verification toolbar action: it opens the Verification view, builds the model XML of
 * the active project with FilesToXML, writes it into the project folder and loads the project's
 * saved queries into the view's static lists. The view must be shown first because load fills
 * widgets that exist only once the view has built its controls. The workspace is refreshed
 * afterwards so that the newly written file appears in the project.
 */
package test.ui.actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;

import test.ui.FilesToXML;
import test.view.QueryFile;
import test.view.QueryFileParser;
import test.view.Verification;

/**
 * Opens the Verification view, ready to check the project of the active Diagram editor.
 */
public class CreateVerificationAction extends Action {
	private IWorkbenchPart part;

	public CreateVerificationAction(IWorkbenchPart part) {
		this.part = part;
	}

	public void run() {
		// The part must be an editor on a workspace file; any other part fails this cast before
		// the try block is entered.
		IProject project = ((IFileEditorInput) ((IEditorPart) part).getEditorInput()).getFile()
				.getProject();
		try {
			part.getSite().getPage().showView("test.view.Verification");
			load(project.getLocation().toFile(), project.getName(), new FilesToXML().getXML());
			// DEPTH_ONE covers the files directly in the project folder, which is where the .xml
			// file is written.
			project.refreshLocal(IResource.DEPTH_ONE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the model XML as <name>.xml in the project folder for the checker, and loads the
	 * queries saved in <name>.mtl, if there is one, into the view's list.
	 */
	void load(File folder, String name, String xml) throws IOException {
		File model = new File(folder, name + ".xml");
		PrintStream out = new PrintStream(new FileOutputStream(model));
		out.println(xml);
		out.close();
		// The view is given the absolute path of the file just written, which has already been
		// closed.
		Verification.setProject(model.getAbsolutePath());

		// A fresh list replaces the previous project's queries. Entries are added to the list
		// returned here, and each query text is added to the overview widget in the same order, so
		// the two stay aligned by index.
		List<QueryFile> queries = Verification.setQueryFileList(new ArrayList<QueryFile>());
		org.eclipse.swt.widgets.List overview = Verification.getOverviewList();
		overview.removeAll();
		File queryFile = new File(folder, name + ".mtl");
		// An empty path records that this project has no saved query file.
		Verification.setQueryFile(queryFile.exists() ? queryFile.getAbsolutePath() : "");
		if (queryFile.exists()) {
			QueryFileParser parser = new QueryFileParser();
			for (QueryFile qf : parser.parse(parser.getContent(queryFile.getAbsolutePath()))) {
				queries.add(qf);
				overview.add(qf.getQuery());
			}
		}
	}
}
