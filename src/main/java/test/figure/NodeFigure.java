package test.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

import test.ui.DiagramEditor;

/**
 * Node drawn as a vertical stack of name, icon and invariant. The name and invariant labels can
 * each be dragged, which marks the active editor dirty.
 */
public class NodeFigure extends Figure {
	// Node name
	private String name;
	// Invariant
	private String invariant;
	// Icon
	private Image icon;
	// Rectangle to draw the node
	private RectangleFigure rectangleFigure;
	// Node name label
	private NameLabel nameLabel;
	// Invariant label
	private InvariantLabel invariantLabel;
	// Node use to show the image
	private Label iconLabel;
	// Dirty editor
	private DiagramEditor editor;
	// Store 2D of the label
	private int anchorX, anchorY, dx, dy;
	// Stuff for dragging
	Point last;
	// Coordinate for name label
	public static Point nameLabelPosition;
	/**
	 * Both positions are static, so they hold the last drag point of any node's label, not just
	 * this node's.
	 */
	public static Point invariantLabelPosition;
	// Colours and font shared by every node figure, so that none is allocated for each node
	private static final Color ICON_COLOR = ColorConstants.green;
	private static final Color LABEL_COLOR = new Color(null, 128, 0, 0);
	private static final Font NAME_FONT = new Font(null, "Courier New", 10, SWT.BOLD);
	
	// Node constructor
	public NodeFigure(Color color) {
		// Set the default color of the node
		setBackgroundColor(color);
		// Create node icon
		iconLabel = new Label();
		// This constructor sets no layout manager, so the icon label keeps whatever bounds it is
		// given.
		iconLabel.setIcon(NodeImage.NodeImage);
		iconLabel.setIconAlignment(PositionConstants.CENTER);
		add(iconLabel);
	}
	
	// Node constructor
	public NodeFigure(Color color, int init, int type, int template) {
		// Set the default color of the node
		setBackgroundColor(color);
		// Vertical ToolbarLayout: children are stacked in the order they are added, with 2 px
		// gaps, at their preferred width and aligned left.
		ToolbarLayout layout = new ToolbarLayout();
		layout.setStretchMinorAxis(false);
		layout.setMinorAlignment(ToolbarLayout.ALIGN_TOPLEFT);
		layout.setSpacing(2);
		layout.setVertical(true);
		setLayoutManager(layout);
		// Create node icon
		iconLabel = new Label();
		// Template 0 uses the plain icons and any other value uses the Buchi icons. Only init 0 or
		// 1 with type 0, 1 or 2 sets an icon. For example, init 1, type 2, template 0 gives
		// CommittedInitNodeImage.
		if(template == 0) {
			if(init == 0 && type == 0) { 
				iconLabel.setIcon(NodeImage.NodeImage);
			}
			if(init == 1 && type == 0) { 
				iconLabel.setIcon(InitNodeImage.InitNodeImage);
			}
			if(init == 0 && type == 1) { 
				iconLabel.setIcon(UrgentNodeImage.UrgentNodeImage);
			}
			if(init == 1 && type == 1) { 
				iconLabel.setIcon(UrgentInitNodeImage.UrgentInitNodeImage);
			}
			if(init == 0 && type == 2) { 
				iconLabel.setIcon(CommittedNodeImage.CommittedNodeImage);
			}
			if(init == 1 && type == 2) { 
				iconLabel.setIcon(CommittedInitNodeImage.CommittedInitNodeImage);
			}
		} else {
			if(init == 0 && type == 0) { 
				iconLabel.setIcon(BuchiNodeImage.BuchiNodeImage);
			}
			if(init == 1 && type == 0) { 
				iconLabel.setIcon(BuchiInitNodeImage.BuchiInitNodeImage);
			}
			if(init == 0 && type == 1) { 
				iconLabel.setIcon(BuchiUrgentNodeImage.BuchiUrgentNodeImage);
			}
			if(init == 1 && type == 1) { 
				iconLabel.setIcon(BuchiUrgentInitNodeImage.BuchiUrgentInitNodeImage);
			}
			if(init == 0 && type == 2) { 
				iconLabel.setIcon(BuchiCommittedNodeImage.BuchiCommittedNodeImage);
			}
			if(init == 1 && type == 2) { 
				iconLabel.setIcon(BuchiCommittedInitNodeImage.BuchiCommittedInitNodeImage);
			}
		}
		iconLabel.setIconAlignment(PositionConstants.CENTER);
		// Opaque, so the green background fills the area behind the icon.
		iconLabel.setOpaque(true);
		iconLabel.setBackgroundColor(ICON_COLOR);
		// Create node name
		nameLabel = new NameLabel();
		nameLabel.setForegroundColor(LABEL_COLOR);
		// Only the name label is bold.
		nameLabel.setFont(NAME_FONT);
		invariantLabel = new InvariantLabel();
		invariantLabel.setForegroundColor(LABEL_COLOR);
		
		// This order puts the name on top, then the icon, then the invariant.
		add(nameLabel);
		add(iconLabel);
		add(invariantLabel);
		// If the user clicks the left button then record the position of
		// the dragging, if the user drags the mouse, move the label
		nameLabel.addMouseListener(
				new MouseListener() {
					
					@Override
					public void mouseDoubleClicked(MouseEvent me) {
					}
					
					@Override
					public void mousePressed(MouseEvent me) {
						// Click, store, and consume
						anchorX = me.x; anchorY = me.y;
						// The press point is stored so the first drag delta is measured from where
						// the button went down.
						last = me.getLocation();
						// Consumed so handling stops at this label.
						me.consume();
					}
					
					@Override
					public void mouseReleased(MouseEvent me) {
						// Release the mouse and consume
						me.consume();
					}
				});
		nameLabel.addMouseMotionListener(
				new MouseMotionListener() {
					
					@Override
					public void mouseMoved(MouseEvent me) {
						// Plain moves, hovers, enters and exits over the label are also consumed
						// here.
						me.consume();
					}
					
					@Override
					public void mouseHover(MouseEvent me) {
						me.consume();
					}
					
					@Override
					public void mouseExited(MouseEvent me) {
						me.consume();
					}
					
					@Override
					public void mouseEntered(MouseEvent me) {
						me.consume();
					}
					
					@Override
					public void mouseDragged(MouseEvent me) {	
						// Track the dragging action and move the label accordingly
						dx += me.x - anchorX; dy += me.y - anchorY;
						// The anchor moves with every event, so dx and dy accumulate the total
						// offset. Both labels share these fields.
						anchorX = me.x; anchorY = me.y;
						Point p = me.getLocation();
						nameLabelPosition = p;
						// Delta from the previous event: last (40, 10) and now (45, 12) move the
						// label by (5, 2).
						Dimension delta = p.getDifference(last);
						last = p;
						Label l = (Label) me.getSource();
						// The bounds are set directly, so a later layout pass can put the label
						// back.
						l.setBounds(l.getBounds().getTranslated(delta.width, delta.height));

						// Any other kind of active editor makes this cast throw
						// ClassCastException.
						editor = (DiagramEditor) PlatformUI.
								getWorkbench().
									getActiveWorkbenchWindow().
										getActivePage().getActiveEditor();
						// The move runs no command, so marking the editor dirty is what records
						// the unsaved change.
						editor.setDirty(true);
						me.consume();
					}
				});
		invariantLabel.addMouseListener(
				new MouseListener() {
					
					@Override
					public void mouseDoubleClicked(MouseEvent me) {
					}
					
					@Override
					public void mousePressed(MouseEvent me) {
						// Click, store, and consume
						anchorX = me.x; anchorY = me.y;
						last = me.getLocation();
						me.consume();			
					}
					
					@Override
					public void mouseReleased(MouseEvent me) {
						// Release the mouse and consume
						me.consume();						
					}
				});
		invariantLabel.addMouseMotionListener(
				new MouseMotionListener() {
					
					@Override
					public void mouseMoved(MouseEvent me) {
						me.consume();
					}
					
					@Override
					public void mouseHover(MouseEvent me) {
						me.consume();
					}
					
					@Override
					public void mouseExited(MouseEvent me) {
						me.consume();
					}
					
					@Override
					public void mouseEntered(MouseEvent me) {
						me.consume();
					}
					
					@Override
					public void mouseDragged(MouseEvent me) {	
						// Track the dragging action and move the label accordingly
						dx += me.x - anchorX; dy += me.y - anchorY;
						anchorX = me.x; anchorY = me.y;
						Point p = me.getLocation();
						Dimension delta = p.getDifference(last);
						last = p;
						// Same drag handling as the name label, recorded in
						// invariantLabelPosition.
						invariantLabelPosition = p;
						Label l = (Label) me.getSource();
						l.setBounds(l.getBounds().getTranslated(delta.width, delta.height));
						editor = (DiagramEditor) PlatformUI.
								getWorkbench().
									getActiveWorkbenchWindow().
										getActivePage().getActiveEditor();
						editor.setDirty(true);
						me.consume();
					}
				});
	}
	
