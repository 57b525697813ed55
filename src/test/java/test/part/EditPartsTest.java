/*
 * Drives the diagram's edit parts and policies inside a real GEF viewer and checks each editing
 * command on the model, including undo and redo through the viewer's command stack. setUp builds a
 * shell, a viewer, an edit domain and PartFactory, then sets a diagram of three nodes as the
 * contents. Each test builds the request a tool would send, asks the target edit part for a
 * command, and passes it to run, which executes it on the stack and revalidates the figures. part
 * looks edit parts up in the viewer's registry, so a null result shows that a model object has
 * lost its part after an undo or delete.
 */
package test.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import test.figure.NodeFigure;
import test.figure.NodeNameFigure;
import test.model.Connection;
import test.model.ConnectionBendPoint;
import test.model.Diagram;
import test.model.ElementFactory;
import test.model.Node;

/**
 * The diagram's edit parts and policies in a GEF viewer, as the editor joins them; each request
 * is the one the editor's tools send.
 */
public class EditPartsTest {
	private Shell shell;
	private ScrollingGraphicalViewer viewer;
	private CommandStack stack;
	/**
	 * JUnit creates a new test instance for each test, so every test starts from a fresh diagram
	 * with these three nodes.
	 */
	private Diagram diagram = new Diagram();
	/**
	 * Nodes a and b lie 240 apart on the same row, and c lies 240 below a. The bendpoint and
	 * alignment checks rely on these positions.
	 */
	private Node a = node(10, 10), b = node(250, 10), c = node(10, 250);

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		viewer = new ScrollingGraphicalViewer();
		viewer.createControl(shell);
		// The edit domain, root and factory are all set before setContents, which builds the edit
		// parts for the diagram and its nodes right away.
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new PartFactory());
		diagram.addNode(a);
		diagram.addNode(b);
		diagram.addNode(c);
		viewer.setContents(diagram);
		stack = viewer.getEditDomain().getCommandStack();
		// Validating once gives the figures real bounds before any test reads them.
		layout();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	private static Node node(int x, int y) {
		Node n = new Node();
		n.setLocation(new Point(x, y));
		return n;
	}

	private EditPart part(Object model) {
		// The registry maps model objects to their live edit parts and returns null once a part
		// has been removed.
		return (EditPart) viewer.getEditPartRegistry().get(model);
	}

	private void layout() {
		((FigureCanvas) viewer.getControl()).getLightweightSystem().getUpdateManager()
				.performValidation();
	}

	private void run(Command cmd) {
		// A null or non-executable command fails here, so every test also checks that the policy
		// accepts its request.
		assertNotNull(cmd);
		assertTrue(cmd.canExecute());
		stack.execute(cmd);
		layout();
	}

	private Connection connect(Node source, Node target) {
		CreateConnectionRequest req = new CreateConnectionRequest();
		req.setFactory(new ElementFactory(Connection.class));
		// The START request goes to the source part first, as the connection tool sends it. Its
		// command is not run; only the command that the target part returns for the END request on
		// the same request object is run.
		req.setType(RequestConstants.REQ_CONNECTION_START);
		req.setTargetEditPart(part(source));
		part(source).getCommand(req);
		req.setType(RequestConstants.REQ_CONNECTION_END);
		req.setTargetEditPart(part(target));
		run(part(target).getCommand(req));
		// New connections are appended, so the source's last outgoing connection is the one just
		// made.
		return (Connection) source.getOutgoingConnections().get(
				source.getOutgoingConnections().size() - 1);
	}

	@Test
	public void paletteCreatesLocationAtTheDropPoint() {
		CreateRequest req = new CreateRequest();
		req.setFactory(new ElementFactory(Node.class));
		req.setLocation(new Point(120, 130));
		run(part(diagram).getCommand(req));
		// Index 3, because the diagram already holds a, b and c.
		Node created = (Node) diagram.getNodes().get(3);
		assertEquals(new Point(120, 130), created.getLocation());
		assertNotNull(part(created));
		stack.undo();
		assertEquals(3, diagram.getNodes().size());
		assertNull(part(created));
	}

	@Test
	public void moveAndAlignLocations() {
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		move.setEditParts(part(a));
		move.setMoveDelta(new Point(5, 7));
		run(part(a).getCommand(move));
		// a moves from (10,10) by (5,7) to (15,17).
		assertEquals(new Point(15, 17), a.getLocation());

		AlignmentRequest align = new AlignmentRequest(RequestConstants.REQ_ALIGN);
		align.setEditParts(part(b));
		align.setAlignment(PositionConstants.TOP);
		// The alignment rectangle is a's figure bounds after the move, so aligning b's top takes b
		// to y 17.
		align.setAlignmentRectangle(((NodePart) part(a)).getFigure().getBounds().getCopy());
		run(part(b).getCommand(align));
		assertEquals(17, b.getLocation().y);
		stack.undo();
		assertEquals(10, b.getLocation().y);
	}

	@Test
	public void edgeBetweenLocationsAndSelfLoop() {
		Connection edge = connect(a, b);
		assertSame(b, edge.getTarget());
		assertTrue(b.getIncomingConnections().contains(edge));
		assertTrue(part(edge) instanceof ConnectionPart);
		assertTrue(diagram.getConnections().contains(edge));
		stack.undo();
		assertFalse(a.getOutgoingConnections().contains(edge));
		assertNull(part(edge));
		stack.redo();
		assertTrue(b.getIncomingConnections().contains(edge));

		Connection loop = connect(c, c);
		// Connecting c to itself yields a connection that already carries three bendpoints.
		assertEquals(3, loop.getBendPoints().size());
	}

	@Test
	public void reconnectEdgeToAnotherLocation() {
		Connection edge = connect(a, b);
		// Reconnecting the target end is asked of the new target, c. The source end is tested
		// afterwards from the undone state, where edge again runs from a to b.
		ReconnectRequest req = new ReconnectRequest(RequestConstants.REQ_RECONNECT_TARGET);
		req.setConnectionEditPart((ConnectionEditPart) part(edge));
		req.setTargetEditPart(part(c));
		run(part(c).getCommand(req));
		assertSame(c, edge.getTarget());
		assertTrue(c.getIncomingConnections().contains(edge));
		assertFalse(b.getIncomingConnections().contains(edge));
		stack.undo();
		assertSame(b, edge.getTarget());
		assertFalse(c.getIncomingConnections().contains(edge));

		req = new ReconnectRequest(RequestConstants.REQ_RECONNECT_SOURCE);
		req.setConnectionEditPart((ConnectionEditPart) part(edge));
		req.setTargetEditPart(part(c));
		run(part(c).getCommand(req));
		assertSame(c, edge.getSource());
		assertTrue(c.getOutgoingConnections().contains(edge));
		assertFalse(a.getOutgoingConnections().contains(edge));
	}

	@Test
	public void addMoveAndRemoveBendpoint() {
		Connection edge = connect(a, b);
		GraphicalEditPart edgePart = (GraphicalEditPart) part(edge);
		BendpointRequest req = new BendpointRequest();
		req.setType(RequestConstants.REQ_CREATE_BENDPOINT);
		req.setSource((ConnectionEditPart) edgePart);
		req.setIndex(0);
		req.setLocation(new Point(130, 100));
		run(edgePart.getCommand(req));
		ConnectionBendPoint bp = (ConnectionBendPoint) edge.getBendPoints().get(0);
		Dimension first = bp.getFirstRelativeDimension();
		// a and b differ only in x, by 240, so the bendpoint's width offset from the target is its
		// width offset from the source minus 240.
		assertEquals(first.width - 240, bp.getSecondRelativeDimension().width);

		req.setType(RequestConstants.REQ_MOVE_BENDPOINT);
		req.setLocation(new Point(130, 160));
		run(edgePart.getCommand(req));
		// Moving the point from y 100 to y 160 adds 60 to its height offset from the source.
		assertEquals(first.height + 60, bp.getFirstRelativeDimension().height);
		stack.undo();
		assertEquals(first, bp.getFirstRelativeDimension());

		// a bendpoint dragged onto the straight line between its neighbours is removed
		PointList points = ((PolylineConnection) edgePart.getFigure()).getPoints();
		// With a single bendpoint, the midpoint of the figure's end points lies on the straight
		// line between that bendpoint's neighbours. The undo above has put the bendpoint back at
		// (130, 100) before this move.
		req.setLocation(new Point((points.getFirstPoint().x + points.getLastPoint().x) / 2,
				(points.getFirstPoint().y + points.getLastPoint().y) / 2));
		// Feedback is shown first, as it is during a drag, before the command is asked for with
		// the same request.
		edgePart.showSourceFeedback(req);
		run(edgePart.getCommand(req));
		assertTrue(edge.getBendPoints().isEmpty());
		stack.undo();
		// Undo restores the same bendpoint object, not a new one.
		assertSame(bp, edge.getBendPoints().get(0));
	}

	@Test
	public void deleteLocationWithItsEdgesAndDeleteEdge() {
		Connection ab = connect(a, b);
		Connection ca = connect(c, a);
		GroupRequest del = new GroupRequest(RequestConstants.REQ_DELETE);
		del.setEditParts(part(a));
		// Deleting a must also remove its outgoing edge ab and its incoming edge ca.
		run(part(a).getCommand(del));
		assertFalse(diagram.getNodes().contains(a));
		assertFalse(b.getIncomingConnections().contains(ab));
		assertFalse(c.getOutgoingConnections().contains(ca));
		stack.undo();
		assertTrue(diagram.getNodes().contains(a));
		assertTrue(b.getIncomingConnections().contains(ab));
		assertTrue(part(ca) instanceof ConnectionPart);
		// Redo deletes a again and removes its edit part. The undo after it restores the full
		// diagram for the edge deletion below.
		stack.redo();
		assertNull(part(a));
		stack.undo();

		// The same request, now aimed at the edge's part, deletes only that connection.
		del.setEditParts(part(ab));
		run(part(ab).getCommand(del));
		assertFalse(a.getOutgoingConnections().contains(ab));
		assertFalse(b.getIncomingConnections().contains(ab));
		assertNull(part(ab));
	}

	@Test
	public void directEditRenamesLocation() {
		DirectEditRequest req = new DirectEditRequest();
		TextCellEditor editor = new TextCellEditor(shell);
		// The command reads the new name from the cell editor's value.
		editor.setValue("q0");
		req.setCellEditor(editor);
		run(part(a).getCommand(req));
		assertEquals("q0", a.getName());
		assertEquals("q0", ((NodeFigure) ((NodePart) part(a)).getFigure()).getText());
		stack.undo();
		// A new node's name is the empty string, and undo restores that value.
		assertEquals("", a.getName());
	}

	@Test
	public void nameFigureShowsTheName() {
		// NodeNameFigure holds its text in a Label, which is its first child.
		assertEquals("q0", ((Label) new NodeNameFigure("q0").getChildren().get(0)).getText());
	}

	@Test
	public void propertiesViewGetsTheModels() {
		Connection edge = connect(a, b);
		// Adapting each edit part to IPropertySource yields the model object itself, so the
		// Properties view edits the models directly.
		assertSame(diagram, Adapters.adapt(part(diagram), IPropertySource.class));
		diagram.setPropertyValue(Diagram.TEMPLATE, "Light");
		assertEquals("Light", diagram.getPropertyValue(Diagram.TEMPLATE));
		assertSame(edge, Adapters.adapt(part(edge), IPropertySource.class));
		IPropertySource source = Adapters.adapt(part(a), IPropertySource.class);
		assertSame(a, source);

		source.setPropertyValue(Node.NAME, "idle");
		// The model change reaches the figure only after the layout pass.
		layout();
		assertEquals("idle", ((NodeFigure) ((NodePart) part(a)).getFigure()).getText());
		for (IPropertyDescriptor d : source.getPropertyDescriptors()) {
			// The location id field accepts only numbers. A null validator result means the input
			// is valid; any other result is the message shown.
			if (Node.LOCATIONID.equals(d.getId())) {
				assertEquals("Not a number",
						d.createPropertyEditor(shell).getValidator().isValid("abc"));
				assertNull(d.createPropertyEditor(shell).getValidator().isValid("7"));
			}
		}
	}
}
