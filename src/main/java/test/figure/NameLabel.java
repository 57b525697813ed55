/*
 * Label that turns on shape and text antialiasing before its normal painting; NodeFigure uses it
 * for node names.
 */
package test.figure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;

public class NameLabel extends Label {
	
	public void paint(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.setTextAntialias(SWT.ON);
		super.paint(graphics);
	}
}
