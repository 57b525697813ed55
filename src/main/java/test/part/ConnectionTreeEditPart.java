/*
 * Shows a Connection as a leaf item in a tree viewer: it has no children, listens to the model
 * while active, and installs a NodeEditPolicy in the component role. Model property changes call
 * refreshVisuals, which is overridden to do nothing.
 */
package test.part;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;

import test.model.Connection;
import test.policies.NodeEditPolicy;

public class ConnectionTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {
	
	public ConnectionTreeEditPart(Object model){
		super(model);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#activate()
	 */
	public void activate(){
		// Registers after super.activate, and deactivate removes the listener before
		// super.deactivate, so the two steps run in mirrored order.
		super.activate();
		((Connection)getModel()).addPropertyChangeListener(this);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#deactivate()
	 */
	public void deactivate(){
		((Connection)getModel()).removePropertyChangeListener(this);
		super.deactivate();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getModelChildren()
	 */
	protected List getModelChildren() {
		// An empty list keeps the tree item a leaf.
		return Collections.EMPTY_LIST;
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent change) {
		refreshVisuals();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
		                  new NodeEditPolicy());
	}
	
	 protected void refreshVisuals()
	  {            
	  } 

}
