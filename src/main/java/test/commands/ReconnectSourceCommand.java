/*
 * Moves a connection's source end to another node as an undoable command, remembering the old
 * source so undo can reattach the connection to it.
 */
package test.commands;

import org.eclipse.gef.commands.Command;

import test.model.Connection;
import test.model.Node;

public class ReconnectSourceCommand extends Command {
	private Connection connection;

	private Node newSource;
	private Node oldSource;
	private Node target;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setSource(Node source) {
		this.newSource = source;
	}

	public void execute() {
		oldSource = connection.getSource();
		// Detaching happens while the old source is still set, so that node drops the connection;
		// attaching after setSource registers it with the new node.
		connection.deattachSource();
		connection.setSource(newSource);
		connection.attachSource();
	}

	public String getLabel() {
		return "Reconnect source";
	}

	public void redo() {
		execute();
	}

	public void undo() {
		// Mirrors execute in the same order, detaching from the new source before restoring the
		// old one.
		connection.deattachSource();
		connection.setSource(oldSource);
		connection.attachSource();
	}
}
