package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;
import dkfz.util.ui.DnDManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.InputStream;
import java.util.logging.Logger;

/**
GraphDnD manages all DnD operations on a ViewGraph, initiating an operation
by calling getTransferable() and processing the result of the operation
by calling processData().

@see #getTransferable
@see #processData
*/

public class GraphDnD extends DnDManager {

    /**
     Creates the Transferable for the vertex or edge found at the drag origin
     of the ViewGraph.

     @param event the drag gesture event, its component is a ViewGraph.
     @return the Transferable object, or null if neither a vertex nor an edge was hit
     @see DnDManager#getTransferable
     @see dkfz.util.ui.DnDManager#processData
     */
    protected Transferable getTransferable(DragGestureEvent event) {
        // A ClassCastException is thrown if the drag source component is not a ViewGraph.
        DelegateShape shape = ((ViewGraph)event.getComponent()).getViewAt(event.getDragOrigin().x,
                                                                              event.getDragOrigin().y);
        if (shape==null) {
            Logger.global.finest("hit nothing.");
            return null;
        }
        if (shape instanceof ViewVertex) {
            Logger.global.finest("viewvertextransferable.");
            return new ViewVertex.VertexTransferable((ViewVertex) shape);
        }
        else if (shape instanceof ViewEdge) {
            Logger.global.finest("viewedgetransferable.");
            return new ViewEdge.EdgeTransferable((ViewEdge) shape);
        }
        Logger.global.warning("hit funny element, neither vertex nor edge.");
        return null;
    }

    /**
     Implements the Action based on the Transferable object.

     <p> The method should return true if the operation was successfully
     processed, false otherwise.

     <p> Implementations should handle all actions not handled in the base class
     so that any extensions of this class can handle actions provided by subclasses.

     @param data the data coming from the transferable obj, as object.
     @param event the current event
     @param source the component that serves as data source
     @see dkfz.util.ui.DnDManager#getTransferable

     @return false if no operation was executed successfully
     */
    public boolean processData(Object data, DropTargetDropEvent event,
                               Component source) {
        // Either null returns false before any model or view is changed.
        if (source == null) return false;
        if (data == null) return false;

        if (data instanceof DelegateShape) {

            // the graph the data was dropped on
            ViewGraph graph = (ViewGraph)event.getDropTargetContext().getComponent();

            // x and y are converted with the target graph's current size, not the source's.
            Rectangle area = new Rectangle(graph.getSize());
            double x = XYConverter.relX(event.getLocation().x, area),
                y = XYConverter.relY(event.getLocation().y, area);
            ViewGraph srcgraph = (ViewGraph) source;
            int action = event.getDropAction();

            // case copy: add the dropped elements to the graph
            if ((action & DnDConstants.ACTION_COPY) != 0) {
                Logger.global.finest("processData found COPY action.");
                if (data instanceof ViewVertex) {
                    graph.setEventCoordinates(event.getLocation().x,event.getLocation().y);
                    ((ViewVertex) data).setX(x);
                    ((ViewVertex) data).setY(y);
                    graph.getModel().add(((ViewVertex) data).getVertex());
                }
                else if (data instanceof ViewEdge) {
                    Edge newEdge = ((ViewEdge) data).getEdge();
                    // add both vertices around the drop location
                    graph.setEventCoordinates(Math.max(event.getLocation().x-20,1),
                                              Math.max(event.getLocation().y-20,1));
                    graph.getModel().add(newEdge.getFromVertex());
                    // The event coordinates are set before each add. The two vertices of an edge
                    // get points 20 pixels up-left and down-right of the drop, clamped to 1 and to
                    // the graph size. A drop at (10,300) in a 400x310 graph gives (1,280) and
                    // (30,310).
                    graph.setEventCoordinates(Math.min(event.getLocation().x+20,graph.getWidth()),
                                              Math.min(event.getLocation().y+20, graph.getHeight()));
                    graph.getModel().add(newEdge.getToVertex());
                    //adding the edge
                    graph.getModel().add(newEdge);
                }
            }
            // case move
            else if ((action & DnDConstants.ACTION_MOVE) != 0) {
                Logger.global.finest("processData found MOVE action.");
                if (data instanceof ViewVertex) {
                    // The reference comparison decides between a model transfer and a plain
                    // repositioning. Within one graph the model is left untouched.
                    if (graph != srcgraph) {
                        // move from one graph to another graph.
                        Logger.global.finest("processing data for dnd of  Vertex between different graphs.");
                        // The vertex is removed from the source model before it is added to the
                        // target.
                        srcgraph.getModel().remove(((ViewVertex) data).getVertex());
                        graph.setEventCoordinates(event.getLocation().x,event.getLocation().y);
                        graph.getModel().add(((ViewVertex) data).getVertex());
                    }
                    else {
                        Logger.global.finest("processing data for dnd of  Vertex within one graph.");
                        ((ViewVertex) data).setX(x);
                        ((ViewVertex) data).setY(y);
                    }
                }
                else if (data instanceof ViewEdge) {
                    // = remove edge from srcgraph add to graph.
                    if (graph != srcgraph) {
                        Logger.global.finest("processing data for dnd of Edge between different graphs.");
                        Edge newEdge = ((ViewEdge) data).getEdge();
                        srcgraph.getModel().remove(newEdge);
                        // add both vertices around the drop location
                        graph.setEventCoordinates(Math.max(event.getLocation().x-20,1),
                                                  Math.max(event.getLocation().y-20,1));
                        graph.getModel().add(newEdge.getFromVertex());
                        graph.setEventCoordinates(Math.min(event.getLocation().x+20,graph.getWidth()),
                                                  Math.min(event.getLocation().y+20, graph.getHeight()));
                        graph.getModel().add(newEdge.getToVertex());
                        //adding the edge
                        graph.getModel().add(newEdge);
                        graph.getModel().add(((ViewEdge) data).getEdge());
                    }
                }
            }
            // Reached for every DelegateShape drop, including ones that changed nothing, e.g. an
            // edge moved within one graph; the result is true in all of them.
            Logger.global.finest("Drag sucessful");
            graph.repaint();
            return true;
        }
        else if (data instanceof InputStream) {
            // not supported yet
            Logger.global.info("Inter-JVM dragging not supported yet");
        }
        // InputStream data and every other type end here with false.
        return false;
    }

}
