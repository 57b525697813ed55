/*
 * Provides an Eclipse view where queries and their comments are kept in a list, edited, saved to a
 * text file and checked by running an external verifier process. The list widget overviewList and
 * the static aQueryFileList hold the same queries row for row. The static selection index picks
 * which entry constructQuery writes to temporary query files in the working directory. Check
 * builds a command line from the model path given to setProject, the flags chosen in the Set
 * Parameters dialog and a temporary query file, and two StreamGobbler threads copy the process
 * output and error output into info.txt and error.txt. Those files are read back, matched against
 * fixed result phrases, and the outcome is added to resultList. All state is static, so other
 * classes reach it through the setters and getters, and dispose deletes the temporary and output
 * files.
 */
package test.view;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * <p>
 * View
 */
public class Verification extends ViewPart{
	
	/**
	 * Path of a query file set through setQueryFile. Check only compares it with "", "./" and
	 * ".\", and only to decide whether an empty overviewList is an error; this class never reads
	 * the file itself.
	 */
	private static String aQueryFile = "";
	/**
	 * Model file path set through setProject and passed as the first file argument to either
	 * verifier; "" makes Check stop with an error dialog.
	 */
	private static String aProject = "";
	/**
	 * Row i of overviewList shows the query of entry i here. Insert appends to both and Remove
	 * deletes the same index from both, so the two must stay the same length for selection to mean
	 * the same row in each.
	 */
	public static List<QueryFile> aQueryFileList = new ArrayList<QueryFile>();
	
	/**
	 * Index into aQueryFileList shared by the list and Remove handlers, constructQuery and Check.
	 * It is static, so every instance of this view sees the same value.
	 */
	private static int selection = 0; //the selected index of query in the query list
	/**
	 * Both names are relative, so constructQuery writes these files into the JVM's working
	 * directory and dispose deletes them from there.
	 */
	private static String tempQueryFileNameOfUppaal = "temp.q";
	private static String tempQueryFileNameOfCTAV = "temp.mtl";
	
	/**
	 * Static accumulators filled by Check. checkResult is reset after each check, and
	 * counterExampleTrace when a check starts.
	 */
	private static String checkResult = "";
	private static String counterExampleTrace = "";
	
	/**
	 * Each option field holds one command-line flag for the verifyta run, or "" for none. The
	 * first three start at values that match radios the dialog preselects from them; the other
	 * four stay "" until OK is pressed in the Set Parameters dialog.
	 */
	private static String searchOrderOption = "-o0";
	private static String stateSpaceReductionOption = "-S1";
	private static String stateSpaceRepresentation = "-C";
	private static String diagTraceOption = "";
	private static String extrapolationOption = "";
	private static String hashTableSize = "";
	private static String reuseOption = "";
	/**
	 * Rebuilt from the seven flags at the start of every Check and used only on the verifyta
	 * command line.
	 */
	private static String option = "";
	
	
	/* Widgets */
	static org.eclipse.swt.widgets.List overviewList;
	/**
	 * The widget fields are static and assigned in createPartControl, so they refer to the
	 * controls of the most recently created view, and other classes reach them through the getters
	 * below.
	 */
	static Text queryEditor;
	static Text commentEditor;
	static org.eclipse.swt.widgets.List resultList;
	public static Text projectText;
	public static Text qFileText;
	
	/**
	 * Builds the view inside a ScrolledComposite: a two-column grid with the overview list beside
	 * a column of buttons, then full-width query, comment and result areas. It then attaches a
	 * listener to each button, to overviewList and to resultList.
	 */
	public void createPartControl(Composite frame){
		
		Composite btnComp = null;
		frame.pack();
		frame.setLayout(new FillLayout());

		// The real content goes in parent; the scroller only wraps it so that the fixed minimum
		// size set below can be scrolled when the view is smaller.
		ScrolledComposite scrollComposite = new ScrolledComposite(frame, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		Composite parent = new Composite(scrollComposite, SWT.NONE);
		
		/*main layout: two columns (overviewList + buttons, then query, comment and result)*/
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		parent.setLayout(new GridLayout(2,false));
	
		
		//Overview List
		Label overviewLabel = new Label(parent, SWT.LEFT);
		overviewLabel.setText("Properties");
		overviewLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The label spans both columns and so takes a whole row, which puts the overview list in
		// the first column of the next row and btnComp in the second.
		gridData.horizontalSpan = 2;
		overviewLabel.setLayoutData(gridData);
		overviewList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		overviewList.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.BEGINNING));
				
		//Button
		btnComp = new Composite(parent,SWT.NONE);
		// A single-column grid stacks the buttons vertically in the order they are created, each
		// 100 pixels wide through its widthHint.
		btnComp.setLayout(new GridLayout(1,false));
		
		Button checkBtn = new Button(btnComp,SWT.PUSH);
		checkBtn.setText("Check");
		GridData checkBtnData = new GridData();
		checkBtnData.widthHint = 100;  
		checkBtn.setLayoutData(checkBtnData);
		
		Button insertBtn = new Button(btnComp,SWT.PUSH);
		insertBtn.setText("Insert");
		GridData insertBtnData = new GridData();
		insertBtnData.widthHint = 100;  
		insertBtn.setLayoutData(insertBtnData);
		
		Button removeBtn = new Button(btnComp,SWT.PUSH);
		removeBtn.setText("Remove");
		GridData removeBtnData = new GridData();
		removeBtnData.widthHint = 100;  
		removeBtn.setLayoutData(removeBtnData);
		
		Button saveQueryBtn = new Button(btnComp,SWT.PUSH);
		saveQueryBtn.setText("Save Query As");
		GridData saveQueryBtnData = new GridData();
		saveQueryBtnData.widthHint = 100;  
		saveQueryBtn.setLayoutData(saveQueryBtnData);
		
