package dkfz.collections.graph;

/**
 * A single vertex of any ordinary graph.
 */
public interface Vertex {

	// Here, the Object stored in this must store the label, the weight,
	// whatever the user needs in order to access the Vertices later.

  public abstract void setObject( Object o );
  /**
   * GraphUtil.save writes this object under the vertex's ID.
   */
  public abstract Object getObject();

}
