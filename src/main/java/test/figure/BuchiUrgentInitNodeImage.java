/*
 * Loads one icon the first time the class is used; NodeFigure shows it when template is nonzero,
 * init is 1 and type is 1.
 */
package test.figure;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

import test.ui.DiagramEditorPlugin;

public class BuchiUrgentInitNodeImage {
	public static final Image BuchiUrgentInitNodeImage;
	
	static {
		InputStream stream = DiagramEditorPlugin.class.getResourceAsStream("/icons/32_30X30.png");
		BuchiUrgentInitNodeImage = new Image(null, stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}
