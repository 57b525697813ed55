/*
 * Moves an existing bendpoint by replacing its two offsets, and puts the former pair back on undo.
 * Execute must run before undo, because undo reads the offsets that execute stored.
 */
package test.commands;

import org.eclipse.draw2d.geometry.Dimension;

import test.model.ConnectionBendPoint;

public class MoveBendpointCommand extends BendpointCommand {

	private Dimension oldD1, oldD2;

	/**
	 * Keeps the bendpoint's old offsets so undo can put it back.
	 */
	public void execute() {
		// The cast assumes every entry in the edge's bendpoint list is a ConnectionBendPoint, and
		// the index must lie within that list.
		ConnectionBendPoint cbp = (ConnectionBendPoint) connection.getBendPoints().get(index);
		oldD1 = cbp.getFirstRelativeDimension();
		oldD2 = cbp.getSecondRelativeDimension();
		connection.setBendPointRelativeDimensions(index, d1, d2);
	}

	public void undo() {
		connection.setBendPointRelativeDimensions(index, oldD1, oldD2);
	}
}
