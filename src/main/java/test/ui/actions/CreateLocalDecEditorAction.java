/*
 * Shows a modal window for editing the current diagram's name, parameters and local declaration.
 * The action is enabled only while every selected edit part is a diagram part backed by a Diagram
 * model. When run, it takes the diagram from NodePart.getEditor() and fills three text fields from
 * it. It writes all three fields back only when OK is pressed, and then marks that editor dirty.
 */
package test.ui.actions;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

import test.model.Diagram;
import test.part.DiagramPart;
import test.part.NodePart;

public class CreateLocalDecEditorAction extends SelectionAction {
	
	/**
	 * Set by the two-argument constructor, but run replaces it each time, so the diagram that gets
	 * edited is always the editor's current one.
	 */
	private Diagram diagram;

	public CreateLocalDecEditorAction(IWorkbenchPart part,Diagram diagram) {
		super(part);
		this.diagram = diagram;
	}
	public CreateLocalDecEditorAction(IWorkbenchPart part) {
		super(part);
	}


	/**
	 * An empty selection disables the action; otherwise one object that is not a DiagramPart, or
	 * whose model is not a Diagram, is enough to disable it.
	 */
	protected boolean calculateEnabled() {
		if (getSelectedObjects().isEmpty())
			return false;
		List parts = getSelectedObjects();
		for (int i = 0; i < parts.size(); i++) {
			Object o = parts.get(i);
			if (!(o instanceof DiagramPart))
				return false;
			EditPart part = (EditPart) o;
			if (!(part.getModel() instanceof Diagram))
				return false;
		}
		return true;

	}

	/**
	 * 打开一个local declaration编辑器.
	 */
	public void run() {

		final Shell shell = new Shell(SWT.APPLICATION_MODAL | SWT.CLOSE);
		Monitor monitor = shell.getMonitor();
		Rectangle bounds = monitor.getBounds();
		// Centres the fixed 600 by 400 window on its monitor: on a 1920 by 1080 monitor, x is
		// (1920 - 600) / 2 = 660 and y is (1080 - 400) / 2 = 340.
		int x = (bounds.width - 600) / 2;
		int y = (bounds.height - 400) / 2;
		shell.setLocation(x, y);
		shell.setSize(600, 400);
		shell.setText("Local declaration editor");
		// Four columns: the two labels and two single-line fields fill the first row, the
		// declaration editor spans the whole second row, and OK and Cancel take the first two
		// cells of the third row.
		shell.setLayout(new GridLayout(4,false));

		diagram = NodePart.getEditor().getDiagram();

		Label templateLabel = new Label(shell,SWT.NONE);
		templateLabel.setText("Template");
		
		final Text templateText = new Text(shell, SWT.NONE);
		GridData gridData = new GridData();
		gridData.widthHint = 100;
		gridData.heightHint = 15;
		templateText.setLayoutData(gridData);
		// SWT rejects null text, so the diagram's name, parameters and declaration must all be
		// non-null here.
		templateText.setText(diagram.getName());
		
		Label paramLabel = new Label(shell,SWT.NONE);
		paramLabel.setText("Parameters");
		
		final Text paramText = new Text(shell, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 15;
		paramText.setLayoutData(gridData);
		paramText.setText(diagram.getParameters());
		
		final Text localDecEditor = new Text(shell, SWT.V_SCROLL|SWT.WRAP|SWT.MULTI|SWT.BORDER);
		localDecEditor.setText(diagram.getLocalDeclaration());
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		localDecEditor.setLayoutData(gridData);
		
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		
		final Button cancel = new Button(shell, SWT.PUSH);		
		cancel.setText("Cancel");
		
		 // OK键的事件
        ok.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent event) {
        		// The fields are read only here, so Cancel or closing the window leaves the
        		// diagram unchanged.
        		diagram.setLocalDeclaration(localDecEditor.getText());
        		
        		diagram.setName(templateText.getText());
        		
        		diagram.setParameters(paramText.getText());
        	
        		NodePart.getEditor().setDirty(true);
				shell.close();	
        	}
        });
        // 取消键的事件
        cancel.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent event) {
				shell.close();
        	}
        });

		// open returns at once; the listeners above do their work later, while the shell stays
		// modal.
		shell.open();

	}

}
