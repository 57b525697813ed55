/*
 * Handles palette templates dropped on the viewer by wrapping each dropped template object in a
 * new ElementFactory, which then serves that drop.
 */
package test.dnd;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.requests.CreationFactory;

import test.model.ElementFactory;

public class DiagramTemplateTransferDropTargetListener 
		extends TemplateTransferDropTargetListener {
	
	public DiagramTemplateTransferDropTargetListener(EditPartViewer viewer) {
		super(viewer);
	}
	
	protected CreationFactory getFactory(Object template) {
		return new ElementFactory(template);
	}
}
