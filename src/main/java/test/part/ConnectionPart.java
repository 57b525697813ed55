/*
 * Shows a diagram connection as a routed polyline with an arrow head and a blue text label, and
 * keeps it in step with its Connection model. While active, the part listens to the model: bend
 * point changes rebuild the routing constraint, and refreshVisuals rebuilds the label from the
 * select, guard, synchronization and update values. An open request shows a modal dialog that
 * writes the edited fields back to the model, resets the label text and marks the active editor
 * dirty. Dragging the label moves it away from its midpoint position, and selection thickens the
 * line and turns the label red.
 */
package test.part;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;

import test.commands.DeleteConnectionCommand;
import test.model.Connection;
import test.model.ConnectionBendPoint;
import test.model.Diagram;
import test.policies.ConnectionBendPointEditPolicy;
import test.policies.ConnectionEditPolicy;
import test.ui.DiagramEditor;

/**
 * ConnectionPart class used to represent connection
 * edit parts with GEF
 */
public class ConnectionPart extends AbstractConnectionEditPart implements PropertyChangeListener,
		ConnectionEditPart {
	protected DirectEditManager manager;

	/**
	 * Last mouse position seen on the label. It is set on press and after each drag step, so each
	 * drag event adds only the movement since the previous event.
	 */
	private int anchorX, anchorY;

	/**
	 * Total drag offset of the label. It builds up over all drags and is never reset here, so a
	 * second drag carries on from where the first one ended.
	 */
	private int dx, dy;

	/**
	 * Created in createFigure, so it is null until the figure exists; the dialog, setSelected and
	 * refreshVisuals all write to it.
	 */
	private Label label;

	private DiagramEditor editor;

	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
	 */
	public void activate() {
		// Guard against a second activation, which would register this part as a model listener
		// twice.
		if (isActive())
			return;
		super.activate();
		((Connection) getModel()).addPropertyChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
	 */
	public void deactivate() {
		// Mirrors activate, so the listener is removed once and only from an active part.
		if (!isActive())
			return;
		super.deactivate();
		((Connection) getModel()).removePropertyChangeListener(this);
	}

	protected void createEditPolicies() {
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ConnectionEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
		// The bend point policy is what produces the model bend points that refreshBendpoints
		// turns into routing constraints.
		this.installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new ConnectionBendPointEditPolicy());
		
		// The CONNECTION_ROLE policy overrides delete to wrap this part's model in a
		// DeleteConnectionCommand; the COMPONENT_ROLE policy above is a plain
		// ConnectionEditPolicy.
		this.installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEditPolicy() {
			/**
			 * Returns a command to delete this connection.
			 * 
			 * @param request
			 *            the group request to delete
			 * @return Command to delete this connection
			 */
			protected Command getDeleteCommand(GroupRequest request) {
				return new DeleteConnectionCommand(getCastedModel());
			}

		});

	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request)
	 */
	public void performRequest(Request request) {
		// Only open requests, such as a double click, are handled; every other request type is
		// ignored and is not passed to super.
		if (request.getType().equals(RequestConstants.REQ_OPEN)) {

			
			final Shell s = new Shell(SWT.APPLICATION_MODAL | SWT.CLOSE);
			Monitor monitor = s.getMonitor();
			Rectangle bounds = monitor.getBounds();
			// Centers the 300 by 400 dialog on the monitor. For example, a 1920 by 1080 monitor
			// gives x = (1920 - 300) / 2 = 810 and y = (1080 - 400) / 2 = 340.
			int x = (bounds.width - 300) / 2;
			int y = (bounds.height - 400) / 2;
			s.setSize(300, 400);
			s.setLocation(x, y);
			s.setText("Setting the edge");
			// Every label and text spans both columns, so each gets a row of its own; only the OK
			// and Cancel buttons share a row.
			s.setLayout(new GridLayout(2, false));

			final Connection connection = (Connection) getModel();
			GridData gridData;

			org.eclipse.swt.widgets.Label select = new org.eclipse.swt.widgets.Label(s, SWT.NONE);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;
			select.setLayoutData(gridData);
			select.setText("Select:");
			final Text selectText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			// Each text area is prefilled with the current model value, so OK with no edits writes
			// the same values back.
			selectText.setText(connection.getSelect());
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			// Small size hints let FILL_BOTH share the dialog's spare space among the five text
			// areas.
			gridData.widthHint = 40;
			gridData.heightHint = 20;
			selectText.setLayoutData(gridData);

			
			org.eclipse.swt.widgets.Label guard = new org.eclipse.swt.widgets.Label(s, SWT.NONE);
			gridData = new GridData();
			gridData.horizontalSpan = 2;
			guard.setLayoutData(gridData);
			guard.setText("Guard:");
			final Text guardText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			guardText.setText(connection.getGuardValue());
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 40;
			gridData.heightHint = 20;
			guardText.setLayoutData(gridData);

			
			org.eclipse.swt.widgets.Label synch = new org.eclipse.swt.widgets.Label(s, SWT.NONE);
			gridData = new GridData();
			gridData.horizontalSpan = 2;
			synch.setLayoutData(gridData);
			synch.setText("Synchronization:");
			final Text synchText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			synchText.setText(connection.getSynchValue());
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 40;
			gridData.heightHint = 20;
			synchText.setLayoutData(gridData);
			
			
			org.eclipse.swt.widgets.Label update = new org.eclipse.swt.widgets.Label(s, SWT.NONE);
			gridData = new GridData();
			gridData.horizontalSpan = 2;
			update.setLayoutData(gridData);
			update.setText("Update:");
			final Text updateText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			updateText.setText(connection.getAssignmentValue());
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 40;
			gridData.heightHint = 20;
			updateText.setLayoutData(gridData);

			
			org.eclipse.swt.widgets.Label comment = new org.eclipse.swt.widgets.Label(s, SWT.NONE);
			gridData = new GridData();
			gridData.horizontalSpan = 2;
			comment.setLayoutData(gridData);
			comment.setText("Comments:");
			final Text commentText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			commentText.setText(connection.getComment());
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 40;
			gridData.heightHint = 20;
			commentText.setLayoutData(gridData);


			Button ok = new Button(s, SWT.PUSH );
			ok.setText("OK"); 
			Button cancel = new Button(s, SWT.PUSH );
			cancel.setText("Cancel"); 


			// OK writes all five fields to the model, then sets the label text directly rather
			// than waiting for a property change.
			ok.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					String select = selectText.getText();
					connection.setSelect(select);
					String guard = guardText.getText();
					connection.setGuardValue(guard);
					String synch = synchText.getText();
					connection.setSynchValue(synch);
					String update = updateText.getText();
					connection.setAssignmentValue(update);
					
					String comments = commentText.getText();
					connection.setComment(comments);
					// Each non-empty value is followed by a newline, and the comment is left out.
					// For example, select "a", guard "", synch "c!" and update "x=1" give
					// "a\nc!\nx=1\n". refreshVisuals adds no newline after the update value.
					String tempResult = "";
					if (!select.equals("")){ tempResult += select + "\n"; } 
					if (!guard.equals("")){ tempResult += guard + "\n"; } 
					if (!synch.equals("")){ tempResult += synch + "\n"; }
					if (!update.equals("")){ tempResult += update + "\n"; }
					
					label.setText(tempResult);
					
					// Marking the editor dirty lets the changes be saved with the diagram.
					editor = getEditor(); 
					editor.setDirty(true);
					
					s.close();
				}

			});

			// Cancel closes the dialog without writing anything to the model.
			cancel.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					s.close();
				}

			});


			// SWT's open does not block, so performRequest returns at once and the two button
			// listeners finish the work.
			s.open();

		}
	}
	
	/**
	 * Get the active editor 
	 */
	public static DiagramEditor getEditor() {
		// Walks from the workbench to the active window, page and editor, and returns null when
		// that editor is not a DiagramEditor.
		IEditorPart editor = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (editor instanceof DiagramEditor)
			return (DiagramEditor) editor;
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractConnectionEditPart#createFigure()
	 */
	protected IFigure createFigure() {
		// The superclass figure is a PolylineConnection, which allows setting the router and the
		// arrow decoration.
		PolylineConnection connection = (PolylineConnection)super.createFigure();
		// A bendpoint router makes the figure follow the list set by refreshBendpoints.
		connection.setConnectionRouter(new BendpointConnectionRouter());
		connection.setTargetDecoration(new PolygonDecoration());
		final Connection conn = (Connection)getModel();		
		// Starts empty; the dialog or refreshVisuals fills in its text.
		label = new Label();
		label.setLocation(conn.getAssignmentLocation());
		label.setText("");
		label.setForegroundColor(ColorConstants.blue);
		// The label's constraint is a MidpointOffsetLocator, which the drag handler finds again
		// through the layout manager.
		connection.add(label,new MidpointOffsetLocator(connection, 0));

		label.addMouseListener(new MouseListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseListener#mouseDoubleClicked(org.eclipse.draw2d.MouseEvent)
			 */
			public void mouseDoubleClicked(MouseEvent me) { }

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseListener#mousePressed(org.eclipse.draw2d.MouseEvent)
			 */
			public void mousePressed(MouseEvent me) {
				// Records where the drag starts so the first drag event measures from here.
				anchorX = me.x;
				anchorY = me.y;
				me.consume();
			}

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseListener#mouseReleased(org.eclipse.draw2d.MouseEvent)
			 */
			public void mouseReleased(MouseEvent me) {
				me.consume();
			}

		});

		label.addMouseMotionListener(new MouseMotionListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseMotionListener#mouseDragged(org.eclipse.draw2d.MouseEvent)
			 */
			public void mouseDragged(MouseEvent me) {
				// Adds only this step's movement. For example, anchor (100, 50) and a drag event
				// at (104, 47) add 4 to dx and -3 to dy, and the anchor becomes (104, 47).
				dx += me.x - anchorX;
				dy += me.y - anchorY;
				anchorX = me.x;
				anchorY = me.y;
					// The offset changes only when the constraint is a MidpointOffsetLocator;
					// revalidate then lays out the label at its new place.
					Object constraint = connection.getLayoutManager()
							.getConstraint(label);
					if (constraint instanceof MidpointOffsetLocator) {
						((MidpointOffsetLocator) constraint).setOffset(new Point(dx,
								dy));
						label.revalidate();
					}

				// Marks the active editor dirty after each drag step.
				editor = (DiagramEditor)PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage().getActiveEditor(); 
				editor.setDirty(true);
				me.consume();
			}

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseMotionListener#mouseEntered(org.eclipse.draw2d.MouseEvent)
			 */
			public void mouseEntered(MouseEvent me) {
				// Enter, exit, hover and move events are consumed and trigger no other action.
				me.consume();
			}

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseMotionListener#mouseExited(org.eclipse.draw2d.MouseEvent)
			 */
			public void mouseExited(MouseEvent me) {
				me.consume();
			}

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseMotionListener#mouseHover(org.eclipse.draw2d.MouseEvent)
			 */
			public void mouseHover(MouseEvent me) {
				me.consume();
			}

			/* (non-Javadoc)
			 * @see org.eclipse.draw2d.MouseMotionListener#mouseMoved(org.eclipse.draw2d.MouseEvent)
			 */
			public void mouseMoved(MouseEvent me) {
				me.consume();
			}

		 
		});
		return connection;
	}
	


	public void update() {
	}

	/**
	 * @return
	 * 		the label displaying the edge settings
	 */
	public Label getLabel() {
		// Returns null until createFigure has run.
		return label;
	}

	public void updatePresentation() {
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// The checks are independent: SELECT only logs, BENDPOINT rebuilds the routing, and the
		// diagram's child-removed property triggers a full refreshVisuals.
		String property = event.getPropertyName();

		if (Connection.SELECT.equals(property)) {
			System.out.println("select property changed");
			
		}
		if (Connection.BENDPOINT.equals(property)) {
			refreshBendpoints();
		}
		if (Diagram.CHILD_REMOVED_PROP.equals(property))
			refreshVisuals();

	}
	
	/**
	 * Used by the delete command in the CONNECTION_ROLE policy.
	 */
	private Connection getCastedModel(){		
		return (Connection)getModel();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#setSelected(int)
	 */
	public void setSelected(int value) {
		super.setSelected(value);
		// Any selection state other than none, primary or secondary, gives width 2 and a red
		// label; deselecting restores width 1 and blue.
		if (value != EditPart.SELECTED_NONE) {
			((PolylineConnection)getFigure()).setLineWidth(2);
			label.setForegroundColor(ColorConstants.red);
		} else {
			((PolylineConnection)getFigure()).setLineWidth(1);
			label.setForegroundColor(ColorConstants.blue);
		}
	}

	/**
	 * Hands the model to the Properties view.
	 */
	public Object getAdapter(Class key) {
		// The model itself is returned as the property source, so the Properties view edits the
		// Connection directly.
		if (key == IPropertySource.class)
			return getModel();
		return super.getAdapter(key);
	}

	/**
	 * Refreshes the bendpoints and the text of the connection label.
	 */
	protected void refreshVisuals() {
		refreshBendpoints();
		// Every Label child of the figure gets the same text; the label added in createFigure is
		// one of them.
		Iterator childIterator = getFigure().getChildren().iterator();
		while (childIterator.hasNext()) {
			Object o = childIterator.next();
			if (o instanceof Label) {
				String labelText = "";
				Connection conn = (Connection) getModel();
				String select = conn.getSelect();
				if(!select.equals("")){ labelText += select + "\n";} 
				String grd = conn.getGuardValue();
				if(!grd.equals("")){ labelText += grd + "\n";} 
				String synch = conn.getSynchValue();
				if(!synch.equals("")){ labelText += synch + "\n";} 
				String assign = conn.getAssignmentValue();
				// Unlike the other values, the update value gets no trailing newline. For example,
				// select "a" and update "x=1" give "a\nx=1".
				if(!assign.equals("")){ labelText += assign;} 
				
				((Label)o).setText(labelText);
			}
		}
		// Runs after the bend points and label are set, so the superclass refresh sees the updated
		// figure.
		super.refreshVisuals();
	}
	
	/**
	 * Converts the model bendpoints into the figure's routing constraint.
	 */
	protected void refreshBendpoints() {
		Connection conn = (Connection) getModel();
		List modelConstraint = conn.getBendPoints();
		List figureConstraint = new ArrayList();
		for (int i = 0; i < modelConstraint.size(); i++) {
			ConnectionBendPoint cbp = (ConnectionBendPoint) modelConstraint
					.get(i);
			RelativeBendpoint rbp = new RelativeBendpoint(getConnectionFigure());
			rbp.setRelativeDimensions(cbp.getFirstRelativeDimension(), cbp.getSecondRelativeDimension());
			// Weights spread the bend points evenly between source and target. With three points
			// they are 1/4, 2/4 and 3/4; the float cast keeps the division from rounding to 0.
			rbp.setWeight((i + 1) / ((float) modelConstraint.size() + 1));
			figureConstraint.add(rbp);
		}
		// An empty model list gives an empty constraint, so the connection is drawn straight.
		getConnectionFigure().setRoutingConstraint(figureConstraint);
	}

}
