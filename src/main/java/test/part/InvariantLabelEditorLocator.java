package test.part;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

import test.figure.InvariantLabel;
import test.figure.NodeFigure;

public class InvariantLabelEditorLocator
	implements CellEditorLocator {
	
	// the label being edited
	private InvariantLabel invariantLabel;
	// the figure containing the label
	private NodeFigure nodeFigure;
	
	/**
	 * Instantiates a new InvariantLabel editor locator and associates it
	 * with its NodeFigure and the InvariantLabel
	 *
	 * @param nodeFigure NodeFigure the parent
	 * @param il InvariantLabel edited with this locator
	 */
	public InvariantLabelEditorLocator(NodeFigure nodeFigure, InvariantLabel il) {
		this.nodeFigure = nodeFigure;
		this.invariantLabel = il;
	}
	
	/**
	 * Relocate the CellEditor
	 *
	 * @param celleditor CellEditor to relocate
	 */
	public void relocate(CellEditor celleditor) {
		// The editor is placed 1 pixel up and left of the invariant label and sized to its own
		// preferred text size plus 1. Example: rect (20,30), pref 50x18 gives bounds
		// (19,29,51,19).
		Text text = (Text) celleditor.getControl();
		Point pref = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Rectangle rect = nodeFigure.getInvariantLabelRectangle();
		text.setBounds(rect.x - 1, rect.y - 1, pref.x + 1, pref.y + 1);
	}
}//End_InvariantLabelEditorLocator
