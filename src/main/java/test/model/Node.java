package test.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import test.ui.DiagramEditor;

/**
 * Node is the base class for all diagram elements that display properties and
 * can be used as connection end points. (Node can always be connected to other
 * Node instances.)
 *
 */
public class Node extends GraphElement implements IPropertySource {

	static final long serialVersionUID = 4;

	/** Name of location property. */
	public static final String LOCATION = "location";

	/** Name of location against id property. */
	public static final String LOCATIONOFID = "locationofid";

	/** Name of location against name property. */
	public static final String LOCATIONOFNAME = "locationofname";

	/** Name of location against invariant property. */
	public static final String LOCATIONOFINVARIANT = "locationofinvariant";

	/** Name of location id property. */
	public static final String LOCATIONID = "locationid";

	/** Name of diagram node invariant property. */
	public static final String INVARIANT = "invariant";

	/** Name of diagram node comments property. */
	public static final String COMMENT = "comment";

	/** Name of initial status property. */
	public static final String INITIAL = "initial";

	/** Name of urgentcommitted property. */
	public static final String URGENTCOMMITTED = "urgentcommitted";

	/** Name of buchi property. */
	public static final String BUCHI = "buchi";

	/** Name of location name property. */
	public static final String NAME = "name";

	/** Name of inputs property. **/
	public static final String INPUTS = "inputs";

	/** Name of outputs property. **/
	public static final String OUTPUTS = "outputs";

	/** Name of the source connections property. */
	public static final String SOURCE_CONNECTIONS_PROP = "source connections";

	/** name of the target connections property. */
	public static final String TARGET_CONNECTIONS_PROP = "target connections";

	/** Name of initial id property. */
	public final static String INITIALID = "initialid";

	/** Dimension of the the nodes. */
	public static final String DIMENSION = "dimension";

	/** color of init-node. */
	public static final String COLOROFINITNODE = "color_of_init_node";

	/** Initial location of node. */
	protected Point location = new Point(0, 0);

	/** Name of the location. */

	protected String name = "";

	/** id of the location. */
	private int id = 0;

	/** Node has no initial node by default. */
	public static boolean isInitialNode = false;

	/** Initial location of the node. */
	private Node initialNode;

	/** Status of initial node. */
	private int initialStatus;

	/** Status of urgent or committed state of node. */
	private int urgentcomm = 0;

	/** Status of whether node is Buchi-accepting. */
	private int buchiStatus = 0;

	/** Condition on the node. */
	private String invariant = "";

	/**  Comment on the node. */
	private String comment = "";

	/** Label containing id ad its location. */
	private Point locOfId = new Point(0, 0);

	/** Label containing name and its location. */
	private Point locOfName = new Point(0, 0);

	/** Different status of nodes during simulation. */
	private List statusOfNode = new ArrayList(10);

	/** Label containing invariant of node. */
	private Point locOfInvariant = new Point(0, 0);

	/** Id of initial node. */
	private int initialId;

	/** Name of node increases with the index. */
	private static int nodeNameIndex = 0;

	/**
	 * Index of id increases everytime new node is created, and moves past any id set on a node, so
	 * a new node never takes an id already read from a file.
	 */
	private static int nodeIdIndex = 0;

	/** Count the no. of initial nodes. Can be incremented or decremented. */
	private int initNodeCount;

	/** Init id used before the real id. */
	private int initId;

	/** Diagram editor. */
	private DiagramEditor editor;

	/** We support multiple outputs. */
	private List outputs = new ArrayList(100);

	/** We support multiple incoming connections. */
	private List inputs = new ArrayList(100);

	//Used to store/manage source connections
	private List<Connection> sources = new ArrayList<Connection>();

	//Used to store/manage target connections
	private List<Connection> destinations = new ArrayList<Connection>();

	/** dimension of nodes. */
	private Dimension size = new Dimension(100, 50);

