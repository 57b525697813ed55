package test.part;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

import test.figure.NameLabel;
import test.figure.NodeFigure;

/**
 * NameLabelEditorLocator class.
 */

public class NameLabelEditorLocator
	implements CellEditorLocator {
	
	// the label being edited
	private NameLabel nameLabel;
	// the figure containing the label
	private NodeFigure nodeFigure;
	
	/**
	 * Instantiates a new NameLabel editor locator and associates it
	 * with its NodeFigure and the NameLabel
	 *
	 * @param nodeFigure NodeFigure the parent
	 * @param nl NameLabel edited with this locator
	 */
	public NameLabelEditorLocator(NodeFigure nodeFigure, NameLabel nl) {
		this.nodeFigure = nodeFigure;
		this.nameLabel = nl;
	}
	
	/**
	 * Relocate the CellEditor
	 *
	 * @param celleditor CellEditor to relocate
	 */
	public void relocate(CellEditor celleditor) {
		// Uses the name label rectangle. The width follows the typed text, not the label, plus 1
		// pixel on each axis, offset 1 up and left.
		Text text = (Text) celleditor.getControl();
		Point pref = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Rectangle rect = nodeFigure.getNameLabelRectangle();
		text.setBounds(rect.x - 1, rect.y - 1, pref.x + 1, pref.y + 1);
	}
}//End_NameLabelEditorLocator
