/*
 * Shifts the reference point that MidpointLocator computes for segment i by a settable offset, so
 * a figure can sit at a fixed distance from the segment's midpoint. The offset starts at (0, 0),
 * which gives the plain midpoint.
 */
package test.part;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.geometry.Point;

/**
 * Places a figure at the midpoint of a connection's segment, shifted by an offset.
 */
public class MidpointOffsetLocator extends MidpointLocator {
	private Point offset = new Point(0, 0);

	public MidpointOffsetLocator(Connection c, int i) {
		super(c, i);
	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}

	protected Point getReferencePoint() {
		return super.getReferencePoint().getTranslated(offset);
	}
}
