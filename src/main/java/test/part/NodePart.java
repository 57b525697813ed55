/*
 * Edit part that ties a Node model to its NodeFigure on the diagram canvas. While active, it
 * listens to the node's property changes and either redraws itself or rebuilds its incoming and
 * outgoing connection parts. A direct-edit request opens an in-place text editor. An open request
 * builds a modal SWT dialog that edits the id, name, invariant, comment, initial, Buchi and
 * urgent/committed settings, writes them back to the node, swaps the figure's icon and marks the
 * editor dirty. All four connection-anchor methods attach to the figure's second child, the icon
 * label.
 */
package test.part;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;

import test.figure.BuchiCommittedInitNodeImage;
import test.figure.BuchiCommittedNodeImage;
import test.figure.BuchiInitNodeImage;
import test.figure.BuchiNodeImage;
import test.figure.BuchiUrgentInitNodeImage;
import test.figure.BuchiUrgentNodeImage;
import test.figure.CommittedInitNodeImage;
import test.figure.CommittedNodeImage;
import test.figure.InitNodeImage;
import test.figure.InvariantLabel;
import test.figure.NodeFigure;
import test.figure.NodeImage;
import test.figure.UrgentInitNodeImage;
import test.figure.UrgentNodeImage;
import test.model.Diagram;
import test.model.Node;
import test.policies.NodeDirectEditPolicy;
import test.policies.NodeEditPolicy;
import test.policies.NodeGraphicalNodeEditPolicy;
import test.ui.DiagramEditor;

