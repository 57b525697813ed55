/*
 * Palette factory keyed by a template class. getNewObject builds a new Node only for Node.class
 * and returns null for any other template, while getObjectType hands back the template unchanged.
 */
package test.model;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Creates the model object for a palette or drag-and-drop template. Only the location template
 * gives an object: an edge is built by ConnectionCreateCommand itself.
 */
public class ElementFactory implements CreationFactory {
	private Object template;

	public ElementFactory(Object template) {
		this.template = template;
	}

	public Object getNewObject() {
		if (Node.class.equals(template))
			return new Node();
		return null;
	}

	public Object getObjectType() {
		return template;
	}
}
