/*
 * Shows the Diagram as a freeform layer whose child parts are the diagram's nodes, placed by XY
 * constraints. Activation registers this part as a listener on the model, and deactivation removes
 * it. When the nodes property or the child-removed property fires, refreshChildren rebuilds the
 * child parts from getNodes. The layout policy turns a request to create a Node into a
 * CreateNodeCommand, and a move or resize of a child into a ShapeContraintCommand.
 */
package test.part;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.ui.views.properties.IPropertySource;

import test.commands.CreateNodeCommand;
import test.commands.ShapeContraintCommand;
import test.model.Diagram;
import test.model.Node;

/**
 * Edit part of the Diagram: a freeform layer holding the locations.
 */
public class DiagramPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

	public void activate() {
		// The guard keeps a repeated activate from adding the listener a second time.
		if (isActive())
			return;
		super.activate();
		((Diagram) getModel()).addPropertyChangeListener(this);
	}

	public void deactivate() {
		if (!isActive())
			return;
		super.deactivate();
		((Diagram) getModel()).removePropertyChangeListener(this);
	}

	protected IFigure createFigure() {
		IFigure f = new FreeformLayer();
		f.setLayoutManager(new FreeformLayout());
		return f;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new XYLayoutEditPolicy() {
			protected Command getCreateCommand(CreateRequest request) {
				// Any other new object yields no command, so the creation is refused. This
				// includes the null that ElementFactory gives for the edge template.
				if (!(request.getNewObject() instanceof Node))
					return null;
				// The constraint is the requested bounds in the layer's coordinates. Its top-left
				// corner is also passed separately as the node's location.
				Rectangle bounds = (Rectangle) getConstraintFor(request);
				CreateNodeCommand cmd = new CreateNodeCommand((Node) request.getNewObject(),
						(Diagram) getHost().getModel(), bounds);
				cmd.setLocation(bounds.getLocation());
				return cmd;
			}

			protected Command createChangeConstraintCommand(ChangeBoundsRequest request,
					EditPart child, Object constraint) {
				return new ShapeContraintCommand((Node) child.getModel(), request,
						(Rectangle) constraint);
			}

			// Returns no command. Moves and resizes are built by the overload that takes the
			// request.
			protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
				return null;
			}
		});
	}

	protected List getModelChildren() {
		return ((Diagram) getModel()).getNodes();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Any other property name leaves the child parts as they are.
		if (Diagram.NODES.equals(prop) || Diagram.CHILD_REMOVED_PROP.equals(prop))
			refreshChildren();
	}

	public Object getAdapter(Class key) {
		// The Diagram model object itself answers as the property source.
		if (key == IPropertySource.class)
			return getModel();
		return super.getAdapter(key);
	}
}
