/*
 * Supplies the toolbar and View menu for a GEF diagram editor: undo, redo, delete, zoom, grid
 * toggle, alignment and size matching come in as retarget actions, plus three local actions for
 * image export, a local declaration editor and verification. The ActionBarContributor base calls
 * buildActions before the contribute methods, and those methods fetch retarget actions with
 * getAction by the same ids they were registered under. Image export paints the active editor's
 * printable layers into PNG bytes and writes them to a file the user picks. The declaration editor
 * opens a modal window that reads and writes the diagram's name, parameters and local declaration.
 * Verification passes the active editor to CreateVerificationAction.
 */
package test.actions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.AlignmentRetargetAction;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightRetargetAction;
import org.eclipse.gef.ui.actions.MatchWidthRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.LabelRetargetAction;

import test.model.Diagram;
import test.part.NodePart;
import test.ui.DiagramEditor;
import test.ui.DiagramEditorPlugin;
import test.ui.actions.CreateVerificationAction;

public class DiagramActionBarContributor extends ActionBarContributor{
	ExportImageAction exportAction;
	InvokeLocalDecEditorAction locDecAction;
	InvokeVerificationAction verificationAction;
    /**
     * Set each time the local declaration editor opens, and read again by its OK listener when it
     * writes the edits back.
     */
    Diagram diagram;
    IWorkbenchPart part;
	