	/** color of init node. */
	private Color colorOfInitNode;

	/** Static array of property descriptors. */
	protected static IPropertyDescriptor[] descriptors = new IPropertyDescriptor[7];

	/**
	 * static block of property.
	 */
	static
	{
		/**
		 * Name property of the node.
		 */
		TextPropertyDescriptor nameProperty = new TextPropertyDescriptor(NAME,
				"Name");

		/**
		 *LocationId Property for the location of the node.
		 */
		TextPropertyDescriptor locIdProperty = new TextPropertyDescriptor(
				LOCATIONID, "Id");

		/**
		 * Invariant of the node.
		 */
		TextPropertyDescriptor invarProperty = new TextPropertyDescriptor(
				INVARIANT, "Invariant");

		/**
		* Comments property of the node.

		*/

		TextPropertyDescriptor commentProperty = new TextPropertyDescriptor(
				COMMENT, "Comment");

		/**
		 * Initial property of the node.
		 */
		ComboBoxPropertyDescriptor initProperty = new ComboBoxPropertyDescriptor(
				INITIAL, "Initial", new String[]{"false", "true"});

		/**
		 * Property for urgent or committed states.
		 */
		ComboBoxPropertyDescriptor urgComProperty = new ComboBoxPropertyDescriptor(
				URGENTCOMMITTED, "UrgentOrCommitted", new String[]{"",
						"urgent", "committed"});

		/**
		 * Property of whether node is Buchi-accepting.
		 */
		ComboBoxPropertyDescriptor buchiProperty = new ComboBoxPropertyDescriptor(
				BUCHI, "buchi", new String[]{"false", "true"});

		// The validator block below casts descriptors[1], so index 1 must stay the LOCATIONID text
		// descriptor.
		descriptors[0] = nameProperty;
		descriptors[1] = locIdProperty;
		descriptors[2] = invarProperty;
		descriptors[3] = commentProperty;
		descriptors[4] = initProperty;
		descriptors[5] = urgComProperty;
		descriptors[6] = buchiProperty;

	}

	static {
		((PropertyDescriptor) descriptors[1])
				.setValidator(new ICellEditorValidator() {
					// A null return accepts the text. "-3" gets "Value must be >=  0", while "abc"
					// or a null value gets "Not a number", because parseInt throws
					// NumberFormatException for both.
					public String isValid(Object value) {
						int intValue = -1;
						try {
							intValue = Integer
									.parseInt((String) value);
							return (intValue >= 0) ? null : "Value must be >=  0";
						} catch (NumberFormatException exc) {
							return "Not a number";
						}
					}
				});
	}

	/**
	 * Constructor. Increases the value of nodeIdIndex by one every time.
	 */
	public Node() {
		super();
		// Ids come from one static counter shared by every Node, so the first node gets 0, the
		// next 1, and so on. The first node's setId(0) fires nothing because id already starts at
		// 0.
		setId(nodeIdIndex++);

	}

	/**
	 * Sets the location of node.
	 *
	 * @param p
	 */
	public void setLocation(Point p) {
		// Events fire only when the value actually changes, and the old value is always reported
		// as null.
		if (location.equals(p)) {
			return;
		}
		location = p;
		firePropertyChange(Node.LOCATION, null, p);
	}

	/**
	 * Returns the location of the node.
	 *
	 * @return location
	 */

	public Point getLocation() {
		return location;
	}

	/**
	 * Sets the name of node.
	 *
	 * @param name
	 *            new name
	 */
	public void setName(String name) {
		if (this.name.equals(name)) {
			return;
		}
		this.name = name;
		firePropertyChange(Node.NAME, null, name);
	}

	/**
	 * Returns the name of the node.
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the id of the node.
	 *
	 * @param id
	 */
	public void setId(int id) {
		if (id >= nodeIdIndex) {
			nodeIdIndex = id + 1;
		}
		if (this.id == id) {
			return;
		}
		this.id = id;
		firePropertyChange(Node.LOCATIONID, null, id);
	}

