/*
 * Turns a finished direct edit into an undoable rename command. While the user types, it mirrors
 * the editor's value into the figure.
 */
package test.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

import test.figure.NodeFigure;
import test.model.Node;

/**
 * Renames a location with the text typed into its name label.
 */
public class NodeDirectEditPolicy extends DirectEditPolicy {

	protected Command getDirectEditCommand(DirectEditRequest request) {
		final Node node = (Node) getHost().getModel();
		final String newName = (String) request.getCellEditor().getValue();
		return new Command("rename") {
			private String oldName;

			public void execute() {
				// The old name is read at execute, not when the command is built, so undo restores
				// the name that was there when the rename ran.
				oldName = node.getName();
				node.setName(newName);
			}

			public void undo() {
				node.setName(oldName);
			}
		};
	}

	/**
	 * Only the figure changes here. The model's name changes only when the rename command
	 * executes.
	 */
	protected void showCurrentEditValue(DirectEditRequest request) {
		((NodeFigure) getHostFigure()).setName((String) request.getCellEditor().getValue());
	}
}