		Button paramBtn = new Button(btnComp,SWT.PUSH);
		paramBtn.setText("Set Parameters");
		GridData paramBtnData = new GridData();
		paramBtnData.widthHint = 100;  
		paramBtn.setLayoutData(paramBtnData);

		//Query Editor
		Label queryLabel = new Label(parent, SWT.LEFT);
		queryLabel.setText("Query");
		queryLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gridData.horizontalSpan = 2;
		queryLabel.setLayoutData(gridData);
		queryEditor = new Text(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		gridData.heightHint = 50;
		queryEditor.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));
		gridData.horizontalSpan = 2;
		queryEditor.setLayoutData(gridData);
		
		//Comment Editor
		Label commentLabel = new Label(parent, SWT.LEFT);
		commentLabel.setText("Comment");
		commentLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gridData.horizontalSpan = 2;
		commentLabel.setLayoutData(gridData);
		commentEditor = new Text(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		commentEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
		gridData.horizontalSpan = 2;
		commentEditor.setLayoutData(gridData);
		
		
		
		//Result List
		Label resultLabel = new Label(parent, SWT.LEFT);
		resultLabel.setText("Results");
		resultLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gridData.horizontalSpan = 2;
		resultLabel.setLayoutData(gridData);
		resultList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		GridData resultListData = new GridData(GridData.FILL_BOTH);
		resultListData.horizontalSpan = 2;
		// The result list spans both columns and asks for 800 pixels of height through its own
		// GridData.
		resultListData.heightHint = 800;
	    resultList.setLayoutData(resultListData);
					
		
		// The two setExpand calls stretch parent to the visible area, and setMinWidth and
		// setMinHeight keep it at least 1000 by 800 pixels, so scrollbars appear below that size.
		// setShowFocusedControl scrolls a control into view when it gets focus.
		scrollComposite.setContent(parent);
		scrollComposite.setExpandVertical(true);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setShowFocusedControl(true);
		scrollComposite.setMinWidth(1000);
		scrollComposite.setMinHeight(800);
		
		/*********************************set parameters buttone click***************************************/   
		paramBtn.addSelectionListener(new SelectionAdapter(){
			// Opens a modal parameter dialog each time the button is pressed. open() returns at
			// once, so this handler ends right away. The stored flags change only in the OK
			// listener, and Cancel or closing the window leaves them as they were.
			public void widgetSelected(SelectionEvent event){
				
				final Shell paramShell = new Shell(SWT.CLOSE | SWT.APPLICATION_MODAL);
				GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
				
				//Compute the x and y coordinates of the dialog.
				
				Monitor monitor = paramShell.getMonitor ();
				Rectangle bounds = monitor.getBounds ();
				// Places a 200 by 100 box in the middle of the monitor's bounds: on a 1920 by 1080
				// monitor, x = (1920 - 200) / 2 = 860 and y = (1080 - 100) / 2 = 490.
				int x = (bounds.width - 200) / 2;
				int y = (bounds.height - 100) / 2;
				
				paramShell.setText("Setting parameters");
				paramShell.setLocation(x, y);
				// Four columns with every group spanning two, so the six groups fill three rows of
				// two. The Reuse check box spans all four columns, and OK and Cancel share the
				// last row.
				paramShell.setLayout(new GridLayout(4,false));
	
				//$$$$$$$ search order
				Group searchOrderGroup = new Group (paramShell, SWT.NONE);
			    searchOrderGroup.setText ("Search Order");
			    GridLayout gridLayout = new GridLayout ();
			    searchOrderGroup.setLayout (gridLayout);
			    gridData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			    gridData.horizontalSpan = 2;
			    searchOrderGroup.setLayoutData (gridData);
	
			    // SWT makes the radio buttons in one Group exclusive, so at most one per group is
			    // selected and the if-else chains in the OK listener pick that one.
			    final Button bfBtn = new Button(searchOrderGroup, SWT.RADIO);
			    bfBtn.setText("Breadth First");
			    // Each radio starts selected only if it matches the stored option. Compact Data
			    // Structure is stored as "", which adds no argument.
			    if (searchOrderOption.equals("-o0")){bfBtn.setSelection(true);}
	
			    final Button dfBtn = new Button(searchOrderGroup, SWT.RADIO);
			    dfBtn.setText("Depth First");
			    if (searchOrderOption.equals("-o1")){dfBtn.setSelection(true);}
	
			    final Button rdfBtn = new Button(searchOrderGroup, SWT.RADIO);
			    rdfBtn.setText("Random Depth First");
			    if (searchOrderOption.equals("-o2")){rdfBtn.setSelection(true);}
	
			    final Button ctfBtn = new Button(searchOrderGroup, SWT.RADIO);
			    ctfBtn.setText("Closet to Target First");
			    if (searchOrderOption.equals("-o6")){ctfBtn.setSelection(true);}
	
			    //$$$$$$$ state space reduction
			    Group stateSpaceReductionGroup = new Group (paramShell, SWT.NONE);
			    stateSpaceReductionGroup.setText ("State Space Reduction");
			    stateSpaceReductionGroup.setLayout (gridLayout);
			    gridData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			    gridData.horizontalSpan = 2;
			    stateSpaceReductionGroup.setLayoutData (gridData);
	
			    final Button noneBtn = new Button(stateSpaceReductionGroup, SWT.RADIO);
			    noneBtn.setText("None");
			    noneBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    if (stateSpaceReductionOption.equals("-S0")){noneBtn.setSelection(true);}
				    
			    final Button consBtn = new Button(stateSpaceReductionGroup, SWT.RADIO);
			    consBtn.setText("Conservative");
			    consBtn.setLayoutData (new GridData(GridData.FILL_HORIZONTAL));
			    if (stateSpaceReductionOption.equals("-S1")){consBtn.setSelection(true);}
				    
			    final Button aggrBtn = new Button(stateSpaceReductionGroup, SWT.RADIO);
			    aggrBtn.setText("Aggressive");
			    aggrBtn.setLayoutData (new GridData(GridData.FILL_HORIZONTAL));
			    if (stateSpaceReductionOption.equals("-S2")){aggrBtn.setSelection(true);}
				    
			    //$$$$$$$ state space representation
			    Group stateSpaceRepresentationGroup = new Group (paramShell, SWT.NONE);
			    stateSpaceRepresentationGroup.setText ("State Space Representation");
			    stateSpaceRepresentationGroup.setLayout(gridLayout);
			    gridData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			    gridData.horizontalSpan = 2;
			    stateSpaceRepresentationGroup.setLayoutData (gridData);
	
			    final Button dbmBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			    dbmBtn.setText("DBM");
			    dbmBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    if (stateSpaceRepresentation.equals("-C")){dbmBtn.setSelection(true);}
	
			    final Button cdsBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			    cdsBtn.setText("Compact Data Structure");
			    cdsBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    if (stateSpaceRepresentation.equals("")){cdsBtn.setSelection(true);}
				   
			    final Button uaBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			    uaBtn.setText("Under Approximation");
			    uaBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    if (stateSpaceRepresentation.equals("-Z")){uaBtn.setSelection(true);}
			    
			    final Button oaBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			    oaBtn.setText("Over Approximation");
			    oaBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    if (stateSpaceRepresentation.equals("-A")){oaBtn.setSelection(true);}
				    
			    //$$$$$$$ diagonstic trace option
			    Group diagnosticTraceGroup = new Group (paramShell, SWT.NONE);
			    diagnosticTraceGroup.setText ("Diagnostic Trace");
			    diagnosticTraceGroup.setLayout(gridLayout);
			    gridData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			    gridData.horizontalSpan = 2;
			    diagnosticTraceGroup.setLayoutData (gridData);
	
			    final Button noneDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			    noneDiagTrBtn.setText("None");
			    noneDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    // Unlike the first three groups, the diagnostic trace, extrapolation, hash table
			    // and reuse controls always open at fixed choices (None, Automatic, 256 MB,
			    // checked), not at the stored flags.
			    noneDiagTrBtn.setSelection(true);
				   
			    final Button someDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			    someDiagTrBtn.setText("Some");
			    someDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				    
			    final Button shortDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			    shortDiagTrBtn.setText("Shortest");
			    shortDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    
			    final Button fastDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			    fastDiagTrBtn.setText("Fastest");
			    fastDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				    
			    //$$$$$$$ Extrapolation
			    Group extrapolationGroup = new Group (paramShell, SWT.NONE);
			    extrapolationGroup.setText ("Extrapolation");
			    extrapolationGroup.setLayout (gridLayout);
			    gridData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			    gridData.horizontalSpan = 2;
			    extrapolationGroup.setLayoutData (gridData);
	
			    final Button automaticBtn = new Button(extrapolationGroup, SWT.RADIO);
			    automaticBtn.setText("Automatic");
			    automaticBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    automaticBtn.setSelection(true);
	
			    final Button noneExtraBtn = new Button(extrapolationGroup, SWT.RADIO);
			    noneExtraBtn.setText("None");
			    noneExtraBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			    final Button diffBtn = new Button(extrapolationGroup, SWT.RADIO);
			    diffBtn.setText("Difference");
			    diffBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			    final Button localBtn = new Button(extrapolationGroup, SWT.RADIO);
			    localBtn.setText("Local");
			    localBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			    final Button luBtn = new Button(extrapolationGroup, SWT.RADIO);
			    luBtn.setText("Lower/Upper");
			    luBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				    
			    //$$$$$$$ hash table size
			    Group hashTableGroup = new Group (paramShell, SWT.NONE);
			    hashTableGroup.setText ("Hash Table Size");
			    hashTableGroup.setLayout (gridLayout);
			    gridData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			    gridData.horizontalSpan = 2;
			    hashTableGroup.setLayoutData (gridData);
	
			    final Button fourBtn = new Button(hashTableGroup, SWT.RADIO);
			    fourBtn.setText("4 MB");
			    fourBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			    final Button sixteenBtn = new Button(hashTableGroup, SWT.RADIO);
			    sixteenBtn.setText("16 MB");
			    sixteenBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			    final Button sixtyFourBtn = new Button(hashTableGroup, SWT.RADIO);
			    sixtyFourBtn.setText("64 MB");
			    sixtyFourBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			    final Button twoFiveSixBtn = new Button(hashTableGroup, SWT.RADIO);
			    twoFiveSixBtn.setText("256 MB");
			    twoFiveSixBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    twoFiveSixBtn.setSelection(true);
				
			    final Button fiveOneTwoBtn = new Button(hashTableGroup, SWT.RADIO);
			    fiveOneTwoBtn.setText("512 MB");
			    fiveOneTwoBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			    //$$$$$$$ reuse previous database
			    final Button reuse = new Button(paramShell, SWT.CHECK);
			    reuse.setText("Reuse");
			    GridData reuseData = new GridData();
			    reuseData.horizontalSpan = 4;
			    reuse.setLayoutData(reuseData);
			    reuse.setSelection(true);
				    			
			    //$$$$$$$ OK Button 
			    final Button ok = new Button(paramShell, SWT.PUSH);
			    ok.setText("OK");
			    ok.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
				    
			    //$$$$$$$ Cancel Button
			    final Button cancel = new Button(paramShell, SWT.PUSH);
			    cancel.setText("Cancel");
				    
			    ok.addSelectionListener(new SelectionAdapter(){
			    	public void widgetSelected(SelectionEvent ev){
			    		// Each chain maps the selected radio to its flag and ends in a fallback
			    		// for when none is selected. For example, Random Depth First gives "-o2"
			    		// and Closet to Target First gives "-o6".
			    		if (bfBtn.getSelection()){searchOrderOption = "-o0";}  				
	    				else if (dfBtn.getSelection()){searchOrderOption = "-o1";}
	    				else if (rdfBtn.getSelection()){searchOrderOption = "-o2";}
	    				else if (ctfBtn.getSelection()){searchOrderOption = "-o6";}
	    				else {searchOrderOption = "-o0";}
	    				
	    				if (noneBtn.getSelection()){stateSpaceReductionOption = "-S0";}
	    				else if (consBtn.getSelection()){stateSpaceReductionOption = "-S1";}	
	    				else if (aggrBtn.getSelection()){stateSpaceReductionOption = "-S2";}
	    				else {stateSpaceReductionOption = "-S1";}
	    				
	    				// compact data structure is the verifier's default, so it adds no option
	    				if (dbmBtn.getSelection()){stateSpaceRepresentation = "-C";}
	    				else if (cdsBtn.getSelection()){stateSpaceRepresentation = "";}
	    				else if (uaBtn.getSelection()){stateSpaceRepresentation = "-Z";}
	    				else if (oaBtn.getSelection()){stateSpaceRepresentation = "-A";}
	    				else {stateSpaceRepresentation = "-C";}
	    				
	    				if (noneDiagTrBtn.getSelection()){diagTraceOption = "";}
	    				else if (someDiagTrBtn.getSelection()){diagTraceOption = "-t0";}
	    				else if (shortDiagTrBtn.getSelection()){diagTraceOption = "-t1";}
	    				else if (fastDiagTrBtn.getSelection()){diagTraceOption = "-t2";}
	    				else {diagTraceOption = "";}
	    				
	    				if (automaticBtn.getSelection()){extrapolationOption = "-n0";}
	    				else if (noneExtraBtn.getSelection()){extrapolationOption = "-n1";}
	    				else if (diffBtn.getSelection()){extrapolationOption = "-n2";}
	    				else if (localBtn.getSelection()){extrapolationOption = "-n3";}
	    				else if (luBtn.getSelection()){extrapolationOption = "-n4";}
	    				else {extrapolationOption = "-n0";}
	    				
	    				// The hash table choices map in order: 4 MB to "-H2", 16 MB to "-H4", 64
	    				// MB to "-H6", 256 MB to "-H8" and 512 MB to "-H9". The fallback "-H7"
	    				// belongs to no radio.
	    				if (fourBtn.getSelection()){hashTableSize = "-H2";}
	    				else if (sixteenBtn.getSelection()){hashTableSize = "-H4";}
	    				else if (sixtyFourBtn.getSelection()){hashTableSize = "-H6";}
	    				else if (twoFiveSixBtn.getSelection()){hashTableSize = "-H8";}
	    				else if (fiveOneTwoBtn.getSelection()){hashTableSize = "-H9";}
	    				else {hashTableSize = "-H7";}
	    				
	    				// A checked Reuse box adds "-T" to the command line; an unchecked one adds
	    				// nothing.
	    				if (reuse.getSelection()){reuseOption = "-T";}
	    				else {reuseOption = "";}
	    				
	    				// All seven fields are set by now; they are read at the next Check, not
	    				// here.
	    				paramShell.close();
			    	}
			    });
			    
			    cancel.addSelectionListener(new SelectionAdapter(){
			    	public void widgetSelected(SelectionEvent event){
			    		paramShell.close();
			    	}
			    });
			    
			    paramShell.pack();
			    paramShell.open();
			}				
		});
		
		/*****************************insert button click**************************************/
		insertBtn.addSelectionListener(new SelectionAdapter(){

			// Builds a QueryFile from the two editors, appends it to both the list widget and
			// aQueryFileList, then clears both editors. An empty query is ignored, while an empty
			// comment is allowed.
			public void widgetSelected(SelectionEvent ev){
				
		        QueryFile qf = new QueryFile();
								
				// Only the exact empty string stops here. A query made only of spaces or line
				// breaks is still added, with its breaks turned into spaces.
				if (queryEditor.getText().equals("")){return;}
				
				//in query editor, line breaks are replaced by spaces
				System.out.println("$$insert in q editor: " + queryEditor.getText());
				String queryInEditor = queryEditor.getText();
				// CRLF pairs and lone "\n" line breaks are both replaced.
				queryInEditor = queryInEditor.replaceAll("\r?\n", " ");
				System.out.println("$$After replace: " + queryInEditor);
				
		        // aQueryFileList starts empty until setQueryFileList sets the project's list.
		        overviewList.add(queryInEditor);
		        
		        qf.setComment(commentEditor.getText());
				qf.setQuery(queryInEditor);
				// Appending here and to overviewList above keeps the row and the entry at the same
				// index. selection is not moved to the new entry.
				aQueryFileList.add(qf);
	
			    queryEditor.setText("");
			    commentEditor.setText("");
				
			}
			
		});
		
		
		
		/*****************************remove button click**************************************/
		removeBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent ev){
				
				// selection is set below to the row that takes the removed one's place, or to the
				// new last row.
				int removed = overviewList.getSelectionIndex();
				// getSelectionIndex gives -1 when no row is selected, so nothing is removed.
				if (removed < 0){return;}
				aQueryFileList.remove(removed);
				overviewList.remove(removed);
				// With three rows and row 2 removed, two rows remain and selection = max(0, min(2,
				// 1)) = 1. Removing the only row gives max(0, min(0, -1)) = 0.
				selection = Math.max(0, Math.min(removed, aQueryFileList.size() - 1));
				// When the list is now empty, selection is 0 and the size is 0, so constructQuery
				// is skipped and the temporary files still hold the removed query.
				if (selection < aQueryFileList.size()){constructQuery();}
				
				queryEditor.setText("");	
				commentEditor.setText("");
			}
			
		});
		
		

		/******************************selection of overview list**********************************/
		overviewList.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent ev){
				// Loads the chosen entry into both editors and rewrites the temporary query files
				// for it, so a following Check runs this entry. The same index is used for the
				// widget and the list, which relies on the two being in step.
				selection = overviewList.getSelectionIndex();
				queryEditor.setText(aQueryFileList.get(selection).getQuery()); 				
				commentEditor.setText(aQueryFileList.get(selection).getComment());
				constructQuery();
			}
			
		});
		
		
		/******************************double click on results list ************************************/
		resultList.addMouseListener(new MouseAdapter() {
			
			
			// A double click anywhere in the result list shows every result line in a read-only
			// text window, not only the line that was clicked.
			public void mouseDoubleClick(MouseEvent e) {
				Shell shell = new Shell ( SWT.CLOSE | SWT.APPLICATION_MODAL );
				shell . setLocation ( 400, 400 );
				shell.setSize(600,400);
				shell.setText("Check Result");
				Text result = new Text(shell,SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
				result.setBounds(0, 0, 595, 385);
				result.setEditable(false);
				result.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				
				String [] content = resultList.getItems();
				String str = "";
				// Numbers the lines from 1 and puts a dashed rule after each one: two entries "a"
				// and "b" give "(1) a", a rule, "(2) b" and a rule.
				for(int i = 0; i < content.length; i++)
				{
					str += "(";
					str += (i + 1);
					str += ") ";
					str += content[i];
					str += "\n-------------------------------------------------------------------------------\n";
				}
				result.setText(str);
				shell . open ();
			}
		});
		
		/**************************save query button click*********************************************/
		saveQueryBtn.addSelectionListener(new SelectionAdapter(){
			// Writes every query in aQueryFileList to the file chosen in a save dialog. Each query
			// is preceded by its comment inside a block comment and followed by a blank line.
			public void widgetSelected(SelectionEvent ev){
				String queryFileName = "";
			    FileDialog fd = new FileDialog(new Shell(),SWT.SAVE);
			    fd.setText("Save a query file");
			    fd.setFilterPath(".");
			    String[] filterExt = {"*.mtl", "*.q", "*.*"};
			    fd.setFilterExtensions(filterExt);
			    fd.open();
			    try{
			    	// The value returned by fd.open() is not used; the path is rebuilt from the
			    	// filter path and the file name. When no name is chosen and the filter path is
			    	// still ".", this gives "./" or ".\", depending on the separator, and the
			    	// check below then writes nothing.
			    	queryFileName = fd.getFilterPath()+File.separator+fd.getFileName();
			    	System.out.println(queryFileName);
			    	if (!queryFileName.equals("") && !queryFileName.equals("./") && !queryFileName.equals(".\\")){
		    			// FileOutputStream creates or truncates the file. An I/O failure is caught
		    			// below and only printed.
		    			PrintStream out = new PrintStream(new FileOutputStream(queryFileName));
			    		out.println("//This property file saved for CTAV ");
			    		out.println();
			    		// An entry with an empty comment still gets an empty block, so every entry
			    		// takes the same five lines.
			    		for (int i = 0; i < aQueryFileList.size(); i++){
		 	    			out.println("/*");
		 	    			out.println(aQueryFileList.get(i).getComment()); 
		 	    			out.println("*/");
			    			out.println(aQueryFileList.get(i).getQuery());
		 	    			out.println();
			    		}
			    		out.close();
			    	}  			        			    		
			    }
			    catch(Exception e){
			    	e.printStackTrace();
			    }
			}	
		});
		
		
		
		/*****************************check button click*************************************/
		checkBtn.addSelectionListener(new SelectionAdapter(){
			// Runs one verifier on the model and a temporary query file, waits for it, and reports
			// the outcome in dialogs and in resultList. The os.name test below alone picks the
			// verifier: on a match the verifyta branch runs with the option flags, and otherwise
			// the ctav branch runs without them.
			public void widgetSelected(SelectionEvent ev){	
				
				String xmlFile = "";
				String qFile = "";
				counterExampleTrace = "";
				
								
				// With the starting values and no use of the parameter dialog, option is " -o0 -S1
				// -C" followed by four spaces. After OK with the dialog's preset choices it is "
				// -o0 -S1 -C -H8  -n0 -T". Runtime.exec(String) splits the command on whitespace,
				// so doubled spaces and empty flags add no arguments.
				option = " " + searchOrderOption + " " + stateSpaceReductionOption + " " + 
	 			stateSpaceRepresentation + " " + hashTableSize + " " + diagTraceOption + 
	 			" " + extrapolationOption + " " + reuseOption ; 
				
   		 		System.out.println("**********"+ option);
				
				Runtime rt = Runtime.getRuntime();
				Process p = null;
				
				try {
				
					// The comparison is with the exact string shown, so only a JVM whose os.name
					// equals it takes this branch.
					if (System.getProperty("os.name").equals("Windows XPXP")){
						xmlFile = aProject;
						// The verifier reads the temp query file, and constructQuery writes that
						// file only when a row of overviewList is selected or removed. Check
						// therefore runs the last selected query (after a removal, the row in its
						// place), not the editor text.
						qFile = tempQueryFileNameOfUppaal;
						System.out.println(System.getProperty("user.dir"));
						System.out.println(System.getProperty("user.home"));
						if (xmlFile.equals("")){
							System.out.println("Please select a project to check.");
							MessageDialog.openError(null,"Error","Please select a project to check.");
						    return;
						}
						// An error is shown only when the list is empty and aQueryFile is one of
						// the three values shown. With an empty list and any other aQueryFile the
						// run goes ahead.
						if ((aQueryFile.equals("") && overviewList.getItemCount() == 0)|| 
							(aQueryFile.equals("./") && overviewList.getItemCount() == 0)|| 
							(aQueryFile.equals(".\\") && overviewList.getItemCount() == 0)){
							System.out.println("Please select a query file or input a query.");
							MessageDialog.openError(null,"Error","Please select a query file or input a query.");
							return;
						}		
						// The command is verifyta.exe in the uppaal folder of the user's home
						// directory, followed by the flags, aProject and temp.q.
						p = rt.exec(System.getProperty("user.home") + File.separator + "uppaal"+ File.separator + "verifyta.exe" 
				     				+ option + " " + xmlFile + " " + qFile);
	    				// Both files are relative to the working directory and are truncated on
	    				// every run, so they only ever hold the latest run's output.
	    				FileOutputStream infoOut = new FileOutputStream("info.txt");
	    				InputStream in = p.getInputStream(); 
	    				InputStream error = p.getErrorStream();
	    				FileOutputStream errorOut = new FileOutputStream("error.txt");
	    				// Each stream has one reader, its gobbler thread, and both threads run at
	    				// once, so neither pipe fills while the other is read. The loops below read
	    				// the copies in info.txt and error.txt once both threads have ended.
	    				StreamGobbler infoGobbler = new StreamGobbler(in, "Info", infoOut);
	    				infoGobbler.start();//create a thread which copy model check info to file 
	    				StreamGobbler errorGobbler = new StreamGobbler(error, "Error", errorOut);
	    				errorGobbler.start();//create a thread which copy model checking error info to file
	    				// join blocks this handler until each gobbler has read its stream to the
	    				// end and closed its file copy.
	    				infoGobbler.join();
	    				errorGobbler.join();
	    				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("info.txt")));
	    				String lineStr;
	    				while ((lineStr = br.readLine()) != null) {      
	    					// Each line is appended with "\n" to the static checkResult, which is
	    					// emptied again after the report below.
	    					checkResult += lineStr;
	    					checkResult += "\n";
	    					System.out.println(lineStr);
	    				} 
	    				br.close();
	    				
	    				BufferedReader brError = new BufferedReader(new InputStreamReader(new FileInputStream("error.txt")));  
	    				String errorStr;
	    				while ((errorStr = brError.readLine()) != null) {    
	    					counterExampleTrace += errorStr;
	    					counterExampleTrace += "\n";
	    					System.out.println(errorStr);
	    				}  	
	    				brError.close();
	    				
	    				// Both output streams have already reached their end by this point. Exit
	    				// status 0 shows "finished" and any other value shows "failed", and the
	    				// output is reported below in either case.
	    				int status = p.waitFor();
	    				if (status == 0){
	    					System.out.println("Model checking finished!");
	    					MessageDialog.openInformation(null, "Info", "Model checking finished!");
	    				}	
	    				else {
	    					System.out.println("Model checking failed!");
	    					MessageDialog.openInformation(null, "Info", "Model checking failed!");
	    				}
	    				
	    				// The same two files are read again into new strings, and the decision
	    				// below tests both checkResult and these copies.
	    				String resultFromThread = getCheckInfoOfThread("info.txt");
	    				String errorFromThread = getCheckInfoOfThread("error.txt");
	    				
	    				// This branch is taken when the output holds neither satisfied phrase. Its
	    				// entries show the output and the error output once each, from the text
	    				// read or else from its file copy.
	    				if (!checkResult.contains("Property is satisfied") && !checkResult.contains("Property is NOT satisfied")){
	    					if (!checkResult.equals("")){
	    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
  							+ checkResult);
	    					}
	    					else if (!resultFromThread.equals("")){
	    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
  							+ resultFromThread);
	    					}
	    					if (!errorFromThread.equals("")){
	    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
	      							+ errorFromThread);
	    					}
	    					else if (!counterExampleTrace.equals("")){
	    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
  							+ counterExampleTrace);
	    					}
	    				}
		    			else {
		    				// The two phrases are tested one after the other, not as alternatives,
		    				// so output holding both adds two entries. "Property is satisfied"
		    				// does not occur inside "Property is NOT satisfied", so a negative
		    				// result alone adds only the second entry.
		    				if (checkResult.contains("Property is satisfied") || resultFromThread.contains("Property is satisfied")){
			    				String str = checkResult + " " + resultFromThread + "\n" + 
							   							   aQueryFileList.get(selection).getQuery() + "  ==> " 
							   							   + "Property is satisfied";
					        	resultList.add(str);		    		
			    			}
			    			if (checkResult.contains("Property is NOT satisfied") || resultFromThread.contains("Property is NOT satisfied")){
			    				String str = checkResult + " " + resultFromThread + "\n" + 
			    								   aQueryFileList.get(selection).getQuery() + "  ==> " 
			    								   + "Property is NOT satisfied";
			    				resultList.add(str);
			    			}			    			
		    			}
	    				
	    				// checkResult is cleared after each check so the next run starts empty.
	    				// counterExampleTrace is cleared when the next check starts.
	    				checkResult = "";
	    				// A save prompt follows only when a trace flag (-t0, -t1 or -t2) was
	    				// chosen. The text saved is counterExampleTrace, the error output of this
	    				// run.
	    				if (diagTraceOption.equals("-t0") || diagTraceOption.equals("-t1") || diagTraceOption.equals("-t2")){
	    					System.out.println("Do you want to save diagnostic trace?");
	    					boolean b = MessageDialog.openConfirm(null, "Svave Trace", "Do you want to save diagnostic trace?");
	    					System.out.println(b);
	    					if (b){
		    					String traceFileName = "";
		    				    FileDialog fd = new FileDialog(new Shell(),SWT.SAVE);
		    				    fd.setText("Save a query file");
		    				    fd.setFilterPath(".");
		    				    fd.open();
		    				    try{
		    				    	// As in Save Query As, the name is the filter path, a
		    				    	// separator and the file name. The file gets a header line, a
		    				    	// blank line and then the trace.
		    				    	traceFileName = fd.getFilterPath()+File.separator+fd.getFileName();
		    				    	System.out.println(traceFileName);
		    				    	if (!traceFileName.equals("")){
		    				    		PrintStream out = new PrintStream(new FileOutputStream(traceFileName));
		    				    		out.println("//Trace file saved <dev@lab.example>");
		    				    		out.println();
		    			        		out.println(counterExampleTrace);
		    				    		out.close();
		    				    	}  			        			    		
		    				    }
		    				    catch(Exception e){
		    				    	e.printStackTrace();
		    				    }
	    					}
	    				}
					}
					else {
						xmlFile = aProject;
						qFile = tempQueryFileNameOfCTAV;
						System.out.println(System.getProperty("user.dir"));
						System.out.println(System.getProperty("user.home"));
						if (xmlFile.equals("")){
							System.out.println("Please select a project to check.");
							MessageDialog.openError(null,"Error","Please select a project to check.");
						    return;						
						}
						if (aQueryFile.equals("") && overviewList.getItemCount() == 0 ||
								aQueryFile.equals("./") && overviewList.getItemCount() == 0 ||
								aQueryFile.equals(".\\") && overviewList.getItemCount() == 0){
							System.out.println("Please select a query file or input a query.");
							MessageDialog.openError(null,"Error","Please select a query file or input a query.");
							return;
						}					
						// This branch runs ctav from a ctav folder under the working directory,
						// with only the model path and temp.mtl; none of the seven option flags
						// are passed.
						p = rt.exec(System.getProperty("user.dir") + File.separator + "ctav"+ File.separator +
								"ctav" + " " + xmlFile + " " + qFile);
	    				FileOutputStream infoOut = new FileOutputStream("info.txt");
	    				InputStream in = p.getInputStream(); 
	    				FileOutputStream errorOut = new FileOutputStream("error.txt");
	    				InputStream error = p.getErrorStream();
	    				// One gobbler thread per stream, both at once; the loops read their copies.
	    				StreamGobbler infoGobbler = new StreamGobbler(in, "Info", infoOut);
	    				infoGobbler.start();//create a thread which copy model check info to file 
	    				StreamGobbler errorGobbler = new StreamGobbler(error, "Error", errorOut);
	    				errorGobbler.start();//create a thread which copy model checking error info to file
	    				infoGobbler.join();
	    				errorGobbler.join();
	    				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("info.txt")));
	    				String lineStr;
	    				while ((lineStr = br.readLine()) != null) {      
	    					// Here the output lines are joined with no separator, while
	    					// resultFromThread keeps its line breaks. The phrase tests below check
	    					// both.
	    					checkResult += lineStr;
	    					System.out.println(lineStr);
	    				}  	 
	    				br.close();
						
	    				BufferedReader brError = new BufferedReader(new InputStreamReader(new FileInputStream("error.txt")));  
	    				String errorStr;
	    				while ((errorStr = brError.readLine()) != null) {    
	    					counterExampleTrace += errorStr;
	    					counterExampleTrace += "\n";
	    					System.out.println(errorStr);
	    				} 			    				
	    				brError.close();
	    				
	    				int status = p.waitFor();
	    				if (status == 0){
	    					System.out.println("Model checking finished!");
	    					MessageDialog.openInformation(null, "Info", "Model checking finished!");
	    				}	
	    				else {
	    					System.out.println("Model checking failed!");
	    					MessageDialog.openInformation(null, "Info", "Model checking failed!");
	    				}
	    				
	    				String resultFromThread = getCheckInfoOfThread("info.txt");
	    				String errorFromThread = getCheckInfoOfThread("error.txt");
	    				  				
	    				// The first phrase that matches decides the result: "An accepting run is
	    				// found" is tested before "No accepting run found". Only when neither
	    				// occurs are error entries added, at most one from the output and one from
	    				// the error output.
	    				if (checkResult.contains("An accepting run is found") || resultFromThread.contains("An accepting run is found")){
	    					resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + 
	    								   "An accepting run is found");
	    				}
	    				else if (checkResult.contains("No accepting run found") || resultFromThread.contains("No accepting run found")){
						   resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + 
						   				  "No accepting run found");
	    				}
	    				else{
	    				if (!checkResult.equals("")){
    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
							+ checkResult);
    					}
    					else if (!resultFromThread.equals("")){
    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
							+ resultFromThread);
    					}
    					if (!errorFromThread.equals("")){
    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
      							+ errorFromThread);
    					}
    					else if (!counterExampleTrace.equals("")){
    						resultList.add(aQueryFileList.get(selection).getQuery() + "  ==> " + "[ERROR] "
							+ counterExampleTrace);
    					}
    					
	    				}
	    				
				    			  
				    	checkResult = "";
				      	
				      	// This prompt works as in the other branch; the trace written is this
				      	// run's error output.
				      	if (diagTraceOption.equals("-t0") || diagTraceOption.equals("-t1") || diagTraceOption.equals("-t2")){
	    					System.out.println("Do you want to save diagnostic trace?");
	    					boolean b = MessageDialog.openConfirm(null, "Svave Trace", "Do you want to save diagnostic trace?");
	    					System.out.println(b);
	    					if (b){
		    					String traceFileName = "";
		    				    FileDialog fd = new FileDialog(new Shell(),SWT.SAVE);
		    				    fd.setText("Save a query file");
		    				    fd.setFilterPath(".");
		    				    fd.open();
		    				    try{
		    				    	traceFileName = fd.getFilterPath()+File.separator+fd.getFileName();
		    				    	System.out.println(traceFileName);
		    				    	if (!traceFileName.equals("")){
		    				    		PrintStream out = new PrintStream(new FileOutputStream(traceFileName));
		    				    		out.println("//Trace file saved <dev@lab.example>");
		    				    		out.println();
		    			        		out.println(counterExampleTrace);
		    				    		out.close();
		    				    	}  			        			    		
		    				    }
		    				    catch(Exception e){
		    				    	e.printStackTrace();
		    				    }
	    					}
	    				}
					}				
				} 
				catch (Exception e) {
					e.printStackTrace();
					MessageDialog.openError(null, "Error", "Model checking failed: " + e.getMessage());
				}
			} 			
		});
		
	}
	
	@Override
	public void setFocus(){
		
	}
	

	/**
	 * Deletes the two temporary query files and both output copies from the working directory.
	 * File.delete reports failure by returning false, so files that were never written cause no
	 * error.
	 */
	public void dispose() {
		 new File(tempQueryFileNameOfUppaal).delete();
		 new File(tempQueryFileNameOfCTAV).delete();
		 new File("info.txt").delete();
		 new File("error.txt").delete();
	}
			
	/**
	 * Stores the path in aQueryFile and returns it. "" counts as no query file in the Check
	 * handler.
	 */
	public static String setQueryFile(String file){
	    aQueryFile = file;
	    return aQueryFile;
	}
	
	/**
	 * Stores the model path that Check passes to the verifier and returns it. "" makes Check stop
	 * with an error dialog.
	 */
	public static String setProject(String project){
		aProject = project;
		return aProject;
	}
	
	/**
	 * Replaces the list reference itself, so the caller's list object becomes the one that Insert
	 * and Remove change. overviewList is not touched here, so its rows have to be filled by the
	 * caller to match.
	 */
	public static List<QueryFile> setQueryFileList(List<QueryFile> qfList){
		aQueryFileList = qfList;
		return aQueryFileList;
	}
	
	/**
	 * Writes the entry at selection to the temporary query files in the working directory. Under
	 * the os.name match, temp.q gets a header line, a blank line, the comment in a block comment
	 * and then the query; temp.mtl is written every time, with the query alone. selection must be
	 * a valid index, or get throws inside the try and the exception is only printed.
	 */
	public static void constructQuery(){
		
		if (System.getProperty("os.name").equals("Windows XPXP")){
			try{
    			PrintStream out = new PrintStream(new FileOutputStream(tempQueryFileNameOfUppaal));
		
    			out.println("//This file saved for UPPAAL <dev@lab.example>");
    			out.println();
    			out.println("/*");
    			out.println(aQueryFileList.get(selection).getComment()); 
    			out.println("*/");
    			out.println(aQueryFileList.get(selection).getQuery());
    			out.close();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		try{
			PrintStream out = new PrintStream(new FileOutputStream(tempQueryFileNameOfCTAV));
			out.println(aQueryFileList.get(selection).getQuery());
			out.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * These getters hand out the static widgets, which are null until createPartControl has run.
	 */
	public static org.eclipse.swt.widgets.List getOverviewList(){
		return overviewList;
	}
	
	public static Text getQueryFileEditor(){
		return queryEditor;
	}
	
	public static Text getCommentEditor(){
		return commentEditor;
	}
	
	public static org.eclipse.swt.widgets.List getResultList(){
		return resultList;
	}
	
	/**
	 * Reads the named file line by line and returns its text with "\n" after every line. If the
	 * file cannot be opened or read, the exception is printed and the text gathered so far is
	 * returned, which is "" when opening failed.
	 */
	public String getCheckInfoOfThread(String fileName){
    	String checkResultOfThread = "";
    	try{
    		FileInputStream fis = new FileInputStream(fileName);
    		InputStreamReader isr = new InputStreamReader(fis);
    		BufferedReader br = new BufferedReader(isr);
    		String line = null;
    		while ((line = br.readLine()) != null){
    			checkResultOfThread += line;
    			checkResultOfThread += "\n";
    		}
    		br.close();
    		return checkResultOfThread;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	return checkResultOfThread;
    }
	    
    /**
     * Reads a file the same way as getCheckInfoOfThread. Check calls only getCheckInfoOfThread,
     * for both output files.
     */
    public String getErrorInfoOfThread(String fileName){
    	String errorInfoOfThread = "";
    	try{
    		FileInputStream fis = new FileInputStream(fileName);
    		InputStreamReader isr = new InputStreamReader(fis);
    		BufferedReader br = new BufferedReader(isr);
    		String line = null;
    		while ((line = br.readLine()) != null){
    			errorInfoOfThread += line;
    			errorInfoOfThread += "\n";
    		}
    		br.close();
    		return errorInfoOfThread;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	return errorInfoOfThread;
    }
    
    /**
     * A thread that reads one process stream line by line. It echoes each line to standard output,
     * prefixed with its type, and also writes the line to the given output stream when there is
     * one.
     */
    class StreamGobbler extends Thread{
    	InputStream is;
    	String type;
    	OutputStream os;
    	/**
    	 * Without a redirect stream, the gobbler only echoes lines to the console.
    	 */
    	StreamGobbler( InputStream is, String type ) {
    		this( is, type, null );
    	}
    	StreamGobbler( InputStream is, String type, OutputStream redirect ) {
    		this.is = is;
    		this.type = type;
    		this.os = redirect;
    	}
    	@Override
    	public void run() {
    		try {
    			PrintWriter pw = null;
    			if ( os != null )
    				pw = new PrintWriter( os );
    			InputStreamReader isr = new InputStreamReader( is );
    			BufferedReader br = new BufferedReader( isr );
    			String line=null;
    			while ( (line = br.readLine() ) != null) {
    				if ( pw != null )
    					pw.println( line );
    				// A line "abc" read by the gobbler of type "Info" prints as "Info>abc".
    				System.out.println(type + ">" + line);
    			} 
    			// Closing the writer flushes it and closes the stream handed in.
    			if ( pw != null )
    				pw.close();
    		} 
    		catch (IOException ioe){
    			ioe.printStackTrace();  
    		}
    	}
    }  
	
}
