package dkfz.collections.graph.view;

/** 
* A tree layouter that places a vertex at the y position 1 - 0.5*y.
*/
public class CoalescenceLayouter extends TreeLayouter 	 
{
	
  protected  void setYPos(ViewVertex vertex,int level, double y)
  {
    // y=0 is placed at 1 and y=1 at 0.5. The level is ignored.
    vertex.setY(1 - 0.5*y);
  }


}