	@Override
	protected void buildActions() {

		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new DeleteRetargetAction());
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());
		
		// Registered as a check box so the menu item can show whether the grid is visible;
		// contributeToMenu looks it up by this same id.
		addRetargetAction(new LabelRetargetAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY, "Toggle Grid", IAction.AS_CHECK_BOX));

		// Each alignment retarget action registers under its GEFActionConstants ALIGN_* id, which
		// contributeToToolBar uses to fetch it.
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.LEFT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.CENTER));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.RIGHT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.TOP));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.MIDDLE));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.BOTTOM));
		addRetargetAction(new MatchWidthRetargetAction());
		addRetargetAction(new MatchHeightRetargetAction());

		// These are plain actions, not retarget actions, so getAction cannot find them; the
		// toolbar adds them through these fields instead.
		exportAction = new ExportImageAction();
        locDecAction = new InvokeLocalDecEditorAction();
        verificationAction = new InvokeVerificationAction();
	}

	@Override
	protected void declareGlobalActionKeys() {
		
	}

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// Each id must match one registered in buildActions; these ids come from the retarget
		// actions created there.
		toolBarManager.add(getAction(ActionFactory.UNDO.getId()));
		toolBarManager.add(getAction(ActionFactory.REDO.getId()));
		toolBarManager.add(getAction(ActionFactory.DELETE.getId()));
		toolBarManager.add(new Separator());
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_IN));
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_OUT));
		// Bound to the page, so the combo follows the zoom of whichever part is active.
		toolBarManager.add(new ZoomComboContributionItem(getPage()));
		toolBarManager.add(new Separator());
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_LEFT));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_CENTER));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_RIGHT));
		toolBarManager.add(new Separator());
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_TOP));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_MIDDLE));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_BOTTOM));
		toolBarManager.add(new Separator());
		toolBarManager.add(getAction(GEFActionConstants.MATCH_WIDTH));
		toolBarManager.add(getAction(GEFActionConstants.MATCH_HEIGHT));
		toolBarManager.add(new Separator());
		toolBarManager.add(exportAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(locDecAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(verificationAction);
		
	}

	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		IMenuManager viewMenu = new MenuManager("&View", "view"); //$NON-NLS-1$ //$NON-NLS-2$
		// Places the new View menu right after the workbench Edit menu.
		menuManager.insertAfter(IWorkbenchActionConstants.M_EDIT, viewMenu);
		viewMenu.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));
	}
	
	class ExportImageAction extends Action{
		public ExportImageAction()
		{
			setImageDescriptor(ImageDescriptor.createFromFile(DiagramEditorPlugin.class, "icons/regloc_16.gif"));
			setToolTipText("Export Diagram to Image");
		}
		/**
		 * Always encodes PNG, whatever extension is picked. A cancelled dialog exports nothing.
		 */
		public void run(){
			final String SAVE_IMAGE_TITLE = "Save Image";
			// The dialog is parented to the workbench window's shell, so it stays in front of that
			// window.
			FileDialog fd = new FileDialog(getPage().getWorkbenchWindow().getShell(), SWT.SAVE);
			fd.setText(SAVE_IMAGE_TITLE);
	        fd.setFilterPath(".");
	        String[] filterExt = {"*.png", "*.jpg", "*.bmp"};
	        fd.setFilterExtensions(filterExt);
	        // A cancelled dialog returns null, so nothing is rendered or written.
	        if (fd.open() == null)
	        	return;

			// The cast needs the active editor to be a DiagramEditor whose viewer uses a
			// ScalableFreeformRootEditPart; any other editor makes it throw ClassCastException.
			DiagramEditor editor = (DiagramEditor) getPage().getActiveEditor();
			ScalableFreeformRootEditPart rootPart = (ScalableFreeformRootEditPart) editor.getViewer().getRootEditPart();
			// The printable layers hold the diagram content without selection handles or feedback,
			// so only the drawing itself ends up in the image.
			IFigure figure = rootPart.getLayer(LayerConstants.PRINTABLE_LAYERS);
			byte[] b = createImage(figure, SWT.IMAGE_PNG);
			try{
		        // The path is the dialog's chosen folder joined to the file name; with filter path
		        // "." and no name this gives "./" or ".\" depending on the separator.
		        String fileName = fd.getFilterPath() + File.separator + fd.getFileName();
		        System.out.println(fileName);
		        // an empty file name leaves only the filter path and separator
		        if(fileName.equals("")||fileName.equals(".\\")||fileName.equals("./"))
		        	return;
		        
		        // Opening the stream creates the file or overwrites an existing one.
		        FileOutputStream fos = new FileOutputStream(fileName);
		        fos.write(b);
		        fos.close();
		        MessageDialog.openInformation(editor.getSite().getShell(),SAVE_IMAGE_TITLE, "Diagram has been exported to " + fileName);
			}catch(IOException e){
				e.printStackTrace();
				MessageDialog.openError(editor.getSite().getShell(), SAVE_IMAGE_TITLE, "Diagram could not be exported: " + e.getMessage());
			}

		}
		   private byte[] createImage(IFigure figure, int format)
		    {
		        // The bounds give both the image size and the offset applied before painting.
		        Rectangle r = figure.getBounds();
		        ByteArrayOutputStream result = new ByteArrayOutputStream();
		        Image image = null;
		        GC gc = null;
		        Graphics g = null;

		        try
		        {
		            // SWT rejects a zero or negative width or height, so a figure with empty
		            // bounds makes this constructor throw.
		            image = new Image(null, r.width, r.height);
		            gc = new GC(image);
		            g = new SWTGraphics(gc);
		            // Shifts drawing so the figure's top-left corner lands at the image origin.
		            // For bounds at (-20, 10) sized 300x200 the translation is (20, -10), so (-20,
		            // 10) paints at (0, 0) in a 300x200 image.
		            g.translate(r.x * -1, r.y * -1);
		            figure.paint(g);
		            ImageLoader imageLoader = new ImageLoader();
		            imageLoader.data = new ImageData[]{image.getImageData()};
		            // Encodes the painted pixels in the requested format into the in-memory
		            // stream.
		            imageLoader.save(result, format);
		        }
		        finally
		        {
		            // Disposes in reverse order of creation, Graphics, then GC, then Image, since
		            // each wraps the next; the finally block frees these native resources even
		            // when painting or encoding throws.
		            if (g  != null) g.dispose();
		            if (gc != null) gc.dispose();
		            if (image != null) image.dispose();
		        }
		        
		        return result.toByteArray();
		    }

	}
	
	class InvokeVerificationAction extends Action {
		public InvokeVerificationAction (){
			this.setText("Verification");
		}
		
		public void run(){
			// Reads the active page from the workbench instead of from getPage, then takes the
			// editor that is currently active there.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IWorkbenchPart part = page.getActiveEditor();
			if(part == null){
				System.out.println("part is null");
			}
			else{
				System.out.println("part is not null");
			}
			// The part is handed over even when it is null; the printed lines only log which case
			// happened.
			new CreateVerificationAction(part).run();
		}
	}
	
	
	class InvokeLocalDecEditorAction extends Action{
		public InvokeLocalDecEditorAction(){
			setImageDescriptor(ImageDescriptor.createFromFile(DiagramEditorPlugin.class, "icons/local_dec.gif"));
			setToolTipText("Invoke local declaration editor");
		}
		
		public void run(){
			// A window with no parent, application modal, with a close button in its title bar.
			final Shell shell = new Shell(SWT.APPLICATION_MODAL | SWT.CLOSE);
			Monitor monitor = shell.getMonitor();
			org.eclipse.swt.graphics.Rectangle bounds = monitor.getBounds();
			// Centres the 600x400 window. On a 1920x1080 monitor its top-left is (660, 340).
			int x = (bounds.width-600)/2;
			int y = (bounds.height-400)/2;
			shell.setLocation(x, y);
			// The location is computed from the fixed 600x400 size set here, which is why the size
			// is applied alongside it.
			shell.setSize(600, 400);
			shell.setText("Local declaration editor");
			
			// Four columns: the first row holds the template label and field, then the parameters
			// label and field; the editor spans all four; the buttons fall into the next row.
			shell.setLayout(new GridLayout(4, false));
	    	// Reads the diagram from the editor held by NodePart and stores it in the shared
	    	// field, so the OK listener writes back to the same diagram.
	    	diagram = NodePart.getEditor().getDiagram();
	    	
			Label templateLabel = new Label(shell, SWT.NONE);
			templateLabel.setText("Template");
			
			final Text templateText = new Text(shell, SWT.NONE);
			GridData gridData = new GridData();
			gridData.widthHint = 100;
			gridData.heightHint = 15;
			templateText.setLayoutData(gridData);
			// The fields start with the diagram's current values, so OK without changes writes the
			// same values back.
			templateText.setText(diagram.getName());
	    	
			Label paramLabel = new Label(shell, SWT.NONE);
			paramLabel.setText("Parameters");
			
			final Text paramText = new Text(shell, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.heightHint = 15;
			paramText.setLayoutData(gridData);
			paramText.setText(diagram.getParameters());
			
			// Multi-line, wrapping and scrollable; FILL_BOTH with a span of four lets it take all
			// the space the single-line fields leave.
			final Text localDecEditor = new Text(shell, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI | SWT.BORDER);
			localDecEditor.setText(diagram.getLocalDeclaration());
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 4;
			localDecEditor.setLayoutData(gridData);
			
			final Button ok = new Button(shell, SWT.PUSH);
			ok.setText("OK");
			
			final Button cancel = new Button(shell, SWT.PUSH);
			cancel.setText("Cancel");
			
	    	// OK writes all three values straight to the model and marks the editor dirty so a
	    	// save is offered. These writes do not pass through a Command, so undo does not revert
	    	// them.
	    	ok.addSelectionListener(new SelectionAdapter(){
	    		public void widgetSelected(SelectionEvent event){
	    			
					diagram.setLocalDeclaration(localDecEditor.getText());
					diagram.setName(templateText.getText());
					diagram.setParameters(paramText.getText());
					NodePart.getEditor().setDirty(true);
	    			shell.close();
	    		}
	    	});
	    	
	    	cancel.addSelectionListener(new SelectionAdapter(){
	    		// Cancel only closes the window, discarding any edits.
	    		public void widgetSelected(SelectionEvent event){
	    			shell.close();
	    		}
	    	});
	    	
			// open shows the window and returns at once; the workbench's running event loop drives
			// it afterwards.
			shell.open();
		}
	}
}
