/*
 * Holds what every bendpoint command needs: the model edge, the bendpoint's position in the edge's
 * list and its two offsets. The edit policy fills these through the setters before the command is
 * executed.
 */
package test.commands;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.commands.Command;

import test.model.Connection;

/**
 * Base of the bendpoint commands: the edge, the bendpoint's index and its offsets from the two
 * ends.
 */
public abstract class BendpointCommand extends Command {
	protected Connection connection;
	protected int index;
	protected Dimension d1, d2;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRelativeDimensions(Dimension d1, Dimension d2) {
		this.d1 = d1;
		this.d2 = d2;
	}
}
