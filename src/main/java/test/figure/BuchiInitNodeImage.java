/*
 * Loads one icon on first use of the class; NodeFigure shows it when template is nonzero, init is
 * 1 and type is 0.
 */
package test.figure;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

import test.ui.DiagramEditorPlugin;

public class BuchiInitNodeImage {
	public static final Image BuchiInitNodeImage;
	
	static {
		InputStream stream = DiagramEditorPlugin.class.getResourceAsStream("/icons/30_30X30.png");
		BuchiInitNodeImage = new Image(null, stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}
