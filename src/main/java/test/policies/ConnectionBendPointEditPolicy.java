/*
 * All three bendpoint requests go through prepare. Prepare fills the new command with the model
 * edge, the request's index and the pointer's offsets from both anchor reference points.
 */
package test.policies;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

import test.commands.BendpointCommand;
import test.commands.CreateBendpointCommand;
import test.commands.DeleteBendpointCommand;
import test.commands.MoveBendpointCommand;
import test.model.Connection;

/**
 * Adds, moves and removes an edge's bendpoints; each is held as its offsets from the edge's two
 * ends.
 */
public class ConnectionBendPointEditPolicy extends BendpointEditPolicy {

	protected Command getCreateBendpointCommand(BendpointRequest request) {
		return prepare(new CreateBendpointCommand(), request);
	}

	protected Command getMoveBendpointCommand(BendpointRequest request) {
		return prepare(new MoveBendpointCommand(), request);
	}

	protected Command getDeleteBendpointCommand(BendpointRequest request) {
		return prepare(new DeleteBendpointCommand(), request);
	}

	private Command prepare(BendpointCommand cmd, BendpointRequest request) {
		// Copies are taken so that translating them leaves the request's point and the anchors'
		// points unchanged.
		Point p = request.getLocation().getCopy();
		// The pointer and both anchor references are brought into the connection's own
		// coordinates, so the offsets do not depend on zoom or scrolling.
		getConnection().translateToRelative(p);
		Point ref1 = getConnection().getSourceAnchor().getReferencePoint().getCopy();
		Point ref2 = getConnection().getTargetAnchor().getReferencePoint().getCopy();
		getConnection().translateToRelative(ref1);
		getConnection().translateToRelative(ref2);
		// For example, with the pointer at (150, 80), the source reference at (100, 50) and the
		// target reference at (300, 50), the offsets are (50, 30) and (-150, 30).
		cmd.setRelativeDimensions(p.getDifference(ref1), p.getDifference(ref2));
		cmd.setConnection((Connection) request.getSource().getModel());
		cmd.setIndex(request.getIndex());
		return cmd;
	}
}
