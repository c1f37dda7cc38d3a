package dkfz.util.ui;

import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Base class for PropertyChangeListener for Actions for Swing Widgets.
 * <p>
 * Implements a general <code>setTarget(JComponent c)</code> method
 * that holds the target weakly. Once a target-object has been garbage
 * collected, the next call of <code>setTarget</code> removes the
 * listener belonging to it from its Action.
 */
public abstract class AbstractActionPropertyChangeListener
    implements PropertyChangeListener {

    /**
     * One queue serves all instances and is created on the first setTarget call.
     */
    private static ReferenceQueue queue;
    private WeakReference target;
    private Action action;

    public void setTarget(JComponent c) {
        if (queue == null)
            queue = new ReferenceQueue();
        //first check for garbage-collected objects
        OwnedWeakReference owr;
        // Every reference queued here belongs to a component that has already been collected. Its
        // owning listener is taken off that listener's Action.
        while ( (owr = (OwnedWeakReference) queue.poll()) != null) {
            AbstractActionPropertyChangeListener l = (AbstractActionPropertyChangeListener)
                owr.getOwner();
            Action a = l.getAction();
            // action is null for a listener whose target is set before its action, as in the
            // constructor.
            if (a != null)
                a.removePropertyChangeListener(l);
        }
        // Held weakly so the Action's listener list doesn't keep the component alive. The
        // reference carries this listener so the sweep above can find it.
        target = new OwnedWeakReference(c, queue, this);
    }

    public JComponent getTarget() {
        // null once the component has been collected.
        return (JComponent) target.get();
    }

    public Action getAction() {
        return action;
    }

    // The JComponent the ActionsPropertyChangeListener will be added
    // to and an Action

    public AbstractActionPropertyChangeListener(JComponent c, Action a) {
        // setTarget runs before action is assigned, so getAction() of this instance is null during
        // the sweep.
        this.setTarget(c);
        this.action = a;
    }

    private static class OwnedWeakReference extends WeakReference {
        private Object owner;

        public Object getOwner() {
            return owner;
        }

        OwnedWeakReference(Object referent, ReferenceQueue q, Object owner) {
            super(referent, q);
            this.owner = owner;
        }
    }

}
