/*
 * Wraps a graph Edge as a shape drawn inside a ViewGraph, storing both the edge and its container.
 * One JVM-local DataFlavor is built when the class loads, and the process exits if that fails.
 * Wrapper keeps an edge view's painter, either as an instance or as a class name, so toView can
 * rebuild a view for an edge. EdgeTransferable hands a ViewEdge over only under that same flavor.
 */
package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * View on an edge.
 * <br>
 *
 * Extends {@link dkfz.collections.graph.view.DelegateShape}.
 *
 *
 */

public class ViewEdge extends DelegateShape {


    /**
     * Marks a reference to a ViewEdge object that stays within the running JVM; EdgeTransferable
     * accepts no other flavor.
     */
    public static java.awt.datatransfer.DataFlavor DATA_FLAVOR;
    static {
        try {
            DATA_FLAVOR = new java.awt.datatransfer.DataFlavor(
                "application/x-java-jvm-local-objectref; class=dkfz.collections.graph.view.ViewEdge");
        } catch (ClassNotFoundException ex) {
            // so well, something went wrong
            ex.printStackTrace();
            System.err.println(
                "Serious error in static initializer of class ViewEdge.\n" +
                "Contact the author.");
            // Exits with status -1, because DATA_FLAVOR would otherwise stay null and every later
            // getTransferData call would fail on DATA_FLAVOR.equals.
            System.exit( -1);
        }
    }

    // ~ Instance fields ------------------------------------------------------
    Edge edge;

    // ~ Methods --------------------------------------------------------------
    public Edge getEdge() {
        return edge;
    }

    // ~ Constructors ---------------------------------------------------------
    public ViewEdge(ViewGraph view, Edge edge) {
        super();
        this.edge = edge;
        this.viewgraph = view;
    }

    public String toString() {
        // Calls getEdge().toString(), so a view built with a null edge throws here.
        return "ViewEdge for " + getEdge().toString();
    }
    // ~ Inner Classes --------------------------------------------------------


    /**
       Helper class to easily save/restore settings of {@link ViewEdge}.
     */
    public static class Wrapper {

        private final static int recordrecursiondepth = 1; // no recursion here
        public Painter painter;
        public String painterclass;

        /**
         * A painter that is already set is reused as is. Otherwise painterclass is instantiated
         * through its no-argument constructor. Any failure, or a null class name, leaves the new
         * view with a null painter.
         */
        public ViewEdge toView(ViewGraph container, Edge edge) {
            ViewEdge self = new ViewEdge(container, edge);

            // check for painter class only if has not been set yet
            if (painter == null && painterclass != null)
                try {
                    self.setPainter( (Painter) Class.forName(painterclass).
                                   newInstance());
                } catch (Exception e) { // whatever goes wrong
                    self.setPainter(null);
                }
            else
                self.setPainter(painter);

            return self;
        }

        private final void initFields() {
            painterclass = null;
        }

        public Wrapper() {
            initFields();
            painter = null;
        }

        /**
         * Copies only the painter and leaves painterclass null, so toView hands the same painter
         * instance to each view it builds.
         */
        public Wrapper(ViewEdge viewedge) {
            initFields();
            painter = viewedge.getPainter();
        }
    }

    /**
       Class for transferring views on edges within the running JVM.
     */
    public static class EdgeTransferable implements Transferable {
        private DataFlavor[] flavors;

        private ViewEdge view; // FIXME add suport for externalization


        public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws
            UnsupportedFlavorException {
            if (!DATA_FLAVOR.equals(flavor))
                throw new UnsupportedFlavorException(flavor);
            return this.view;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return this.flavors;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            // Checks only the first entry, which the constructor always sets to DATA_FLAVOR.
            return flavor.equals(this.flavors[0]);
        }

        private final void initFields() {
            flavors = new DataFlavor[1];
        }

        public EdgeTransferable(ViewEdge v) {
            initFields();
            this.flavors[0] = DATA_FLAVOR;
            this.view = v;
        }
    };


}
