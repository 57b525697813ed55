package test.commands;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

import test.model.Node;

/**
 * Move or resize command whose label defaults to "move" whatever the request type is.
 */
public class ShapeContraintCommand extends Command {
	// Pack the new bounds of the node and the old bounds of the node
	private final Rectangle newBounds;
	/**
	 * Only execute() sets this, so undo() requires an earlier execute().
	 */
	private Rectangle oldBounds;
	
	// Pack the change bound request
	private final ChangeBoundsRequest request;
	
	// Pack the node
	private final Node node;
	
	// Constructor with a node, a change bound request, and new bounds
	public ShapeContraintCommand(Node parent, ChangeBoundsRequest req, Rectangle newPos) {
		// The parameters should not be null
		if(parent == null || req == null || newPos == null) {
			// Failing here means canExecute() and redo() never see a null request or null bounds.
			throw new IllegalArgumentException();
		}
		// Save the node, new bounds, and request
		this.node = parent;
		this.request = req;
		// Copied so later changes to the caller's rectangle do not change what redo() applies.
		this.newBounds = newPos.getCopy();
		// Default operation is moving
		this.setLabel("move");
	}
	
    // Return true if the user is moving, resizing or aligning children, false otherwise.
	@Override
	public boolean canExecute() {
		// The type is compared as a string, so any other type, or a null type, makes the command
		// not executable.
		Object type = request.getType();
		return RequestConstants.REQ_MOVE.equals(type) || RequestConstants.REQ_MOVE_CHILDREN.equals(type)
				|| RequestConstants.REQ_RESIZE.equals(type) || RequestConstants.REQ_RESIZE_CHILDREN.equals(type)
				|| RequestConstants.REQ_ALIGN_CHILDREN.equals(type);
	}
	
	// The execute() method
	@Override
	public void execute() {
		// Record the old bounds
		oldBounds = new Rectangle(node.getLocation(), node.getSize());
		// Redo applying the new bounds and new size of the current node
		redo();
	}
	
	// The redo() method
	@Override
	public void redo() {
		// Location and size are applied separately: bounds (10, 20, 80, 40) give location (10,
		// 20), then size 80x40.
		node.setLocation(newBounds.getLocation());
		node.setSize(newBounds.getSize());
	}
	
	// The undo() method
	@Override
	public void undo() {
		// Go back the old bounds and old size of the node
		node.setLocation(oldBounds.getLocation());
		// Restores the location and size that execute() read just before the first redo().
		node.setSize(oldBounds.getSize());
	}
}
