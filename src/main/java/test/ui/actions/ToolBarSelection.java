/*
 * Handles two toolbar buttons, told apart by action id. One saves the XML built by FilesToXML to a
 * file the user names. The other reads a chosen XML file with XMLToFiles2 and writes a global
 * declaration file, one .ta file per template in a TA subfolder, and a system declaration file,
 * all in a directory the user picks. init must run before run, because every dialog uses the
 * stored window's shell. Cancelling any dialog ends the action with nothing written.
 */
package test.ui.actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import test.ui.FilesToXML;
import test.ui.XMLToFiles2;

/**
 *  tool bar selection
 *  
 *
 */
public class ToolBarSelection implements IWorkbenchWindowActionDelegate {
	
	private IWorkbenchWindow window;
	/**
	 * Holds the name most recently returned by getTemplateName.
	 */
	private String templateName;

	
	public ToolBarSelection(){
		
	}
	
	/**
	 * define the action when running 
	 * 
	 * @param action
	 */
	public void run(IAction action) {
		String id = action.getId();
		if(id.equals("toolbar.filestoxml")){ 
			PrintStream out = null;
			FilesToXML ftx = new FilesToXML();

			FileDialog fd = new FileDialog (window.getShell(), SWT.SAVE);  
	        fd.setText ("Save as XML file");  
	        fd.setFilterPath(".");  
	        String[] filter = {"*.xml"}; 
	        fd.setFilterExtensions (filter);  
	        // dialog cancelled
	        if (fd.open() == null) {
	        	return;
	        }
			
            try {  
                // The output path joins the directory and the bare file name that the dialog
                // reports.
                String outputFileName = fd.getFilterPath() + File.separator + fd.getFileName();
                System.out.println("filestoxml$$$" + outputFileName);
                out = new PrintStream(new FileOutputStream(outputFileName));  
                // Any failure while opening or writing goes to the catch below and is shown to the
                // user rather than thrown.
                out.println(ftx.getXML());
                out.close();  
            } catch (Exception e) {
                e.printStackTrace();  
                MessageDialog.openError(window.getShell(), "Files to XML", "The XML file was not written: " + e);
            } 
		}
		
		if(id.equals("toolbar.xmltofiles")){ 
			String glbDec = "";
			String template = "";
			String sysDec = ""; 
			
			FileDialog fd = new FileDialog (window.getShell(), SWT.OPEN);  
	        fd.setText ("Choose an XML file to open");  
	        fd.setFilterPath(".");  
	        String [] filterExt = {"*.xml"};  
	        fd.setFilterExtensions (filterExt);  
	        String selected = fd.open();  
	        // dialog cancelled
	        if (selected == null) {
	        	return;
	        }
	        
	        File f = new File(selected);  
	        XMLToFiles2 xtf = new XMLToFiles2(f);  
            
            DirectoryDialog ddlg = new DirectoryDialog(window.getShell());
            ddlg.setText("Save generated files");
            ddlg.setMessage("Select a direcory to save generated files");
            String dir = ddlg.open();
            // dialog cancelled
            if (dir == null) {
            	return;
            }
            // Templates go into a TA subfolder of the chosen directory, which is created only if
            // it is missing.
            File ta = new File(dir+File.separator+"TA"); 
                 
                if (ta.exists()) {
                     System.out.println("The folder ta exists");
                } else {
                   ta.mkdir();
                }
            
            // Files are written in this order: global declaration, then templates, then system
            // declaration. An exception stops all later files, and is reported.
            try {	
				//generate GlobalDeclaration.dec
	            glbDec += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	            glbDec += "<declaration>\n";
	            glbDec += xtf.XMLToGlobalDeclaration()+"\n";
	            glbDec += "</declaration>\n";
				PrintStream glbDecPrintStream = new PrintStream(
						new FileOutputStream(dir+File.separator+"GlobalDeclaration.dec"));
				glbDecPrintStream.println(glbDec);
				glbDecPrintStream.close();
				//generate *.ta
				String str;
				 // Calls XMLToTemplate again and again until it returns an empty string, and
				 // treats each non-empty result as one template's XML.
				 while(!(str = xtf.XMLToTemplate()).equals("")){
					 File templateFile = new File(dir+File.separator+"TA"+File.separator+getTemplateName(str)+".ta");
					 // A template whose name resolves to a path outside TA is skipped, and the
					 // loop moves on to the next one.
					 if (!isInsideFolder(ta, templateFile)) {
						 System.out.println("Skipping template with invalid name: " + getTemplateName(str));
						 continue;
					 }
					 // The buffer is empty for each file and is reset after writing, so headers
					 // from earlier templates never build up.
					 template += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
					 template += "<template>\n";
					 template += str+"\n";
					 template += "</template>\n";
					 PrintStream templatePrintStream = new PrintStream(
								new FileOutputStream(templateFile));  
					 templatePrintStream.println(template);
					 templatePrintStream.close();
					 template="";
		            }
				//generate SystemDeclaration.sys
			    sysDec += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			    sysDec += "<system>\n";
			    sysDec += xtf.XMLToSystemDeclaration()+"\n";
			    sysDec += "</system>\n";
				PrintStream sysDecPrintStream = new PrintStream(
					new FileOutputStream(dir+File.separator+"SystemDeclaration.sys"));
				sysDecPrintStream.println(sysDec);
				sysDecPrintStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openError(window.getShell(), "XML to files", "Not all files were written: " + e);
			}	
		}	
	}
	/**
	 * Selection changed
	 * 
	 */
	public void selectionChanged(IAction action, ISelection selection) {}
	public void dispose() {}
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Compares canonical paths, so '.' and '..' are resolved first: with folder /out/TA, the name
	 * ../x gives /out/x.ta and is rejected. The trailing separator keeps a sibling such as
	 * /out/TAx/a.ta from counting as inside. An IOException from canonicalising a path reaches the
	 * caller's catch.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Returns the text between the first '>' and the first '</name>': for '<name>P1</name>...'
	 * that is P1. An empty argument gives null and leaves templateName as it was.
	 */
	public String getTemplateName(String template){
		if(template.equals("")){
			return null;
		}
		int start = template.indexOf(">");
		int end = template.indexOf("</name>");
		int length = ">".length();
		templateName = template.substring(start+length,end);
		return templateName;
	}
	
}
