package test.commands;

import org.eclipse.gef.commands.Command;

import test.model.Connection;
import test.model.Diagram;

/**
 * GEF command whose label is "Reconnect target".
 */
public class ReconnectTargetCommand extends Command {
	
	private Connection connection;
	private Diagram newTarget;
	private Diagram oldTarget;
	private Diagram source;

	

	public void setConnection(Connection conn) {
		connection = conn;
	}
	
	public void setTarget(Diagram target) {
	}	
	
	@Override
	public void execute() {
	}
	
	public String getLabel() {
		return "Reconnect target";
	}
	
	/**
	 * Redo replays execute(), so execute() must give the same result each time it runs.
	 */
	public void redo() {
		execute();
	}
	
	public void undo() {
	}
}
