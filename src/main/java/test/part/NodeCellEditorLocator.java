package test.part;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

import test.figure.NodeFigure;

/**
 * NodeCellEditorLocator class.
 */
public class NodeCellEditorLocator
	implements CellEditorLocator
{

	private NodeFigure nodeFigure;

	/**
	 * Instantiates a new NodeCellEditorLocator for the specified nodeFigure.
	 * 
	 * @param nodeFigure the figure containing the label
	 */
	public NodeCellEditorLocator(NodeFigure nodeFigure)
	{
		this.nodeFigure = nodeFigure;
	}

	/**
	 * Relocate the CellEditor of the NodeFigure to correspond to the position
	 * of the name label.
	 * 
	 * @param celleditor CellEditor to relocate
	 */
	public void relocate(CellEditor celleditor)
	{
		
		// Same placement as for the name label. Example: rect (5,8), pref 40x16 gives bounds
		// (4,7,41,17).
		Text text = (Text)celleditor.getControl();
		Point pref = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Rectangle rect = nodeFigure.getNameLabelRectangle();
		text.setBounds(rect.x - 1, rect.y - 1, pref.x + 1, pref.y + 1);
		
		
	}
}
