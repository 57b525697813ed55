/*
 * Moves a node to a new location as an undoable command, saving the previous location when execute
 * runs so undo can put the node back.
 */
package test.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

import test.model.Node;

public class MoveNodeCommand extends Command {
	private Node node;
	private Point newPos, oldPos;

	public void setLocation(Point p) {
		this.newPos = p;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public String getLabel() {
		return "Move Node";
	}

	public void execute() {
		// Read at execute time, so undo returns the node to where it really was before the move.
		oldPos = node.getLocation();
		node.setLocation(newPos);
	}

	public void undo() {
		node.setLocation(oldPos);
	}

	public void redo() {
		node.setLocation(newPos);
	}
}
