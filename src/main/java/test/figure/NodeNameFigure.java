package test.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;

public class NodeNameFigure extends Figure {
	
	public NodeNameFigure(String name) {
		Label nameLabel = new Label();
		nameLabel.setText(name);
	}
}
