/*
 * Builds the delete command for a location from its own model and the parent part's model. The
 * host's parent must therefore be the part whose model is the Diagram.
 */
package test.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

import test.commands.DeleteNodeCommand;
import test.model.Diagram;
import test.model.Node;

/**
 * Deleting a location removes it, with its edges, from the diagram.
 */
public class NodeEditPolicy extends ComponentEditPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		return new DeleteNodeCommand((Diagram) getHost().getParent().getModel(),
				(Node) getHost().getModel());
	}
}
