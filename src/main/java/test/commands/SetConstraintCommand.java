package test.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

import test.model.Node;

/**
 * GEF command that moves a node. Call setNode() and setLocation() before execute(), and call
 * undo() only after execute() has stored the old position.
 */
public class SetConstraintCommand extends Command {
	// Pack the source node, the old and the new position of the node
	private Node node;
	private Point newPos;
	/**
	 * Only execute() fills this, and redo() leaves it alone, so undo() always restores the
	 * position captured by the first execute().
	 */
	private Point oldPos;
	
	// Set the location for the node
	public void setLocation(Point p) {
		// Set the new position
		newPos = p;
	}
	
	// Set the source node that owns the current location
	public void setNode(Node node) {
		// Remember the source node
		this.node = node;
	}
	
	// The execute() method
	@Override
	public void execute() {
		// Save the old position of the node
		oldPos = node.getLocation();
		// Apply the new position of the node
		this.node.setLocation(newPos);
	}
	
	// Get the operation of the command
	public String getLabel() {
		// Return the name of the current operation
		return "Move Node";
	}
	
	// The redo operation of the command
	public void redo() {
		// Redo with the new position of the node
		node.setLocation(newPos);
	}
	
	// The undo operation of the command
	public void undo() {
		// Restore the old position of the node
		node.setLocation(oldPos);
	}
}
