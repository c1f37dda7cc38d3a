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

    Component compi;
    /**
     * Only grows compi and never shrinks it.
     */
    public void componentResized(ComponentEvent ev) {
          // nothing to resize yet
	if (compi == null) return;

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


		if (compi.getSize().width >= w && compi.getSize().height >= h) {
			return;
		} else if (compi.getSize().width < w && compi.getSize().height < h) {
			compi.setSize(w, h);
		} else if (compi.getSize().width < w) {
			compi.setSize(w, compi.getHeight());
		} else if (compi.getSize().height < h) {
			compi.setSize(compi.getWidth(), h);
		}
		// Revalidating lets a scroll pane recompute its scrollbars for compi's new size.
		if (c instanceof JComponent) {
			JComponent component = (JComponent) c;
			component.revalidate();
		}
	}

    public ResizeComponentAdapter(Component compi){
	this.compi = compi;
    }

}
