package test.ui.actions;

/**
 * define the Global variables
 * 
 */
public class MenuConstant {
	
	/**
	 * These are static but not final, so any code can reassign them.
	 */
	public static String LOCAL_DECLARATION = "local_declaration";
	public static String VERIFICATION = "verification";

}
