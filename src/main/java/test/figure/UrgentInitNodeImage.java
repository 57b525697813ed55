/*
 * Loads one icon the first time the class is used; NodeFigure shows it when template is 0, init is
 * 1 and type is 1.
 */
package test.figure;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

import test.ui.DiagramEditorPlugin;

public class UrgentInitNodeImage {
	public static final Image UrgentInitNodeImage;
	
	static {
		InputStream stream = DiagramEditorPlugin.class.getResourceAsStream("/icons/22_30X30.png");
		UrgentInitNodeImage = new Image(null, stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}