	// Get the text of the node
	public String getText() {
		return nameLabel.getText();
	}
	
	// Return the text bounder of the node
	public Rectangle getTextBounds() {
		return nameLabel.getTextBounds();
	}
	
	// Set the node name to string
	public void setName(String name) {
		// Set the new name to name
		this.name = name;
		// Reset the label
		nameLabel.setText(name);
		// Redraw the node label after changing it
		repaint();
	}
	
	// Set the node invariant to string
	public void setInvariant(String invariant) {
		// Set the new invariant to invariant
		this.invariant = invariant;
		// Reset the label
		invariantLabel.setText(invariant);
		// Redraw the node label after changing it
		repaint();
	}
	
	// Set the node icon
	public void setIcon(Image icon) {
		// Set the new icon to icon
		this.icon = icon;
		// Reset the label
		iconLabel.setIcon(icon);
		// Redraw the node label after changing it
		repaint();
	}
	
	// Set the bounds of the node
	@Override
	public void setBounds(Rectangle rect) {
		// Set the bound
		super.setBounds(rect);
	}
	
	// Return the bounder for a single label  
	public Rectangle getNameLabelRectangle()  {
		// Copied so widening the result leaves the label's own bounds unchanged.
		Rectangle rect = nameLabel.getBounds().getCopy();
		// Name label at least 100 pixels
		if(rect.width > 100) {
			return rect;
		}
		// Narrower labels are widened: (5, 8, 60, 15) becomes (5, 8, 100, 15).
		return new Rectangle(rect.x, rect.y, 100, rect.height);
	}	
	
	// Return the bounder for a single label  
	public Rectangle getInvariantLabelRectangle()  {
		Rectangle rect = invariantLabel.getBounds().getCopy();
		// Always 100 wide and 50 lower, whatever the text: (5, 8, 60, 15) becomes (5, 58, 100,
		// 15).
		return new Rectangle(rect.x, rect.y + 50, 100, rect.height);
	}	
	
	// Get the current name label
	public NameLabel getNameLabel() {
		// Return the name label
		return nameLabel;
	}
	
	// Get the current invariant label
	public InvariantLabel getInvariantLabel() {
		// Return the invariant label
		return invariantLabel;
	}
}
