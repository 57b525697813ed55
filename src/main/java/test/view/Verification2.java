/*
 * Builds a view with one 'Properties' heading inside a scrollable area. The heading sits in a
 * two-column grid and spans both columns. The scrolled composite stretches its content to fill the
 * view and shows scroll bars only when the view is smaller than 600 by 400 pixels.
 */
package test.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class Verification2 extends ViewPart{

	public Verification2(){
		
	}
	
	
	public void createPartControl(Composite frame) {

		
		ScrolledComposite scrollComposite = new ScrolledComposite(frame,SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		
		final Composite parent = new Composite(scrollComposite,SWT.NONE);
		
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
					
		parent.setLayout(new GridLayout(2, false));
		
		Label overviewLabel = new Label(parent,SWT.LEFT);
		overviewLabel.setText("Properties");
		overviewLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gridData.horizontalSpan = 2;		
		overviewLabel.setLayoutData(gridData);
		
		// Without setContent the inner composite would not scroll; the expand flags size it to the
		// viewport, but never below the minimum width and height.
		scrollComposite.setContent(parent);
		scrollComposite.setExpandVertical(true);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setShowFocusedControl(true);
		scrollComposite.setMinWidth(600);
		scrollComposite.setMinHeight(400);
	}

	/**
	 * Nothing is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
		
	}
}
