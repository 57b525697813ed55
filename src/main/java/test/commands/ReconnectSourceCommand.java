package test.commands;

import org.eclipse.gef.commands.Command;

import test.model.Connection;
import test.model.Diagram;

public class ReconnectSourceCommand extends Command {
	private Connection connection;

	private Diagram newSource;
	private Diagram oldSource;
	private Diagram target;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setSource(Diagram source) {
		this.newSource = source;
	}

	public void execute() {

	}

	public String getLabel() {
		return "Reconnect source";
	}

	public void redo() {
		execute();
	}

	public void undo() {

	}
}