	/**
	 * Gets the id of the node.
	 *
	 * @return int
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the location against id property.
	 *
	 * @param p
	 */
	public void setLocOfId(Point p) {
		if (locOfId.equals(p)) {
			return;
		}
		locOfId = p;
		firePropertyChange(Node.LOCATIONOFID, null, p);
	}

	/**
	 * Gets the location of the id property.
	 *
	 * @return location
	 */
	public Point getLocOfId() {
		return locOfId;
	}

	/**
	 * Sets the location of the invariant property.
	 *
	 * @param p
	 *            Point
	 */

	public void setLocationOfInvariant(Point p) {
		if (locOfInvariant.equals(p)) {
			return;
		}
		locOfInvariant = p;
		firePropertyChange(Node.LOCATIONOFINVARIANT, null, p);
	}

	/**
	 * Gets the location of invariant.
	 *
	 * @return Point
	 *            location
	 */
	public Point getLocationOfInvariant() {
		return locOfInvariant;
	}

	/**
	 * Marks this node as initial if the given id is its own id.
	 *
	 * @param id
	 *            int
	 */
	public void setInitialID(int id) {

		// This only ever sets the status to 1 when the id matches. A mismatched id leaves the
		// status as it is and fires nothing.
		if (this.id == id) {

			this.setInitialStatus(1);
			firePropertyChange(Node.INITIALID, null, id);
		}
	}

	/**
	 * Gets the id of initial node.
	 *
	 * @return int
	 *            initial node id
	 */
	public int getInitialId() {
		return initialId;
	}

	/**
	 * Sets initial node.
	 *
	 * @param init
	 */
	public void setInitialNode(int init) {
	}

	/**
	 * Gets initial node.
	 *
	 * @return initialNode
	 */
	public Node getInitialNode() {
		// Returns this node itself when it is initial, otherwise null.
		if (getInitialStatus() == 1) {
			return this;
		}
		return null;
	}

	/**
	 * sets invariant.
	 *
	 * @param invariant
	 *            String
	 */
	public void setInvariant(String invariant) {
		if (this.invariant.equals(invariant)) {
			return;
		}
		this.invariant = invariant;
		firePropertyChange(Node.INVARIANT, null, invariant);
	}

	/**
	 * gets invariant.
	 *
	 * @return String
	 */
	public String getInvariant() {
		return invariant;
	}

	/**
	 * sets comments on node.
	 *
	 * @param comment
	 *            String
	 */
	public void setComment(String comment) {
		if (this.comment.equals(comment)) {
			return;
		}
		this.comment = comment;
		firePropertyChange(Node.COMMENT, null, comment);
	}

	/**
	 * gets comments on node.
	 *
	 * @return String
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * sets initial status of node, 1 for initial and anything else otherwise.
	 *
	 */
	public void setInitialStatus(int status) {
		// isInitialNode is static, so it holds whichever node last changed its initial status, not
		// this node's own state.
		if (this.initialStatus == status) {
			return;
		}
		this.initialStatus = status;
		if (this.initialStatus == 1)
			isInitialNode = true;

		else
			isInitialNode = false;

		firePropertyChange(Node.INITIAL, null, status);
	}

	/**
	 * gets initial status of node, 1 for initial.
	 *
	 * @return int
	 */
	public int getInitialStatus() {
		return initialStatus;
	}

	/**
	 * sets buchi-accepting state of node.
	 *
	 * @param status int
	 */

	public void setBuchi(int status) {

		// Unlike the other setters, there is no equality check here, so an event fires even when
		// the value is unchanged.
		this.buchiStatus = status;
		firePropertyChange(Node.BUCHI, null, status);

	}

	/**
	 * gets buchi-accepting state of node.
	 *
	 * @return int
	 */
	public int getBuchi() {
		return buchiStatus;
	}

