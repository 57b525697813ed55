/*
 * Models one directed edge between two Node objects: its select, guard, synchronisation, update
 * and comment text, label positions, an optional nail point and a list of bend points. Each setter
 * fires a property change keyed by one of the public string constants, and the text and location
 * setters skip the event when the value is unchanged. The constructor registers the edge with both
 * nodes, attach and deattach re-add or remove it without duplicates, and disconnect removes it
 * only once. The ToXML methods build the children of one transition element for Diagram.toXML, and
 * the IPropertySource methods expose the five text fields to a properties view.
 */
package test.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Connection extends GraphElement implements IPropertySource {
	static final long serialVersionUID = 4;
	public static final String SELECT = "select"; //$NON-NLS-1$
	public static final String GUARD = "guard"; //$NON-NLS-1$
	public static final String SYNCHRONISATION = "synchronisation"; //$NON-NLS-1$
	public static final String UPDATE = "update"; //$NON-NLS-1$
	public static final String COMMENT = "comment"; //$NON-NLS-1$
	public static final String LOCATIONOFASSIGNMENT = "location_of_assignment";
	public static final String LOCATIONOFSYNCHRONIZATION = "location_of_sychonazation";
	public static final String LOCATIONOFGUARD = "location_of_guard";
	public static final String LOCATIONOFSELECTION = "location_of_select";

	public static final String BENDPOINT = "bendpoint";

	/**
	 * Vertical step between stacked labels in the XML output: guard sits DELTA above the midpoint,
	 * synchronisation 2*DELTA, assignment 3*DELTA and select 4*DELTA.
	 */
	public static final int DELTA = 12;

	private Node target, source;
	/**
	 * Starts null, unlike the label locations, so setNail must test for null before comparing.
	 */
	private Point nail;
	private Point selectLocation = new Point(0, 0);
	private Point guardLocation = new Point(0, 0);
	private Point synchLocation = new Point(0, 0);
	private Point assignmentLocation = new Point(0, 0);
	private String select = ""; //$NON-NLS-1$
	private String guard = ""; //$NON-NLS-1$
	private String synchronisation = ""; //$NON-NLS-1$
	private String update = ""; //$NON-NLS-1$
	private String comment = ""; //$NON-NLS-1$
	/**
	 * Set by the constructor and cleared by disconnect, so a second disconnect call does nothing.
	 */
	private boolean isConnected;

	protected List bendPoints = new ArrayList();
	private Label label;

	/**
	 * Both nodes must be non-null, because the edge adds itself to the source's outputs and the
	 * target's inputs before anything else can use it.
	 */
	public Connection(Node source, Node target) {
		this.source = source;
		this.target = target;
		source.addOutput(this);
		target.addInput(this);
		isConnected = true;
	}

	/**
	 * Only swaps the reference; the nodes' connection lists are not touched, so callers pair this
	 * with the deattach and attach methods.
	 */
	public void setTarget(Node targetNode) {
		target = targetNode;
	}

	public Node getTarget() {
		return target;
	}

	public void setSource(Node sourceNode) {
		source = sourceNode;
	}

	public Node getSource() {
		return source;
	}

	// attach and deattach keep the nodes' connection lists in sync
	public void attachSource() {
		// The contains check keeps the node's list free of duplicates when attach is called again,
		// for example after an undo.
		if (!source.getOutgoingConnections().contains(this))
			source.addOutput(this);
	}

	public void attachTarget() {
		if (!target.getIncomingConnections().contains(this))
			target.addInput(this);
	}

	/**
	 * Removes the edge only if the node's list still holds it, so repeated calls are harmless.
	 */
	public void deattachSource() {
		if (source.getOutgoingConnections().contains(this))
			source.removeOutput(this);
	}

	public void deattachTarget() {
		if (target.getIncomingConnections().contains(this))
			target.removeInput(this);
	}

	public Point getSourceLocation() {
		return source.getLocation();

	}

	public Point getTargetLocation() {
		return target.getLocation();
	}

	/* bendpoints */

	public List getBendPoints() {
		return bendPoints;
	}

	/**
	 * Replaces the list itself rather than copying it, so later changes to the caller's list show
	 * up here without an event.
	 */
	public void setBendPoints(List ar) {

		bendPoints = ar;
		firePropertyChange(BENDPOINT, null, null);
	}

	/**
	 * The index follows List.add rules: 0 to size inclusive, otherwise an
	 * IndexOutOfBoundsException and no event.
	 */
	public void addBendPoint(int index, ConnectionBendPoint p) {
		getBendPoints().add(index, p);
		firePropertyChange(BENDPOINT, null, null);
	}

	public void setBendPointRelativeDimensions(int index, Dimension d1,
			Dimension d2) {
		ConnectionBendPoint cbp = (ConnectionBendPoint) getBendPoints()
				.get(index);
		cbp.setRelativeDimensions(d1, d2);
		firePropertyChange(BENDPOINT, null, null);
	}

	public void removeBendPoint(int index) {
		getBendPoints().remove(index);
		firePropertyChange(BENDPOINT, null, null);
	}

	/* labels */

	public void setSelect(String s) {
		// Equal text returns early so no redundant event reaches listeners; the event carries null
		// as its old value.
		if (select.equals(s))
			return;
		select = s;
		firePropertyChange(SELECT, null, s);
	}

	public String getSelect() {
		return select;
	}

	public void setGuardValue(String s) {
		if (guard.equals(s))
			return;
		guard = s;
		firePropertyChange(GUARD, null, s);
	}

	public String getGuardValue() {
		return guard;
	}

	public void setSynchValue(String s) {
		if (synchronisation.equals(s))
			return;
		synchronisation = s;
		firePropertyChange(SYNCHRONISATION, null, s);
	}

	public String getSynchValue() {
		return synchronisation;
	}

	public void setAssignmentValue(String s) {
		if (this.update.equals(s))
			return;
		this.update = s;
		firePropertyChange(UPDATE, null, s);
	}

	public String getAssignmentValue() {
		return update;
	}

	public void setComment(String s) {
		if (this.comment.equals(s))
			return;
		this.comment = s;
		firePropertyChange(COMMENT, null, s);
	}

	public String getComment() {
		return comment;
	}  

	public void setNail(Point nail) {
		// Null-safe equality: the first nail is always stored and announced under BENDPOINT, as a
		// bend point change is.
		if (this.nail != null && this.nail.equals(nail))
			return;
		this.nail = nail;
		firePropertyChange(BENDPOINT, null, null);
	}

	public Point getNail() {
		return nail;
	}

	public void setSelectLocation(Point p) {
		// The label locations start at (0,0), so setting (0,0) fires nothing.
		if (selectLocation.equals(p))
			return;
		selectLocation = p;
		firePropertyChange(LOCATIONOFSELECTION, null, p);
	}

	public Point getSelectLocation() {
		return selectLocation;
	}

	public void setGuardLocation(Point p) {
		if (guardLocation.equals(p))
			return;
		guardLocation = p;
		firePropertyChange(LOCATIONOFGUARD, null, p);
	}

	public Point getGuardLocation() {
		return guardLocation;
	}

	public void setSynchLocation(Point p) {
		if (synchLocation.equals(p))
			return;
		synchLocation = p;
		firePropertyChange(LOCATIONOFSYNCHRONIZATION, null, p);
	}

	public Point getSynchLocation() {
		return synchLocation;
	}

	public void setAssignmentLocation(Point p) {
		if (assignmentLocation.equals(p))
			return;
		assignmentLocation = p;
		firePropertyChange(LOCATIONOFASSIGNMENT, null, p);
	}

	public Point getAssignmentLocation() {
		return assignmentLocation;
	}

	public Element sourceNodeToXML(Document doc) {
		Element x = doc.createElement("source");
		// Prefixing the node id with "id" matches the id attribute Diagram.toXML writes on each
		// location element, so the reference resolves to it.
		x.setAttribute("ref", "id" + Integer.toString(getSource().getId()));
		return x;
	}

	public Element targetNodeToXML(Document doc) {
		Element x = doc.createElement("target");
		x.setAttribute("ref", "id" + Integer.toString(getTarget().getId()));
		return x;
	}

	public Element guardLabelToXML(Document doc) {
		Element x = doc.createElement("label");
		x.setAttribute("kind", "guard");
		// Integer division rounds the midpoint down; with a source at (101,200) and a target at
		// (300,400) the label x is 200 and the guard y is 300 - 12 = 288.
		x.setAttribute("x", Integer.toString((source.getLocation().x + target
				.getLocation().x) / 2));
		x.setAttribute("y", Integer.toString((source.getLocation().y + target
				.getLocation().y) / 2 - DELTA));
		x.setTextContent(getGuardValue());
		return x;
	}

	public Element synchLabelToXML(Document doc) {
		Element x = doc.createElement("label");
		x.setAttribute("kind", "synchronisation");
		x.setAttribute("x", Integer.toString((source.getLocation().x + target
				.getLocation().x) / 2));
		x.setAttribute("y", Integer.toString((source.getLocation().y + target
				.getLocation().y) / 2 - DELTA * 2));
		x.setTextContent(getSynchValue());
		return x;
	}

	public Element assignmentLabelToXML(Document doc) {
		Element x = doc.createElement("label");
		x.setAttribute("kind", "assignment");
		x.setAttribute("x", Integer.toString((source.getLocation().x + target
				.getLocation().x) / 2));
		x.setAttribute("y", Integer.toString((source.getLocation().y + target
				.getLocation().y) / 2 - DELTA * 3));
		x.setTextContent(getAssignmentValue());
		return x;
	}

	/**
	 * The index must be valid for the bend point list.
	 */
	public Element nailToXML(Document doc, int index) {
		int xOfBp, yOfBp;
		List bp = getBendPoints();
		int width = ((ConnectionBendPoint) bp.get(index))
				.getFirstRelativeDimension().width;
		int height = ((ConnectionBendPoint) bp.get(index))
				.getFirstRelativeDimension().height;
		// Only the first relative dimension is used, taken as an offset from the source node; a
		// source at (100,200) with a dimension of 30 by -10 gives a nail at (130,190).
		xOfBp = source.getLocation().x + width;
		yOfBp = source.getLocation().y + height;

		Element x = doc.createElement("nail");
		x.setAttribute("x", Integer.toString(xOfBp));
		x.setAttribute("y", Integer.toString(yOfBp));
		return x;
	}

	public Element selectToXML(Document doc) {
		Element x = doc.createElement("label");
		x.setAttribute("kind", "select");
		x.setAttribute("x", Integer.toString((source.getLocation().x + target
				.getLocation().x) / 2));
		x.setAttribute("y", Integer.toString((source.getLocation().y + target
				.getLocation().y) / 2 - DELTA * 4));
		x.setTextContent(getSelect());
		return x;
	}

	/**
	 * Unlike the other labels it gets no x or y attribute.
	 */
	public Element commentToXML(Document doc) {
		Element x = doc.createElement("label");
		x.setAttribute("kind", "comments");
		x.setTextContent(getComment());
		return x;
	}

	protected static IPropertyDescriptor[] descriptors = {
			new TextPropertyDescriptor(SELECT, "Select"),
			new TextPropertyDescriptor(GUARD, "Guard"),
			new TextPropertyDescriptor(SYNCHRONISATION, "Synchronisation"),
			new TextPropertyDescriptor(UPDATE, "Update"),
			new TextPropertyDescriptor(COMMENT, "Comment") };

	public Object getEditableValue() {
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return descriptors;
	}

	/**
	 * Unknown ids give null.
	 */
	public Object getPropertyValue(Object id) {
		if (SELECT.equals(id))
			return getSelect();
		else if (GUARD.equals(id))
			return getGuardValue();
		else if (SYNCHRONISATION.equals(id))
			return getSynchValue();
		else if (UPDATE.equals(id))
			return getAssignmentValue();
		else if (COMMENT.equals(id))
			return getComment();
		return null;
	}

	/**
	 * Always true and reset does nothing, so the properties view offers no restore to default.
	 */
	public boolean isPropertySet(Object id) {
		return true;
	}

	public void resetPropertyValue(Object id) {
	}

	public void disconnect() {
		if (isConnected) {
			// Null checks let an edge whose source or target was cleared by the setters still be
			// disconnected from the remaining node.
			if (getSource() != null) 
				getSource().removeConnection(this);
			if (getTarget() != null) 
				getTarget().removeConnection(this);

			isConnected = false;
		}
	}

	public void setPropertyValue(Object id, Object value) {
		// Compares by identity, so it matches only when the id is the same String instance as the
		// constant, as the ids in descriptors are.
		if (id == SELECT)
			setSelect((String) value);
		if (id == GUARD)
			setGuardValue((String) value);
		if (id == SYNCHRONISATION)
			setSynchValue((String) value);
		if (id == UPDATE)
			setAssignmentValue((String) value);
		if (id == COMMENT)
			setComment((String) value);
	}   
}
