/*
 * Editor that loads a Diagram from a file input, shows it in a zoomable freeform viewer whose
 * parts come from PartFactory, and saves it back as indented XML. setInput builds the model before
 * initializeGraphicalViewer hands it to the viewer. configureGraphicalViewer installs the root,
 * the zoom and grid actions and the context menu. createActions registers the alignment,
 * size-matching and local-declaration actions, which the menu then looks up by id. The dirty state
 * combines a flag of its own with the command stack's state.
 */
package test.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.EventObject;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightAction;
import org.eclipse.gef.ui.actions.MatchWidthAction;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

import test.dnd.DiagramTemplateTransferDropTargetListener;
import test.model.Connection;
import test.model.Diagram;
import test.model.ElementFactory;
import test.model.Node;
import test.part.PartFactory;
import test.ui.actions.CreateLocalDecEditorAction;
import test.ui.actions.MenuConstant;

/**
 * The Diagram editor of a template's `.ta` file.
 */
public class DiagramEditor extends GraphicalEditorWithFlyoutPalette {
	private Diagram diagram;
	private boolean dirty;

	public DiagramEditor() {
		// The edit domain is set up first, and with it the command stack that isDirty, doSave and
		// commandStackChanged rely on.
		setEditDomain(new DefaultEditDomain(this));
	}

