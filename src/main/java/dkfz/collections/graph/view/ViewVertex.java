/*
 * Holds the position of a Vertex inside a ViewGraph as x and y coordinates and chooses which
 * painter draws it. Wrapper carries only the coordinates and painter, and toView rebuilds a
 * ViewVertex from them. VertexTransferable passes a ViewVertex through a clipboard or drag and
 * drop as a local object reference under DATA_FLAVOR.
 */
package dkfz.collections.graph.view;

import dkfz.collections.graph.Vertex;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
A ViewVertex is the view class for a Vertex in the original model
*/
public class ViewVertex
    extends DelegateShape
{
  /**
   * Puts the coordinates at the origin, so the two-argument constructor leaves the vertex at (0.0,
   * 0.0).
   */
  private final void initFields() {
    this.x=0.0;
    this.y=0.0;
  }

 double x;
 double y;
 Vertex vertex;

 public void setX(double x) {
   this.x=x;
 }
 public void setY(double y) {
   this.y=y;
 }

 /** asks the painter to compute the shape by painting this vertex
  */
 private final void askShape() {
   // Without a Graphics context there is nothing to paint on, so no shape is computed.
   Graphics2D g = (Graphics2D)getViewGraph().getGraphics();
   if (g==null) return;
   
   // The vertex's own painter wins, then the graph's vertex painter, and the graph's default
   // painter is used only when neither is set.
   if (getPainter()!=null) getPainter().paint(g, this);
   else if (getViewGraph().getVertexPainter()==null)
     getViewGraph().getDefaultPainter().paint(g,this);
   else
     getViewGraph().getVertexPainter().paint(g, this);
 }

 public double getX() { return x; }
 public double getY() { return y; }
 
 public Vertex getVertex() { return vertex; }

 /**
  * Calls getObject().toString() on the vertex, so both must be non-null; for an object "A" at
  * (1.5, 2) the result is "A x,y=1.5, 2.0".
  */
 public String toString() {
   return new StringBuffer(this.vertex.getObject().toString()).append(" x,y=").append(x).append(", ")
       .append(y).toString();
 }

  public ViewVertex(ViewGraph graph, Vertex vertex) {
    initFields();
    this.vertex=vertex;
    this.viewgraph=graph;
  }

  public ViewVertex(ViewGraph graph, Vertex vertex,
		    double xx, double yy) {
    initFields();
    this.x=xx; this.y=yy;
    this.vertex=vertex; this.viewgraph=graph;
  }

  /**
  a simple wrapper containing only serializable information
  */
 public static class Wrapper {
    private final void initFields() {
      this.painterclass=null;
    }

   public double x,y;
   public String painterclass;
   public Painter painter;

   public ViewVertex toView(ViewGraph viewgraph, Vertex vertex) {
     ViewVertex vv=new ViewVertex(viewgraph, vertex);
     vv.setX(x); vv.setY(y);
     // The painter class is only used when no painter instance is present; it is loaded without
     // initialization and built with its no-argument constructor, and any failure leaves the
     // vertex with no painter.
     if (painter==null && painterclass!=null) {
       try {
	 Class<? extends Painter> pc = Class.forName(painterclass, false, ViewVertex.class.getClassLoader())
	     .asSubclass(Painter.class);
	 vv.setPainter(pc.newInstance());
       }
       catch(Exception exc) { vv.setPainter(null); }
     }
     else vv.setPainter(painter);
     return vv;
   }

   private static final int recordrecursiondepth=1;

   public Wrapper() {
     initFields();
     this.x=0.0; this.y=0.0;
     this.painter=null;
   }
   
   /**
    * Copies x, y and the painter instance only, so painterclass stays null.
    */
   public Wrapper(ViewVertex vv) {
     initFields();
     this.x=vv.getX(); this.y=vv.getY(); this.painter=vv.getPainter();
   }
  }

 /**
 This implements the Transferable interface for a ViewVertex on a
 clipboard or drag and drop buffer or alike.
 */
 public static class VertexTransferable implements Transferable {
   private ViewVertex v;
   public Object getTransferData(DataFlavor dataflavor)
       throws UnsupportedFlavorException
   {
     if (!dataflavor.equals(DATA_FLAVOR))
       throw new UnsupportedFlavorException(dataflavor);
     return v;
   }
   
   public DataFlavor[] getTransferDataFlavors() {
     return new DataFlavor[]{DATA_FLAVOR};
   }
   
   public boolean isDataFlavorSupported(DataFlavor dataflavor) {
     return dataflavor.equals(DATA_FLAVOR);
   }

   public VertexTransferable(ViewVertex v) {
     this.v=v;
   }
 }

 public static DataFlavor DATA_FLAVOR;
 static {
   try {
     // The flavor's MIME type names the class to resolve; if that fails the process exits with
     // status -1.
     DATA_FLAVOR = new DataFlavor(
                   "application/x-java-jvm-local-objectref; class=dkfz.collections.graph.view.ViewVertex");
   }
   catch(ClassNotFoundException exc) {
     exc.printStackTrace();
     System.err.println("Serious error in static initializer of class ViewVertex.\n"+
			"Contact the author.");
     System.exit(-1);
   }
 }

}
