/*
 * Holds one template: its name, parameters, local declaration, and the node and connection lists
 * that the editor's edits change, each change firing a structure or property event. toXML walks
 * the nodes to write a location element for each, then an init reference, then one transition per
 * connection gathered from every node's incoming list. getAsStream and makeFromStream round-trip
 * the whole object graph through Java serialization in memory, while readFromXML hands a file to
 * DiagramXMLReader. The IPropertySource methods expose the declaration, template name and
 * parameters to the properties view.
 */
package test.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import test.ui.DiagramEditor;
import test.ui.DiagramXMLReader;

public class Diagram extends GraphElement implements IPropertySource {
	static final long serialVersionUID = 1;
	// for property changestructural attribute
	public static String NODES = "nodes"; //$NON-NLS-1$
	public static String CONNECTIONS = "connections"; //$NON-NLS-1$
	public static String NAME = "name"; //$NON-NLS-1$
	public static String INPUTS = "inputs"; //$NON-NLS-1$
	public static String OUTPUTS = "outputs"; //$NON-NLS-1$

	private String name = ""; //$NON-NLS-1$
	private String savePath;

	private String localDeclaration = ""; //$NON-NLS-1$
	private String parameters = "";
	private Node initialNode;
	private Node sourceNode;

	private boolean gridEnabled = false;
	private boolean gridVisibility = true;

	protected List nodes = new ArrayList();
	protected List connections = new ArrayList();
	protected List outputs = new ArrayList(5);
	protected List inputs = new ArrayList(5);


	/**
	 * Counts calls to getInitialNode that were passed a node whose initial status is 1.
	 */
	private int initNodeCount = 0;

	// structural property
	public void addNode(Node n) {
		nodes.add(n);
		fireStructureChange(NODES, nodes);
	}
	
	public void addNodeNameFigure() {
	}

	/**
	 * Unlike addNode, this fires CHILD_REMOVED_PROP with the removed node as the new value, so
	 * listeners for it must watch that key, not NODES.
	 */
	public void removeNode(Node n) {
		nodes.remove(n);
		firePropertyChange(CHILD_REMOVED_PROP, null, n);
	}

	public List getNodes() {
		return nodes;
	}

	public Node getSourceNode() {
		return sourceNode;
	}

	/**
	 * Has a side effect: each call with a node whose initial status is 1 increments initNodeCount
	 * and returns the initialNode field, which is null until toXML sets it; other nodes give null
	 * and leave the count alone.
	 */
	public Node getInitialNode(Node n) {
		if (n.getInitialStatus() == 1) {
			initNodeCount = initNodeCount + 1;
			return initialNode;
		}
		return null;
	}

	public int getInitNodeCount() {
		return initNodeCount;
	}

	public void addConnection(Connection c) {
		connections.add(c);
		fireStructureChange(CONNECTIONS, connections);
	}

	public void removeConnection(Connection c) {
		connections.remove(c);
		fireStructureChange(CONNECTIONS, connections);

	}

	public List getConnections() {
		return connections;
	}

	/* grid options */
	public void setGridEnabled(boolean isEnabled) {
		gridEnabled = isEnabled;
	}

	public boolean isGridEnabled() {
		return gridEnabled;
	}

	public boolean isGridVisibility() {
		return gridVisibility;
	}

	/* physical save/load stuff */

	public InputStream getAsStream() throws IOException {
		// Writes the diagram and everything it references into a byte buffer, then returns a fresh
		// stream over a copy of those bytes.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(os);
		out.writeObject(this);
		out.close();
		InputStream istream = new ByteArrayInputStream(os.toByteArray());
		os.close();
		return istream;
	}

	/**
	 * The cast throws ClassCastException if the stream holds some other object; the stream is
	 * closed either way only on success.
	 */
	public static Diagram makeFromStream(InputStream istream)
			throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(istream);
		Diagram diagram = (Diagram) ois.readObject();
		ois.close();
		return diagram;
	}

	/** The template name, set by the editor from its file name and by the user. */
	public String getName() {
		return name;
	}

	/**
	 * Unlike the other setters, this passes the old name, so listeners can tell what changed.
	 */
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(NAME, oldName, name);
	}

	public void setLocalDeclaration(String localDec) {
		localDeclaration = localDec;
		firePropertyChange(LOCALDECLARATION, null, localDec);
	}

	public String getLocalDeclaration() {
		return localDeclaration;
	}

	public void setParameters(String param) {
		parameters = param;
		firePropertyChange(PARAMETERS, null, param);
	}

	public String getParameters() {
		return parameters;
	}
