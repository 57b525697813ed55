/*
 * Loads one icon the first time the class is used; NodeFigure shows it when template is 0, init is
 * 1 and type is 2.
 */
package test.figure;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

import test.ui.DiagramEditorPlugin;

public class CommittedInitNodeImage {
	public static final Image CommittedInitNodeImage;
	
	static {
		InputStream stream = DiagramEditorPlugin.class.getResourceAsStream("/icons/21_30X30.png");
		CommittedInitNodeImage = new Image(null, stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}