	/**
	 * sets urgent or committed status of node.
	 *
	 * @param urgentcomm int
	 *            0 means neither urgent nor committed
	 *            1 means urgent
	 *            2 means committed
	 */

	public void setUrgentCommitted(int urgentcomm) {

		// No equality check, so every call fires, and any int is stored, even outside 0..2.
		this.urgentcomm = urgentcomm;
		firePropertyChange(Node.URGENTCOMMITTED, null, urgentcomm);

	}

	/**
	 * gets urgent or committed status of node.
	 *
	 * @return int
	 */
	public int getUrgentCommitted() {
		return urgentcomm;
	}

	/**
	 * Sets the location of the name property.
	 *
	 * @param p
	 *            location to be set
	 */
	public void setLocationOfName(Point p) {

		if (locOfName.equals(p)) {
			return;
		}
		locOfName = p;
		firePropertyChange(Node.LOCATIONOFNAME, null, p);
	}

	/**
	 * Gets the location of the name display.
	 *
	 * @return Point
	 *            location
	 */
	public Point getLocationOfName() {
		return locOfName;
	}

	/**
	 * Gets a copy of this node's size (width and height).
	 *
	 * @return dimension
	 */
	public Dimension getSize() {
		// A copy is returned, so callers cannot resize the node without going through setSize.
		return size.getCopy();
	}

