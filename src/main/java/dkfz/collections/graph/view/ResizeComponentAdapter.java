package dkfz.collections.graph.view;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Component enlarger: use when adding a ViewGraph to a JScrollPane.
 * When the observed component is resized, the given component is enlarged
 * to at least the size of the observed component (or of its viewport, for a
 * JScrollPane), and the observed component is revalidated.
 */
public class ResizeComponentAdapter extends ComponentAdapter {

    Component component;
    /**
     * Only grows component and never shrinks it.
     */
    public void componentResized(ComponentEvent ev) {
          // nothing to resize yet
	if (component == null) return;

	Component c = (Component)ev.getSource();

	int h = 0;
	int w=0;

	// resize scrollpanes to get correct view area
      if(c instanceof JScrollPane) {
	h = ((JScrollPane)c).getViewport().getHeight();
	w= ((JScrollPane)c).getViewport().getWidth();
      } else {
	h = c.getHeight();
	w = c.getWidth();
      }


		if (component.getSize().width >= w && component.getSize().height >= h) {
			return;
		} else if (component.getSize().width < w && component.getSize().height < h) {
			component.setSize(w, h);
		} else if (component.getSize().width < w) {
			component.setSize(w, component.getHeight());
		} else if (component.getSize().height < h) {
			component.setSize(component.getWidth(), h);
		}
		// Revalidating lets a scroll pane recompute its scrollbars for component's new size.
		if (c instanceof JComponent) {
			((JComponent) c).revalidate();
		}
	}

    public ResizeComponentAdapter(Component component){
	this.component = component;
    }

}
