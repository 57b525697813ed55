/*
 * Builds the edge commands for a location's part. Drawing an edge takes two steps. The command
 * made on the source location is stored in the request as the start command. When the pointer is
 * over a target, that same command instance receives the target and is returned again. Dragging an
 * existing edge's source or target end onto this location instead yields a reconnect command that
 * names the edge and this location.
 */
package test.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

import test.commands.ConnectionCreateCommand;
import test.commands.ReconnectSourceCommand;
import test.commands.ReconnectTargetCommand;
import test.model.Connection;
import test.model.Diagram;
import test.model.Node;

/**
 * Edges drawn from or to a location, and edges whose ends are dragged onto it.
 */
public class NodeGraphicalNodeEditPolicy extends GraphicalNodeEditPolicy {

	/**
	 * The edge's start: the command waits for its target in the request.
	 */
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		ConnectionCreateCommand cmd = new ConnectionCreateCommand((Node) getHost().getModel());
		// The diagram comes from the host's parent part, so the command knows which diagram
		// receives the new edge.
		cmd.setDiagram((Diagram) getHost().getParent().getModel());
		request.setStartCommand(cmd);
		return cmd;
	}

	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		// The cast relies on the start command having been made by getConnectionCreateCommand.
		ConnectionCreateCommand cmd = (ConnectionCreateCommand) request.getStartCommand();
		cmd.setTarget((Node) getHost().getModel());
		return cmd;
	}

	/**
	 * The edge comes from the dragged connection's part, and the new source is this host's
	 * location.
	 */
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		ReconnectSourceCommand cmd = new ReconnectSourceCommand();
		cmd.setConnection((Connection) request.getConnectionEditPart().getModel());
		cmd.setSource((Node) getHost().getModel());
		return cmd;
	}

	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		ReconnectTargetCommand cmd = new ReconnectTargetCommand();
		cmd.setConnection((Connection) request.getConnectionEditPart().getModel());
		cmd.setTarget((Node) getHost().getModel());
		return cmd;
	}
}