	/**
	 * Sets the size of the node.
	 *
	 * @param newSize
	 */
	public void setSize(Dimension newSize) {
		if (newSize != null) {
			// The values are copied into the existing size object, and that same live object is
			// sent as the event's new value.
			size.setSize(newSize);
			firePropertyChange(Node.DIMENSION, null, this.size);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets init node color.
	 *
	 * @param color
	 */
	public void setInitNodeColor(Color color) {
		// Colors are compared by reference, so an equal but distinct Color object still replaces
		// the field and fires.
		if (colorOfInitNode == color) {
			return;
		}
		colorOfInitNode = color;
		firePropertyChange(Node.COLOROFINITNODE, null,
				color);
	}

	/**
	 * Gets the node color.
	 *
	 * @return Node color
	 */
	public Color getInitNodeColor() {
		return colorOfInitNode;
	}

	/**
	 * Gets the Diagram editor.
	 *
	 * @return DiagramEditor
	 */
	public static DiagramEditor getEditor() {
		// This needs an active workbench window, so it must run where the workbench has one,
		// normally the UI thread. It returns null when the active editor is not a DiagramEditor.
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = page.getActiveEditor();
		if (!(part instanceof DiagramEditor))
			return null;
		return (DiagramEditor) part;
	}

	/**
	 * Adds a new connection to the list of inputs.
	 *
	 * @param c
	 */
	public void addInput(Connection c) {
		inputs.add(c);
		fireStructureChange(INPUTS, c);
	}

	/**
	 * Adds a new connection to the list of outputs.
	 *
	 * @param c
	 */
	public void addOutput(Connection c) {
		outputs.add(c);
		fireStructureChange(OUTPUTS, c);
	}

	/**
	 * Gets a list of all connections having this node as target.
	 *
	 * @return List
	 *            incoming connections
	 */
	public List getIncomingConnections() {
		// The live list is returned, so changes made through it skip the structure events fired by
		// addInput and removeInput.
		return inputs;
	}

	/**
	 * Gets a list of all connections having this node as source.
	 *
	 * @return List
	 *            outgoing connections
	 */
	public List getOutgoingConnections() {
		return outputs;
	}

	/**
	 * Removes an input connection.
	 *
	 * @param connection
	 */
	public void removeInput(Connection connection) {
		System.out.println("inputs: " + inputs.size());
		// Only the first occurrence is removed. Both events fire even when the connection was not
		// in the list.
		inputs.remove(connection);
		fireStructureChange(INPUTS, connection);
		firePropertyChange(INPUTS, connection, null);

	}

	/**
	 * Removes an output connection.
	 *
	 * @param connection
	 */
	public void removeOutput(Connection connection) {
		System.out.println("outputs: " + outputs.size());
		outputs.remove(connection);
		fireStructureChange(OUTPUTS, connection);
		firePropertyChange(OUTPUTS, connection, null);

	}

	/**
	 * writes xml information regarding node id and its location.

	 *  <location id="3" x="" y=""> */

	public Element idToXML(Document doc) {

		Element x = doc.createElement("location");
		x.setAttribute("id", Integer.toString(this.getId()));
		x.setAttribute("x", Integer.toString(locOfId.x));
		x.setAttribute("y", Integer.toString(locOfId.y));
		return x;
	}

	/**
	 * writes the init reference if this node is initial.

	<init ref = "id0" /> */
	public Element initRefToXML(Document doc) {
		if (initialStatus == 1) {
			Element x = doc.createElement("init");
			x.setAttribute("ref", "id" + Integer.toString(getId()));
			return x;
		}
		return null;

	}

	/**
	 * writes xml information regarding node name and its location.

	<name>location1</name> */
	public Element nameToXML(Document doc) {
		Element x = doc.createElement("name");
		x.setAttribute("x", Integer.toString(this.getLocation().x));
		// The name label sits 10 units above the node's location. For example, a node at (50, 80)
		// writes x=50, y=70. locOfName is not used here.
		x.setAttribute("y", Integer.toString(this.getLocation().y - 10));
		x.setTextContent(getName());

		return x;
	}

	/**
	 * writes xml information regarding node invariant and its location.

	<label kind ="invariant" x = "" y = "">x <= 3 && y ==5</label> */

	public Element invariantToXML(Document doc) {
		Element x = doc.createElement("label");
		x.setAttribute("kind", "invariant");
		x.setAttribute("x", Integer.toString(this.getLocation().x));
		// The invariant label sits 30 units above the location, so a node at (50, 80) writes y=50.
		x.setAttribute("y", Integer.toString(this.getLocation().y - 30));
		x.setTextContent(getInvariant());
		return x;
	}

	/**
	 * writes xml information regarding node comments.

	<label kind="comments">If condition is true</label> */

	public Element commentToXML(Document doc) {
		Element x = doc.createElement("label");
		x.setAttribute("kind", "comments");
		x.setTextContent(getComment());
		return x;
	}

	/**
	 * converts urgent or committed state property of node into xml format.

	 *	<urgent/> or <committed/> */
	public Element urgentCommittedToXML(Document doc) {
		// Code 0, or any value other than 1 or 2, produces no element, so callers must handle
		// null. Nodes that are not initial and not buchi also yield null from initRefToXML and
		// buchiToXML.
		if (urgentcomm == 1) {
			return doc.createElement("urgent");
		} else if (urgentcomm == 2) {

			return doc.createElement("committed");
		}
		return null;
	}

	/**
	 * converts buchi-accepting state property of node into xml format.

	 *	<buchi/> */
	public Element buchiToXML(Document doc) {

		if (buchiStatus == 1) {

			return doc.createElement("buchi");

		}
		return null;
	}

	/**
	 * Removes a connection that either starts or ends at this node.
	 *
	 * @param conn
	 *            the given connection
	 */
	public void removeConnection(Connection conn) {
		if (conn == null) {
			throw new IllegalArgumentException();
		}
		// The source is checked first, so a connection from this node to itself is only taken out
		// of sources. These lists are separate from inputs and outputs, which this method does not
		// touch.
		if (conn.getSource() == this) {
			sources.remove(conn);
			firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
		} else if (conn.getTarget() == this) {
			destinations.remove(conn);
			firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
		}
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	public Object getEditableValue() {
		return this;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return descriptors;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(Object)
	 */
	public Object getPropertyValue(Object id) {
		if (NAME.equals(id)) {
			return getName();
		} else if (LOCATIONID.equals(id)) {

			// The id is handed out as text for the text cell editor. setPropertyValue parses it
			// back with Integer.parseInt.
			return Integer.toString(getId());
		} else if (INVARIANT.equals(id)) {
			return getInvariant();
		} else if (COMMENT.equals(id)) {
			return getComment();
		} else if (INITIAL.equals(id)) {

			// The combo cells hold Integer indices into their label arrays. Initial and buchi use
			// 0 for "false" and 1 for "true". Urgent/committed uses 0 for "", 1 for "urgent" and 2
			// for "committed", the same codes urgentcomm stores.
			if (getInitialStatus() == 1) {

				// If property set to true, this cell must store an integer 1
				return new Integer(1);

			} else {
				return new Integer(0);
			}
		}

		else if (URGENTCOMMITTED.equals(id)) {

			if (getUrgentCommitted() == 0) {
				return new Integer(0);
			} else if (getUrgentCommitted() == 1) {
				return new Integer(1);
			} else if (getUrgentCommitted() == 2) {
				return new Integer(2);
			} else {
				// A stored code outside 0..2 has no combo index, so the cell gets null.
				return null;
			}
		} else if (BUCHI.equals(id)) {

			if (getBuchi() == 0) {
				return new Integer(0);
			} else if (getBuchi() == 1) {
				return new Integer(1);
			} else {
				return null;
			}
		} else if (COLOROFINITNODE.equals(id)) {

			return getInitNodeColor();

		} else if (LOCATIONOFNAME.equals(id)) {
			return getLocationOfName();

		} else if (LOCATIONOFINVARIANT.equals(id)) {

			return getLocationOfInvariant();
		}

		return null;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(Object)
	 */
	public boolean isPropertySet(Object id) {
		// Every property is reported as set, so resetting from the property sheet does nothing
		// because resetPropertyValue is empty.
		return true;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(Object)
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(Object, Object)
	 */

	public void setPropertyValue(Object id, Object value) {

		// Ids from here down to BUCHI are matched by reference, so callers must pass the constants
		// themselves. The later checks use equals.
		if (id == NAME) {
			setName((String) value);
		}

		if (id == LOCATIONID) {
			// parseInt throws NumberFormatException on non-numeric text. The validator on this
			// descriptor keeps such text, and negative numbers, from being accepted in the
			// property sheet.
			setId(Integer.parseInt((String) value));

		}

		if (id == INVARIANT) {
			setInvariant((String) value);

		}

		if (id == COMMENT) {
			setComment((String) value);

		}

		if (id == INITIAL) {
			// Only Integer 1, which is combo index 1 ("true"), makes the node initial. Any other
			// value, including null, sets status 0.
			setInitialStatus(new Integer(1).equals(value) ? 1 : 0);
		}

		if (id == URGENTCOMMITTED) {

			// Values outside 0..2 match no branch and leave the current state unchanged.
			if (new Integer(0).equals(value)) {
				setUrgentCommitted(0);

			}

			else if (new Integer(1).equals(value)) {
				setUrgentCommitted(1);
			}

			else if (new Integer(2).equals(value)) {
				setUrgentCommitted(2);
			}
		}

		if (id == BUCHI) {

			if (new Integer(0).equals(value)) {
				setBuchi(0);

			}

			else if (new Integer(1).equals(value)) {
				setBuchi(1);
			}

		}

		if (DIMENSION.equals(id)) {

			setSize((Dimension) value);

		}

		if (COLOROFINITNODE.equals(id)) {
			setInitNodeColor((Color) value);

		}

		if (LOCATIONOFNAME.equals(id)) {
			setLocationOfName((Point) value);

		}
		if (LOCATIONOFINVARIANT.equals(id)) {
			setLocationOfInvariant((Point) value);

		}

	}
}
