/*
 * Gives every model element a PropertyChangeSupport whose event source is the element itself. Edit
 * parts register and deregister through the public pair, and subclasses notify them through the
 * two protected fire methods.
 */
package test.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base of every model element: property-change support for the edit parts that listen to it.
 */
public abstract class GraphElement implements Serializable {
	static final long serialVersionUID = 1;

	protected PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	protected void firePropertyChange(String prop, Object old, Object newValue) {
		listeners.firePropertyChange(prop, old, newValue);
	}

	/** A change of the element's children, fired under the same property name. */
	protected void fireStructureChange(String prop, Object child) {
		// With null as the old value, PropertyChangeSupport never treats the event as unchanged,
		// so firing the same child twice reaches the listeners twice.
		listeners.firePropertyChange(prop, null, child);
	}
}
