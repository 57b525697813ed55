package test.figure;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

import test.ui.DiagramEditor;

/**
 * Ellipse that shows the initial-node icon in a label covering the whole figure.
 */
public class InitNodeFigure extends Ellipse {
	
	// Node name
	private String name;
	// Rectangle to draw the node
	private RectangleFigure rectangleFigure;
	// Node icon label
	private Label label;
	// Node use to show the image
	private Label label2;
	// Dirty editor
	private DiagramEditor editor;
	
	// Node constructor
	public InitNodeFigure(Color color) {
		// Set the default color of the node
		setBackgroundColor(color);
		
		// Create node icon label
		label = new Label();
		label.setIcon(InitNodeImage.InitNodeImage);
		// The label gets the figure's full rectangle in setBounds(), so centring keeps the icon in
		// the middle of the ellipse.
		label.setIconAlignment(PositionConstants.CENTER);
		add(label);
	}
	
	// Get the text of the node
	public String getText() {
		return label.getText();
	}
	
	// Return the text bounder of the node
	public Rectangle getTextBounds() {
		return label.getTextBounds();
	}
	
	// Set the node name to string
	public void setName(String name) {
		// Set the new name to name
		this.name = name;
		label.setText(name);
		// Redraw the node after changing it
		repaint();
	}
	
	// Set the bounds of the node
	@Override
	public void setBounds(Rectangle rect) {
		// Set the bound
		super.setBounds(rect);
		// Set the label as well
        label.setBounds(rect);
	}
}
