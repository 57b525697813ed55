/*
 * Serializable holder for one bendpoint: two Dimension offsets, set together and read separately.
 * Both stay null until setRelativeDimensions is called.
 */
package test.model;

import java.io.Serializable;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A bendpoint of an edge, held as its offsets from the edge's source and target.
 */
public class ConnectionBendPoint implements Serializable {
	static final long serialVersionUID = 1;

	private Dimension d1, d2;

	public void setRelativeDimensions(Dimension dim1, Dimension dim2) {
		d1 = dim1;
		d2 = dim2;
	}

	public Dimension getFirstRelativeDimension() {
		return d1;
	}

	public Dimension getSecondRelativeDimension() {
		return d2;
	}
}
