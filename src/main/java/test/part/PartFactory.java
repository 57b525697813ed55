/*
 * Maps diagram, node and connection model objects to new edit parts for GEF, attaching the model
 * to each; any other model yields null.
 */
package test.part;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

import test.model.Connection;
import test.model.Diagram;
import test.model.Node;

public class PartFactory implements EditPartFactory {
	
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part = null;
		if(model instanceof Diagram) {
			part = new DiagramPart();
		}
		else if (model instanceof Node) {
			part = new NodePart();
		}
		else if (model instanceof Connection) {
			part = new ConnectionPart();
		}
		else {
			return null;
		}
		part.setModel(model);
		return part;
	}
	
	/**
	 * Returns a bare part with no model set. Unlike createEditPart, it throws for anything but
	 * Node or Diagram, naming the offending class or null.
	 */
	public EditPart getEditPart(Object part) {
		if (part instanceof Node) {
			return new NodePart();
		}
		else if (part instanceof Diagram) {
			return new DiagramPart();
		}
		throw new RuntimeException("Can't create part: "+((part != null) ? part.getClass().getName() : "null"));
	}
}
