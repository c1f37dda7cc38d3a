package dkfz.collections.graph.view;

import dkfz.collections.graph.Graph;
import dkfz.collections.graph.Vertex;

import java.util.Collection;

/** 
  * Keeps all Vertices inside a border by scaling their x positions towards the centre.
*/

public class BorderLayouter
  extends Object
  implements GraphLayouter  

{
  private double scale;
   /**
   *  compute a layout for <code>graph</code>'s model. If graph
   * has no connected model, this method does nothing. Scales the x positions of the vertices.
   * @see ViewGraph
   */ 
  	 public void layout(ViewGraph graph)
	 {

      Graph g=graph.getModel();
      if (g==null) { return; }
      for(Vertex ver: (Collection<Vertex>) g.getVertices() )
      {
        ViewVertex vv= (ViewVertex)graph.getView(ver);
        // Maps x into [0.5(1-scale), 1-0.5(1-scale)] around 0.5. With 0.95, x=0 gives 0.025, x=1
        // gives 0.975 and 0.5 stays. y is untouched.
        vv.setX(vv.getX()*scale + (0.5)*(1-scale));
      }
	}
	
  public BorderLayouter(double scale)
  {
    super();
    this.scale=scale;
  }

  public BorderLayouter()
  {
    super();
    this.scale=0.95;
  }
}
