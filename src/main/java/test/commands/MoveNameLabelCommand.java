/*
 * Moves a node's name label to a new position, saving the old position during execute so undo can
 * restore it. Redo reapplies the new position without reading the old one again.
 */
package test.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

import test.figure.NameLabel;
import test.model.Node;

public class MoveNameLabelCommand extends Command {
	private Node node;
	private NameLabel nl;
	private Point newPos, oldPos;
	

	public void setLocation(Point p) {

		this.newPos = p;
	}

	public void setNode(Node node) {
		this.node = node;
	}
	
	public void setNameLabel(NameLabel nl){
		this.nl = nl;
	}

	
	public void execute() {
		// Captured here, not in a setter, so undo restores the position current at execute time.
		oldPos = node.getLocationOfName();
		node.setLocationOfName(newPos);

	}

	public void undo() {
		node.setLocationOfName(oldPos);
	}

	public void redo() {
		node.setLocationOfName(newPos);
	}
	



}