/* Below is for save as XML*/	
	public static DiagramEditor getEditor() {
		// Returns null when the active editor is not a DiagramEditor.
		IEditorPart editor = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (editor instanceof DiagramEditor) {
			return (DiagramEditor) editor;
		} else {
			return null;
		}
	}
	
	/**
	 * If ParserConfigurationException is raised before the document exists, the method prints it
	 * and returns null; a DOMException later returns the part built so far.
	 */
	public Document toXML() {  //build the XML document of this template
		
		List incoming = new ArrayList(100);
		List outgoing = new ArrayList(100);
		Document doc = null;
	
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().newDocument();
			Element template = doc.createElement("template");
			doc.appendChild(template);
	    	/* the name of this template */
			Element el = doc.createElement("name");
			el.setAttribute("x", "5");
			el.setAttribute("y", "5");
			el.setTextContent(getName());
			template.appendChild(el);
			
			Element params = doc.createElement("parameter");
			params.setTextContent(getParameters());
			template.appendChild(params);

			Element declaration = doc.createElement("declaration");
			declaration.setTextContent(getLocalDeclaration());
			template.appendChild(declaration);
			
			/* writing the nodes and their properties to the document */
			initialNode = null;
			// Each helper such as invariantToXML is called twice, once for the null test and once
			// to append, so every call builds a fresh element and only the second is attached.
			for (int i = 0; i < nodes.size(); i++) {
				Node node = (Node) nodes.get(i);
				Element loc = doc.createElement("location");
				loc.setAttribute(
						"id",
						"id"
								+ Integer
										.toString(node.getId()));
				loc.setAttribute("x",
						Integer.toString(node.getLocation().x));
				loc.setAttribute("y",
						Integer.toString(node.getLocation().y));
				template.appendChild(loc);

				loc.appendChild(node.nameToXML(doc));
				if (node.invariantToXML(doc) != null)
					loc.appendChild(node.invariantToXML(doc));
				if (node.commentToXML(doc) != null)
					loc.appendChild(node.commentToXML(doc));
				if (node.urgentCommittedToXML(doc) != null)
					loc.appendChild(node.urgentCommittedToXML(doc));				
				
				if (node.buchiToXML(doc) != null)
					loc.appendChild(node.buchiToXML(doc));
				
				incoming.add(node.getIncomingConnections());
				outgoing.add(node.getOutgoingConnections());
				if (node.getInitialNode() != null)
					initialNode = node.getInitialNode();
			}
			/* reference the initial node, falling back to id0 */
			Element init = doc.createElement("init");
			// Without any initial node the reference falls back to "id0".
			if (initialNode != null)
				init.setAttribute("ref",
						"id" + Integer.toString(initialNode.getId()));
			else
				init.setAttribute("ref", "id0");
			template.appendChild(init);

			System.out.println("incoming size: " + incoming.size());
			/* Here  write transitions */
			for (int i = 0; i < incoming.size(); i++) {
				List inconn = (List) incoming.get(i);
				for (int j = 0; j < inconn.size(); j++) {
					Element transition = doc.createElement("transition");
					template.appendChild(transition);
					Connection con = ((Connection) inconn.get(j));

					transition.appendChild(con.sourceNodeToXML(doc));
					transition.appendChild(con.targetNodeToXML(doc));
					transition.appendChild(con.selectToXML(doc));
					transition.appendChild(con.guardLabelToXML(doc));
					transition.appendChild(con.synchLabelToXML(doc));
					transition.appendChild(con.assignmentLabelToXML(doc));
					transition.appendChild(con.commentToXML(doc));

					// One nail element per bend point, in list order.
					List<ConnectionBendPoint> cbpList = con.getBendPoints();
					for (int k = 0; k < cbpList.size(); k++) {
						transition.appendChild(con.nailToXML(doc, k));
					}
					System.out.println(con.getSelect());
				}
			}

		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	public String getSavePath() {
	    return savePath;
    }

	    
	/**
	 * Only stored here; nothing in this class reads it.
	 */
	public void setSavePath(String savePath) {
	    this.savePath = savePath;
    }
	
	/* method to read an XML file into this model */
	public void readFromXML(IPath fullPath) {		
		// Loads into this existing diagram rather than returning a new one.
		DiagramXMLReader.restoreFromXML(fullPath.toFile(), this);
	}

	/* below is for properties view */
	protected static IPropertyDescriptor[] descriptors = {
			new TextPropertyDescriptor(Diagram.LOCALDECLARATION, "Local Declaration"),
			new TextPropertyDescriptor(Diagram.TEMPLATE, "Template"),
			new TextPropertyDescriptor(Diagram.PARAMETERS,"Parameters of Template") };

	public static final String TEMPLATE = "template";
	public static final String PARAMETERS = "parameters";
	public static final String LOCALDECLARATION = "localdeclaration";
	public static final String CHILD_REMOVED_PROP = "removed child property";

	public Object getEditableValue() {
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return descriptors;
	}

	/**
	 * TEMPLATE maps to the diagram name; unknown ids give null.
	 */
	public Object getPropertyValue(Object id) {
		if (LOCALDECLARATION.equals(id))
			return getLocalDeclaration();
		else if (TEMPLATE.equals(id))
			return getName();
		else if (PARAMETERS.equals(id))
			return getParameters();
		return null;
	}

	public boolean isPropertySet(Object id) {
		return true;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {
		// Identity comparison, so only the constant instances, such as those in descriptors,
		// match.
		if (id == LOCALDECLARATION)
			setLocalDeclaration((String) value);
		if (id == PARAMETERS)
			setParameters((String) value);
		if (id == TEMPLATE)
			setName((String) value);
	}
	
	
}