public class NodePart extends AbstractGraphicalEditPart implements PropertyChangeListener,
		NodeEditPart {
	/**
	 * Created lazily on the first direct-edit request and reused for every later one.
	 */
	protected DirectEditManager manager;
	/**
	 * Number of nodes in the diagram's list whose getInitialNode() is non-null. It is reset to
	 * zero and recounted each time the dialog opens.
	 */
	private int initNodeCount = 0;
	/**
	 * Id of the initial node reported by the last matching node in that count. It is only
	 * meaningful when initNodeCount is above zero.
	 */
	private int initId = 0;
	/**
	 * Fill colour passed to every NodeFigure this part creates; the constructor sets it to white.
	 */
	private Color color;
    /**
     * Looked up from the workbench when the dialog opens and again when OK is pressed.
     */
    private DiagramEditor editor;

	
	public NodePart() {
		super();
		color = ColorConstants.white;
	}
	
	/**
	 * The isActive guard stops the listener from being registered twice. Registering after
	 * super.activate means model events only arrive once the part is live.
	 */
	public void activate() {
		if (isActive()) {
			return;
		}
		super.activate();
		((Node) getModel()).addPropertyChangeListener(this);
	}

	/**
	 * Mirrors activate, so a part that is not active does not try to unregister its listener.
	 */
	public void deactivate() {
		if (!isActive()) {
			return;
		}
		super.deactivate();
		((Node) getModel()).removePropertyChangeListener(this);
	}

	/**
	 * GEF turns each element of this list into a connection edit part with this part as its
	 * source.
	 */
	protected List getModelSourceConnections() {
		return ((Node) getModel()).getOutgoingConnections();
	}

	/**
	 * Each element becomes a connection edit part with this part as its target.
	 */
	public List getModelTargetConnections() {
		return ((Node) getModel()).getIncomingConnections();
	}

	/**
	 * Pushes the name and invariant into the figure, then places it at the node's location. The
	 * layout size is fixed at 100x70 regardless of the model.
	 */
	public void refreshVisuals() {
		Node node = (Node) getModel();
		Rectangle layout = new Rectangle(node.getLocation(), new Dimension(100,
				70));
		
		((NodeFigure) getFigure()).setName(node.getName());
		
		((NodeFigure) getFigure())
				.setInvariant(node.getInvariant());

		((GraphicalEditPart) getParent()).setLayoutConstraint(this,
				getFigure(), layout);
	}

	/**
	 * Handles two request types: direct edit, which opens in-place text editing, and open, which
	 * shows the full properties dialog.
	 */
	public void performRequest(Request request) {
		if (request.getType() == RequestConstants.REQ_DIRECT_EDIT) {
			// Built once per part, so later direct edits reuse the same manager and cell-editor
			// locator.
			if (manager == null) {
				NodeFigure nodeFigure = (NodeFigure) getFigure();
//				Create a new NodeDirectEditManager
				manager = new NodeDirectEditManager(this, TextCellEditor.class,
						new NodeCellEditorLocator(nodeFigure), nodeFigure);
			}
			manager.show();
 	   }

	    // Builds the properties dialog from scratch on each open request. The node is only changed
	    // if OK passes the id validation.
	    if(request.getType().equals(RequestConstants.REQ_OPEN))
	    {
			// APPLICATION_MODAL blocks input to other windows while the shell is open. It is
			// closed by OK, Cancel or its close box.
			final Shell s = new Shell(SWT.APPLICATION_MODAL | SWT.CLOSE);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	
			Monitor monitor = s.getMonitor();     
	        org.eclipse.swt.graphics.Rectangle clientArea = monitor.getBounds();             
	        // Centres the 300x400 dialog on the monitor. On a 1920x1080 monitor, x = (1920-300)/2 =
	        // 810 and y = (1080-400)/2 = 340.
	        final int x = (clientArea.width-300)/2;
	        final int y = (clientArea.height-400)/2;
			s.setSize(300, 400);
			s.setLocation(x, y);
			s.setMaximized(false); 
			s.setText("Setting the location");
			// Two columns: each short label sits beside its text field, while widgets given a
			// horizontal span of 2 take a whole row.
			s.setLayout(new GridLayout(2, false));
			// Declared final so the OK handler can write the edited values into it.
			final Node node = (Node) getModel();

			/*location id*/	
			final Label id = new Label(s, SWT.NULL);
			id.setText("Location id:");
			// Shows the current id as text; it is parsed back to an int only when OK is pressed.
			final Text idText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.BORDER);
			idText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			idText.setText(Integer.toString(node.getId()));
			idText.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
				}
				});

			/*location name*/
			final Label name = new Label(s, SWT.NULL);
			name.setText("Location name:");
			final Text nameText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.BORDER);
			nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			nameText.setText(node.getName());
			
			/*invariant*/
			final Label invariant = new Label(s, SWT.NULL);
	        // Spanning both columns puts the label on its own row above the multi-line invariant
	        // box.
	        gridData.horizontalSpan = 2;
	        invariant.setLayoutData(gridData);
			invariant.setText("Invariant:");
			final Text invariantText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			invariantText.setText(node.getInvariant());
			// FILL_BOTH lets the box grow into spare space in the shell; the small width and
			// height hints are only preferred sizes.
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 40;
			gridData.heightHint = 20;
			invariantText.setLayoutData(gridData);
			
			/*comment*/
			final Label comment = new Label(s, SWT.NONE);
			gridData = new GridData();
			gridData.horizontalSpan = 2;
			comment.setLayoutData(gridData);
			comment.setText("Comments:");
			final Text commentText = new Text(s, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			commentText.setText(node.getComment());
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 40;
			gridData.heightHint = 20;
			commentText.setLayoutData(gridData);
			
			/* The node is initial node?*/
			final Button initial = new Button(s, SWT.CHECK);
			initial.setText("Initial");
			gridData = new GridData ();					
			gridData.horizontalSpan = 2;
	        initial.setLayoutData(gridData);
	        // Initial status 1 ticks the box; any other value leaves it unticked.
	        if (node.getInitialStatus() == 1) {
	        	initial.setSelection(true);
	        }
	        else {
	        	initial.setSelection(false);
	        }
			
			/*The node is Buchi node?*/
			final Button buchi = new Button(s, SWT.CHECK);
			buchi.setText("Buchi");
			gridData = new GridData ();					
			gridData.horizontalSpan = 2;
	        buchi.setLayoutData(gridData);
			// Buchi value 1 ticks the box; any other value leaves it unticked.
			if (node.getBuchi() == 1) {
	        	buchi.setSelection(true);
	        }
	        else {
	        	buchi.setSelection(false);
	        }
			
			/*Urgent or committed*/
			Group group = new Group(s, SWT.NONE);
	        group.setText("Urgent or Committed");	        
	        GridLayout gridLayout = new GridLayout();	        
	        group.setLayout(gridLayout);	
	        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	        gridData.horizontalSpan = 2;
	        group.setLayoutData(gridData);
	        final Button urgent = new Button(group, SWT.RADIO);
	        urgent.setText("Urgent");
	        urgent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	         
	        final Button committed = new Button(group, SWT.RADIO);
	        committed.setText("Committed");
	        committed.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        final Button none = new Button(group, SWT.RADIO);
	        none.setText("None");
	        none.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        // None is the default so that exactly one radio starts selected.
	        none.setSelection(true);
	        
	        // 1 maps to Urgent, 2 to Committed, and any other value to None. Siblings are cleared
	        // explicitly because setting a radio's selection in code does not deselect the others
	        // in its group.
	        if (node.getUrgentCommitted() == 1) {
	        	urgent.setSelection(true);
	        	none.setSelection(false);
	        }
	        else if (node.getUrgentCommitted() == 2) {
	        	committed.setSelection(true);
	        	none.setSelection(false);
	        }
	        else  {
	        	urgent.setSelection(false);
	        	committed.setSelection(false);
	        	none.setSelection(true);
	        }
	        
	        /*OK button*/
			Button ok = new Button(s, SWT.PUSH);
			ok.setText("OK");
	        Button cancel = new Button(s, SWT.PUSH);
	        cancel.setText("Cancel");
	        // Recounted on every open, so the OK handler judges against the diagram as it was when
	        // the dialog appeared.
	        initNodeCount = 0;
	    	editor = getEditor();
	        Diagram dgm = editor.getDiagram();
	 	   	List<Node> nodeList = dgm.getNodes();
           //Decide the number of init node
  	     	for (int i=0; i< nodeList.size(); i++) {
  	     		if (nodeList.get(i).getInitialNode() != null) {
  	     			initNodeCount++;
  	     			initId = nodeList.get(i).getInitialNode().getId();
  	     		}     		
  	     	}
	        System.out.println("count in node part: " + initNodeCount);
		   	// Captured before the user can edit the id, so the initial-node check compares the id
		   	// the node had when the dialog opened.
		   	final int idOfThisNode = node.getId();
	        ok.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent event) {	
	            	String idString = idText.getText();
	            	// An empty or non-numeric id is rejected, and the dialog stays open for
	            	// correction.
	            	if (idString.equals("")) {
	            		MessageDialog.openInformation(
	        					s,
	        					"Warning",
	        					"Please set the location id and make sure it is unique!");	
	            		return;
	            	}
	            	int id;
	            	try {
	            		id = Integer.parseInt(idString);
	            	} catch (NumberFormatException e) {
	            		MessageDialog.openInformation(s, "Warning",
	            				"Please set the location id and make sure it is unique!");
	            		return;
	            	}
	            	// These setters only run after the id parses, so a rejected id leaves every
	            	// field of the node untouched.
	            	node.setId(id);
	            	node.setName(nameText.getText());	
	            	    	
	            	String newInvariant = invariantText.getText();
	           
	            	node.setInvariant(newInvariant);
	            	

	            	node.setComment(commentText.getText());
	            	
	            	// If no initial node exists yet, this node becomes initial. If one exists with
	            	// a different id, an error is shown and the status is kept, but the other
	            	// fields are still saved and the dialog still closes. An unticked box clears
	            	// the status. A ticked box on the node whose id equals initId matches no
	            	// branch, so its status stays as it was.
	            	if (initial.getSelection() && (initNodeCount < 1)) {
	            		node.setInitialStatus(1);
	            		createFigure();
	            	}
	            	else if (initial.getSelection() && initNodeCount >= 1 && idOfThisNode != initId) {
	            		MessageDialog.openError(
	        					null,
	        					"Error",
	        					"The number of initial node can not be greater than 1");
	            		System.out.println("Init node count > 1" );
	            		
	            	} 
	            	else if (!initial.getSelection()){
	            		node.setInitialStatus(0);
	            	}
	            	
	                // Stored as 1 or 0, the same values read back when the dialog next opens.
	                if (buchi.getSelection()) {
	                	node.setBuchi(1);	
	                }
	                else {
	                	node.setBuchi(0);
	                }
	                
	                // Encodes the radio choice with the same 1/2/0 values used to preselect it.
	                if (urgent.getSelection())  {
	                	node.setUrgentCommitted(1);
	                }	
	                else if (committed.getSelection())  {
	                	node.setUrgentCommitted(2);
	                }	
	                else if (none.getSelection())  {
	                	node.setUrgentCommitted(0);
	                }	
	                // Figure children: index 1 is the icon label, index 2 the invariant label
	                InvariantLabel inv = (InvariantLabel) getFigure().getChildren().get(2);
	                inv.setText(newInvariant); 
	                
	                org.eclipse.draw2d.Label icon = (org.eclipse.draw2d.Label) getFigure().getChildren().get(1);
	                 
	                // Picks one of twelve icons: the Buchi flag chooses the outer branch, then
	                // initial status and the urgent/committed value choose within it. For example,
	                // Buchi 1, initial 0 and committed 2 give BuchiCommittedNodeImage. If initial
	                // status is not 0 or 1, or the urgent value is not 0, 1 or 2, no branch
	                // matches and the icon is left unchanged.
	                if (node.getBuchi() == 0) {
	            		if (node.getInitialStatus() == 1 && node.getUrgentCommitted() == 0) {
	            			icon.setIcon(InitNodeImage.InitNodeImage);
		                }
	            		if (node.getInitialStatus() == 1 && node.getUrgentCommitted() == 1) {
	            			icon.setIcon(UrgentInitNodeImage.UrgentInitNodeImage);
		                }
	            		if (node.getInitialStatus() == 1 && node.getUrgentCommitted() == 2) {
	            			icon.setIcon(CommittedInitNodeImage.CommittedInitNodeImage);
		                }
	            		if (node.getInitialStatus() == 0 && node.getUrgentCommitted() == 0) {
	            			icon.setIcon(NodeImage.NodeImage);
		                }
	            		if (node.getInitialStatus() == 0 && node.getUrgentCommitted() == 1) {
	            			icon.setIcon(UrgentNodeImage.UrgentNodeImage);
		                }
	            		if (node.getInitialStatus() == 0 && node.getUrgentCommitted() == 2) {
	            			icon.setIcon(CommittedNodeImage.CommittedNodeImage);
		                }
	            	}	
	                else {
	                	if (node.getInitialStatus() == 1 && node.getUrgentCommitted() == 0) {
	            			icon.setIcon(BuchiInitNodeImage.BuchiInitNodeImage);
		                }
	            		if (node.getInitialStatus() == 1 && node.getUrgentCommitted() == 1) {
	            			icon.setIcon(BuchiUrgentInitNodeImage.BuchiUrgentInitNodeImage);
		                }
	            		if (node.getInitialStatus() == 1 && node.getUrgentCommitted() == 2) {
	            			icon.setIcon(BuchiCommittedInitNodeImage.BuchiCommittedInitNodeImage);
		                }
	            		if (node.getInitialStatus() == 0 && node.getUrgentCommitted() == 0) {
	            			icon.setIcon(BuchiNodeImage.BuchiNodeImage);
		                }
	            		if (node.getInitialStatus() == 0 && node.getUrgentCommitted() == 1) {
	            			icon.setIcon(BuchiUrgentNodeImage.BuchiUrgentNodeImage);
		                }
	            		if (node.getInitialStatus() == 0 && node.getUrgentCommitted() == 2) {
	            			icon.setIcon(BuchiCommittedNodeImage.BuchiCommittedNodeImage);
		                }
	                }
	                
					// Fetched again so the dirty flag goes to whichever diagram editor is active
					// now, letting the changes be saved.
					editor = getEditor();
				    editor.setDirty(true);
	                s.close();
	            	}
	        });
	        
	        cancel.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent event) {
	                s.close();
	            	}
	        });
	        // open returns at once; the running SWT event loop later dispatches the OK and Cancel
	        // handlers.
	        s.open();
	    }
	}	
	
    /**
	 * Return the active editor if it is a DiagramEditor.
	 * @return the active DiagramEditor, or null.
	 */
	public static DiagramEditor getEditor() {
		// Resolved on every call, so it reflects whichever editor is active at that moment rather
		// than the one that owns this part.
		final IEditorPart editor = PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (editor instanceof DiagramEditor)
			 return (DiagramEditor)editor;
		else
			 return null;
	}

	

	/**
	 * Reads the three flags once, when the figure is built. Later flag changes reach the icon
	 * through the OK handler, not through this method.
	 */
	protected IFigure createFigure() {
		int initStatus = ((Node) getModel()).getInitialStatus();
		int urgentOrCommitted = ((Node) getModel()).getUrgentCommitted();
		int buchi = ((Node) getModel()).getBuchi();
		return new NodeFigure(color, initStatus, urgentOrCommitted, buchi);
	}

	/**
	 * Component, graphical-node and direct-edit roles each get a node-specific policy, which
	 * supplies the commands for requests in those roles.
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NodeEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new NodeGraphicalNodeEditPolicy());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new NodeDirectEditPolicy());
	}
	
	/**
	 * LOCATION, NAME, DIMENSION and COLOROFINITNODE only trigger a redraw. INPUTS and OUTPUTS
	 * rebuild the target and source connection parts. Any other property name is ignored.
	 */
	public void propertyChange(PropertyChangeEvent changeEvent) {
		if (changeEvent.getPropertyName().equals(Node.LOCATION)) {
			refreshVisuals();
		}
		else if (changeEvent.getPropertyName().equals(Node.NAME)) {
			refreshVisuals();
		}
		else if (changeEvent.getPropertyName().equals(Node.INPUTS)) {
			refreshTargetConnections();
		}
		else if (changeEvent.getPropertyName().equals(Node.OUTPUTS)) {
			refreshSourceConnections();
		}
		else if (changeEvent.getPropertyName().equals(Node.DIMENSION)) {
			refreshVisuals();
		}
		else if (changeEvent.getPropertyName().equals(Node.COLOROFINITNODE)) {
			refreshVisuals();
		}
	}
	
	public ConnectionAnchor getSourceConnectionAnchor(
			ConnectionEditPart connection) {
		 
		// Child 1 is the icon label, so connections end on its bounding box rather than on the
		// whole figure.
		return new ChopboxAnchor((Figure)getFigure().getChildren().get(1));
	}

	public ConnectionAnchor getTargetConnectionAnchor(
			ConnectionEditPart connection) {
		return new ChopboxAnchor((Figure)getFigure().getChildren().get(1));
	}

	/**
	 * Uses the same icon-label anchor while a connection is being created, so the feedback line
	 * ends where the final connection will.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return new ChopboxAnchor((Figure)getFigure().getChildren().get(1));
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return new ChopboxAnchor((Figure)getFigure().getChildren().get(1));
	}
	
	/**
	 * Hands the model to the Properties view.
	 */
	public Object getAdapter(Class key) {
		// Returns the model itself for IPropertySource; every other key goes to the default
		// adapter lookup.
		if (key == IPropertySource.class)
			return getModel();
		return super.getAdapter(key);
	}

	class NodeConnectionAnchor extends ChopboxAnchor {
		public NodeConnectionAnchor(IFigure figure) {
			super(figure);
		}
	}
}
