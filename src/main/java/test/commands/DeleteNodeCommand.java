package test.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

import test.model.Connection;
import test.model.Diagram;
import test.model.Node;

public class DeleteNodeCommand extends Command {
	private Diagram diagram;
	private Node node;
	private int index;
	private List<Connection> sourceConnections;
	private List<Connection> targetConnections;

	/**
	 * Default constructor
	 */
	public DeleteNodeCommand() {
		sourceConnections = new ArrayList<Connection>();
		targetConnections = new ArrayList<Connection>();
	}

	/**
	 * Lists are snapshotted here. Connections added to the node after construction are not
	 * detached by execute. sourceConnections holds incoming connections, targetConnections
	 * outgoing ones.
	 */
	public DeleteNodeCommand(Diagram parent, Node child) {
		sourceConnections = new ArrayList<Connection>();
		targetConnections = new ArrayList<Connection>();

		// Both diagram and node are required; otherwise it throws IllegalArgumentException.
		if (parent != null && child != null) {
			this.diagram = parent;
			this.node = child;

			sourceConnections.addAll(child.getIncomingConnections());
			targetConnections.addAll(child.getOutgoingConnections());

		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets the container
	 * 
	 * @param diagram
	 */
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * @param node
	 */
	public void setNode(Node node) {
		this.node = node;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#getLabel()
	 */
	public String getLabel() {
		return "Delete node";
	}

	/**
	 * Detaches the node's connections and removes the node from the diagram.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {

		// Both ends are detached so the node at the far end also drops the connection. A
		// self-connection is in both lists and is detached twice.
		for (Connection connection : sourceConnections) {
			connection.deattachSource();
			connection.deattachTarget();
		}

		for (Connection connection : targetConnections) {
			connection.deattachSource();
			connection.deattachTarget();
		}

		// The node is removed only after its connections are detached.
		diagram.removeNode(node);

	}

	/**
	 * Re-attaches the node's connections and adds the node back to the
	 * diagram.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() {
		// Connections come back before the node is re-added to the diagram.
		for (Connection connection : sourceConnections) {
			connection.attachSource();
			connection.attachTarget();
		}

		for (Connection connection : targetConnections) {
			connection.attachSource();
			connection.attachTarget();
		}

		diagram.addNode(node);

	}

	/**
	 * Deletes the node from the diagram again.
	 * 
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	public void redo() {
		execute();
	}

}
