/*
 * Adds a node to a diagram, moving it first to a location if one was set; undo removes it from the
 * diagram, and redo runs execute again.
 */
package test.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import test.model.Diagram;
import test.model.Node;

public class CreateNodeCommand extends Command {
	private Diagram diagram;
	private Node node;
	private Point location;
	private Rectangle bounds;
	private String name;
	private int id;

	private static int idIndex = 0;

	/** Default constructor */
	public CreateNodeCommand() {
	}

	public CreateNodeCommand(Node node, Diagram diagram, Rectangle bound) {
		this.node = node;
		this.diagram = diagram;
		this.bounds = bound;
		setLabel("node creation");
	}

	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	/**
	 * Sets the location for the new child.
	 * 
	 * @param location
	 *            for the new child.
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	public void setNodeName(Node node) {
		this.name = node.getName();
	}

	public void setNodeId(Node node) {
	}

	/**
	 * @see org.eclipse.gef.commands.Command#getLabel()
	 */
	public String getLabel() {
		return "Create Node";
	}

	public void execute() {
		// With no location set, the node keeps the position it already has.
		if (location != null) {
			node.setLocation(location);
		}

		diagram.addNode(node);

	}

	public void undo() {
		diagram.removeNode(node);
	}

	public void redo() {
		// Reapplies the same stored location and adds the same node instance back.
		execute();
	}
}