	/**
	 * An empty file gives a new diagram named after the file; any other is read as a template.
	 */
	protected void setInput(IEditorInput input) {
		super.setInput(input);
		// Only file inputs are handled; any other editor input fails this cast.
		IFile file = ((IFileEditorInput) input).getFile();
		diagram = new Diagram();
		// For example, /proj/ta/train.ta gives the name train.
		diagram.setName(file.getFullPath().removeFileExtension().lastSegment());
		// The size is read from the file on disk, so an empty file skips parsing and keeps the
		// new, empty diagram.
		if (file.getLocation().toFile().length() > 0)
			diagram.readFromXML(file.getLocation());
		setPartName(file.getName());
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		final GraphicalViewer viewer = getGraphicalViewer();
		// This root provides the ZoomManager that both the zoom actions and getAdapter use.
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
		viewer.setRootEditPart(root);
		viewer.setEditPartFactory(new PartFactory());
		ZoomManager zoomManager = root.getZoomManager();
		getActionRegistry().registerAction(new ZoomInAction(zoomManager));
		getActionRegistry().registerAction(new ZoomOutAction(zoomManager));
		getActionRegistry().registerAction(new ToggleGridAction(viewer));

		ContextMenuProvider menu = new ContextMenuProvider(viewer) {
			public void buildContextMenu(IMenuManager manager) {
				// The standard groups must exist before appendToGroup can place actions into them.
				GEFActionConstants.addStandardActionGroups(manager);
				manager.appendToGroup(GEFActionConstants.GROUP_UNDO,
						getActionRegistry().getAction(ActionFactory.UNDO.getId()));
				manager.appendToGroup(GEFActionConstants.GROUP_UNDO,
						getActionRegistry().getAction(ActionFactory.REDO.getId()));
				manager.appendToGroup(GEFActionConstants.GROUP_EDIT,
						getActionRegistry().getAction(ActionFactory.DELETE.getId()));
				// The action is looked up by the id that createActions gave it.
				manager.appendToGroup(GEFActionConstants.GROUP_REST,
						getActionRegistry().getAction(MenuConstant.LOCAL_DECLARATION));
			}
		};
		viewer.setContextMenu(menu);
		getSite().registerContextMenu(menu, viewer);
	}

	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		// setInput has already run by now, so diagram is set when it is handed to the viewer.
		getGraphicalViewer().setContents(diagram);
		getGraphicalViewer().addDropTargetListener(
				new DiagramTemplateTransferDropTargetListener(getGraphicalViewer()));
	}

	protected void createActions() {
		super.createActions();
		addSelectionAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.LEFT));
		addSelectionAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.CENTER));
		addSelectionAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.RIGHT));
		addSelectionAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.TOP));
		addSelectionAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.MIDDLE));
		addSelectionAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.BOTTOM));
		addSelectionAction(new MatchWidthAction(this));
		addSelectionAction(new MatchHeightAction(this));
		IAction localDec = new CreateLocalDecEditorAction(this);
		// The id must be set before registration, because addSelectionAction uses it both as the
		// registry key and as the entry in the selection-action list.
		localDec.setId(MenuConstant.LOCAL_DECLARATION);
		localDec.setText("Local Declaration");
		addSelectionAction(localDec);
	}

	private void addSelectionAction(IAction action) {
		getActionRegistry().registerAction(action);
		// Listing the id among the selection actions makes the action's enablement update whenever
		// the selection changes.
		getSelectionActions().add(action.getId());
	}

	protected PaletteRoot getPaletteRoot() {
		PaletteRoot root = new PaletteRoot();
		PaletteGroup tools = new PaletteGroup("Tools");
		tools.add(new SelectionToolEntry());
		tools.add(new MarqueeToolEntry());
		// The icon path is resolved relative to the DiagramEditorPlugin class.
		ImageDescriptor icon = ImageDescriptor.createFromFile(DiagramEditorPlugin.class,
				"icons/regloc_16.gif");
		// Node.class is both the template and the factory key, so clicking or dragging this entry
		// creates a new Node.
		tools.add(new CombinedTemplateCreationEntry("Location", "Add a location", Node.class,
				new ElementFactory(Node.class), icon, icon));
		// This factory's getNewObject returns null; the connection command builds the edge itself.
		tools.add(new ConnectionCreationToolEntry("Edge", "Connect two locations",
				new ElementFactory(Connection.class), null, null));
		root.add(tools);
		// The selection tool, first in the group, becomes the default tool.
		root.setDefaultEntry((SelectionToolEntry) tools.getChildren().get(0));
		return root;
	}

	/**
	 * Palette entries can be dragged onto the canvas.
	 */
	protected PaletteViewerProvider createPaletteViewerProvider() {
		return new PaletteViewerProvider(getEditDomain()) {
			protected void configurePaletteViewer(PaletteViewer viewer) {
				super.configurePaletteViewer(viewer);
				viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
			}
		};
	}

	public void doSave(IProgressMonitor monitor) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// The whole XML document is built in memory first, so nothing is written to the file
			// until the transform has finished.
			t.transform(new DOMSource(diagram.toXML()), new StreamResult(out));
			((IFileEditorInput) getEditorInput()).getFile().setContents(
					new ByteArrayInputStream(out.toByteArray()), true, false, monitor);
			// Marking the save location makes the command stack clean again, and clearing the flag
			// as well lets isDirty fall to false.
			getCommandStack().markSaveLocation();
			setDirty(false);
		} catch (Exception e) {
			// On any failure only the stack trace is printed. The save location and the flag stay
			// as they were, so the editor remains dirty.
			e.printStackTrace();
		}
	}

	public boolean isDirty() {
		// Dirty if either the editor's own flag is set or there are commands since the last save
		// location.
		return dirty || getCommandStack().isDirty();
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		firePropertyChange(PROP_DIRTY);
	}

	public void commandStackChanged(EventObject event) {
		// The dirty property is fired on every execute, undo and redo, so the editor's dirty
		// marker follows the command stack.
		firePropertyChange(PROP_DIRTY);
		super.commandStackChanged(event);
	}

	public Object getAdapter(Class type) {
		// Gives callers outside the viewer the same ZoomManager that the zoom actions use.
		if (type == ZoomManager.class)
			return ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart())
					.getZoomManager();
		return super.getAdapter(type);
	}

	public Diagram getDiagram() {
		return diagram;
	}

	public GraphicalViewer getViewer() {
		return getGraphicalViewer();
	}
}
