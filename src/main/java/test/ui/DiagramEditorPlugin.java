package test.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator; the figures and the contributor load their images relative to it.
 */
public class DiagramEditorPlugin extends AbstractUIPlugin {
}
