/*
 * Responds to a view toolbar action: init keeps the view only if it is a Verification view, and
 * run opens a test confirmation dialog for the query action id, ignoring other ids and selection
 * changes.
 */
package test.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

import test.view.Verification;

public class PushActionDelegate implements IViewActionDelegate{

	public Verification verification = null;
	public String id;
	
	public void init(IViewPart viewPart) {
		if(viewPart instanceof Verification){
			verification = (Verification)viewPart;	
		}
	}

	public void run(IAction action) {
		String id = action.getId();//get the id of selected action
		if(id.equals("cn.iscas.ctav.query")){
			MessageDialog.openConfirm(null, "test", "test");
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		
	}

}
