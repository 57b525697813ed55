/*
 * Removes the bendpoint at index and keeps that object, so undo reinserts the same instance at the
 * same index.
 */
package test.commands;

import test.model.ConnectionBendPoint;

public class DeleteBendpointCommand extends BendpointCommand {

	private ConnectionBendPoint deletedBendpoint;

	public void execute() {
		// The bendpoint must be captured before removal, because afterwards the index points to
		// the next one.
		deletedBendpoint = (ConnectionBendPoint) connection.getBendPoints().get(
				index);
		connection.removeBendPoint(index);
	}

	public void undo() {
		connection.addBendPoint(index, deletedBendpoint);
	}
}
