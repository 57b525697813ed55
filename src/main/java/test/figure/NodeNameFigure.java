/*
 * Figure that shows a single label whose text is fixed when the figure is built, laid out by a
 * ToolbarLayout.
 */
package test.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;

public class NodeNameFigure extends Figure {
	
	public NodeNameFigure(String name) {
		setLayoutManager(new ToolbarLayout());
		Label nameLabel = new Label();
		nameLabel.setText(name);
		add(nameLabel);
	}
}
