/*
 * Inserts a new bendpoint with the relative dimensions d1 and d2 at index; undo removes whatever
 * is at that index.
 */
package test.commands;

import test.model.ConnectionBendPoint;

public class CreateBendpointCommand extends BendpointCommand {

	public void execute() {
		ConnectionBendPoint cbp = new ConnectionBendPoint();
		cbp.setRelativeDimensions(d1, d2);
		connection.addBendPoint(index, cbp);
	}

	public void undo() {
		connection.removeBendPoint(index);
	}

}
