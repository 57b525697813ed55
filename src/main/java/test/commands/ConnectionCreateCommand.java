/*
 * Creates a connection between two nodes and adds it to the diagram through an undoable GEF
 * command. The source comes from the constructor, and setTarget and setDiagram must be called
 * before execute runs. When source and target are the same node, three bendpoints are added so the
 * connection draws as a visible loop. A static counter shared by every instance rotates the loop
 * through four sides of the node. Undo and redo remove the connection from, or add it to, the
 * nodes' output and input lists.
 */
package test.commands;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.commands.Command;

import test.model.Connection;
import test.model.ConnectionBendPoint;
import test.model.Diagram;
import test.model.Node;

public class ConnectionCreateCommand extends Command {

	/** The connection instance. */
	protected Connection connection;
	/** Diagram Elements that will be connected. */
	protected Node source, target;
	private Diagram diagram;
	
	/** Counter of self-connections. To know how to draw them.*/
	private static int selfConnCount;

	/**
	 * A null source is rejected here; the target is checked later in setTarget.
	 */
	public ConnectionCreateCommand(Node source ) {
		if (source == null) {
			throw new IllegalArgumentException();
		}
		setLabel("connection creation");
		this.source = source;
	}

	/**
	 * Sets the source of the connection
	 * 
	 * @param source
	 *            The new source
	 */
	public void setSource(Node source) {
		this.source = source;
	}

	/**
	 * Sets the diagram that the new connection is added to
	 * 
	 * @param diagram
	 *            The diagram of the source and target
	 */
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Sets the target of the connection
	 * 
	 * @param target
	 *            The new target
	 */
	public void setTarget(Node target) {
		if (target == null) {
			throw new IllegalArgumentException();
		}
		this.target = target;
	}

	/**
	 * Sets the connection instance to be used in this command
	 * 
	 * @param connection
	 *            The new connection instance
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#getLabel()
	 */
	public String getLabel() {
		return "Create connection";
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute() {
		return true;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Built fresh on each execute, so any connection passed to setConnection earlier is
		// replaced.
		connection = new Connection(source, target);

		// A self-connection would collapse to a point without bendpoints, so it gets a three-point
		// loop. Both dimensions of each point are equal because the source and target are the same
		// node.
		if (source == target) {
			selfConnCount++;
			// The remainder picks the shape: 1 loops above and to the right, 2 above and to the
			// left, 3 to the left and below, 0 below and to the right. The fifth self-connection
			// has count 5, remainder 1, and repeats the first shape.
			if(selfConnCount % 4 == 1){

				ConnectionBendPoint cbp = new ConnectionBendPoint();
				cbp.setRelativeDimensions(new Dimension(0, -30), new Dimension(0, -30));
				connection.addBendPoint(0, cbp);

				ConnectionBendPoint cbp2 = new ConnectionBendPoint();
				cbp2.setRelativeDimensions(new Dimension(50, -30), new Dimension(50, -30));
				connection.addBendPoint(1, cbp2);

				ConnectionBendPoint cbp3 = new ConnectionBendPoint();
				cbp3.setRelativeDimensions(new Dimension(50, 0), new Dimension(50, 0));
				connection.addBendPoint(2, cbp3);
			}
			else if(selfConnCount % 4 == 2)
			{
				ConnectionBendPoint cbp = new ConnectionBendPoint();
				cbp.setRelativeDimensions(new Dimension(0, -30), new Dimension(0, -30));
				connection.addBendPoint(0, cbp);

				ConnectionBendPoint cbp2 = new ConnectionBendPoint();
				cbp2.setRelativeDimensions(new Dimension(-50, -30), new Dimension(-50, -30));
				connection.addBendPoint(1, cbp2);

				ConnectionBendPoint cbp3 = new ConnectionBendPoint();
				cbp3.setRelativeDimensions(new Dimension(-50, 0), new Dimension(-50, 0));
				connection.addBendPoint(2, cbp3);
			}
			else if(selfConnCount % 4 == 3)
			{
				ConnectionBendPoint cbp = new ConnectionBendPoint();
				cbp.setRelativeDimensions(new Dimension(-50, 0), new Dimension(-50, 0));
				connection.addBendPoint(0, cbp);

				ConnectionBendPoint cbp2 = new ConnectionBendPoint();
				cbp2.setRelativeDimensions(new Dimension(-50, 30), new Dimension(-50, 30));
				connection.addBendPoint(1, cbp2);

				ConnectionBendPoint cbp3 = new ConnectionBendPoint();
				cbp3.setRelativeDimensions(new Dimension(0, 30), new Dimension(0, 30));
				connection.addBendPoint(2, cbp3);
			}
			else if(selfConnCount % 4 == 0)
			{
				ConnectionBendPoint cbp = new ConnectionBendPoint();
				cbp.setRelativeDimensions(new Dimension(0, 30), new Dimension(0, 30));
				connection.addBendPoint(0, cbp);

				ConnectionBendPoint cbp2 = new ConnectionBendPoint();
				cbp2.setRelativeDimensions(new Dimension(50, 30), new Dimension(50, 30));
				connection.addBendPoint(1, cbp2);

				ConnectionBendPoint cbp3 = new ConnectionBendPoint();
				cbp3.setRelativeDimensions(new Dimension(50, 0), new Dimension(50, 0));
				connection.addBendPoint(2, cbp3);
			}
			else{

				// Reached only once the counter passes the int maximum and wraps negative, since
				// Java remainders then take the values -1 to -3; such connections get the
				// above-right loop.
				ConnectionBendPoint cbp = new ConnectionBendPoint();
				cbp.setRelativeDimensions(new Dimension(0, -30), new Dimension(0, -30));
				connection.addBendPoint(0, cbp);

				ConnectionBendPoint cbp2 = new ConnectionBendPoint();
				cbp2.setRelativeDimensions(new Dimension(50, -30), new Dimension(50, -30));
				connection.addBendPoint(1, cbp2);

				ConnectionBendPoint cbp3 = new ConnectionBendPoint();
				cbp3.setRelativeDimensions(new Dimension(50, 0), new Dimension(50, 0));
				connection.addBendPoint(2, cbp3);
			}

		}

		// Needs setDiagram to have been called first, or this dereferences null.
		diagram.addConnection(connection);
	}

	public void undo() {
		// Works on the node lists directly and leaves the bendpoints on the connection, so redo
		// restores the same loop shape.
		source.removeOutput(connection);
		target.removeInput(connection);
	}

	/**
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	public void redo() {
		source.addOutput(connection);
		target.addInput(connection);
	}
}
