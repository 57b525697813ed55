/*
 * Answers a delete request on an edge's part with a DeleteConnectionCommand for the part's model
 * edge. The contents of the GroupRequest are not looked at.
 */
package test.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

import test.commands.DeleteConnectionCommand;
import test.model.Connection;

/**
 * Deleting an edge detaches it from its two locations.
 */
public class ConnectionEditPolicy extends org.eclipse.gef.editpolicies.ConnectionEditPolicy {

	protected Command getDeleteCommand(GroupRequest request) {
		return new DeleteConnectionCommand((Connection) getHost().getModel());
	}
}
