/*
 * Reassigns a connection's target node as an undoable command; setConnection and setTarget must be
 * called before execute. The previous target is saved in execute so that undo can put it back.
 */
package test.commands;

import org.eclipse.gef.commands.Command;

import test.model.Connection;
import test.model.Node;

public class ReconnectTargetCommand extends Command {
	
	private Connection connection;
	private Node newTarget;
	private Node oldTarget;
	private Node source;

	

	public void setConnection(Connection conn) {
		connection = conn;
	}
	
	public void setTarget(Node target) {
		newTarget = target;
	}	
	
	@Override
	public void execute() {
		oldTarget = connection.getTarget();
		connection.deattachTarget();
		connection.setTarget(newTarget);
		connection.attachTarget();
	}
	
	public String getLabel() {
		return "Reconnect target";
	}
	
	/**
	 * Rerunning execute re-reads the current target, which after undo is the original one, so
	 * oldTarget stays correct.
	 */
	public void redo() {
		execute();
	}
	
	public void undo() {
		connection.deattachTarget();
		connection.setTarget(oldTarget);
		connection.attachTarget();
	}
}
