/*
 * Opens a cell editor for a NodePart and fills it with the figure's current text before the user
 * types. The locator passed in decides where the editor appears.
 */
package test.part;

import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;

import test.figure.NodeFigure;

/**
 * Direct edit of a location's name, starting from the name label's text.
 */
public class NodeDirectEditManager extends DirectEditManager {
	private NodeFigure nodeFigure;

	public NodeDirectEditManager(NodePart source, Class editorType, CellEditorLocator locator,
			NodeFigure nodeFigure) {
		super(source, editorType, locator);
		this.nodeFigure = nodeFigure;
	}

	protected void initCellEditor() {
		getCellEditor().setValue(nodeFigure.getText());
	}
}
