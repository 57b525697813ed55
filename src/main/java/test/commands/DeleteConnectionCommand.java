package test.commands;

import org.eclipse.gef.commands.Command;

import test.model.Connection;
import test.model.Diagram;
import test.model.Node;

/**
 * Detaches the connection rather than destroying it, so undo can reattach the same object.
 */
public class DeleteConnectionCommand extends Command {
	private Diagram diagram;
	private Connection connection;
	private int index;
	private Node source;
	private Node target;

	public DeleteConnectionCommand(Connection conn) {
		if (conn == null) {
			throw new IllegalArgumentException();
		}
		setLabel("connection deletion");
		this.connection = conn;
	}

	/**
	 * Default constructor
	 */
	public DeleteConnectionCommand() {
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
	 * @param connection
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setSource(Node source) {
		this.source = source;
	}

	public void setTarget(Node target) {
		this.target = target;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#getLabel()
	 */
	public String getLabel() {
		return "Delete node";
	}

	/**
	 * Detaches the connection from its source and target.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Both ends are detached, so neither node still lists the connection.
		connection.deattachSource();
		connection.deattachTarget();
	}

	/**
	 * Attaches the connection to its source and target again.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() {
		// Reattaches in the same order execute detached.
		connection.attachSource();
		connection.attachTarget();
	}

	/**
	 * Detaches the connection again.
	 * 
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	public void redo() {
		execute();
	}

}
