package dkfz.collections.graph;

import dkfz.collections.GenericPositionalTree;
import dkfz.collections.PositionalTree;
import dkfz.collections.PositionalTreeIterator;
import dkfz.collections.Tree;
import dkfz.collections.TreeIterator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A Tree is a graph with the following properties:
 * <ul>
 *   <li>it has a single root (a vertex with no incoming edges)</li>
 *   <li>all edges point away from the root (the subtree under a child
 *       of a vertex is different from the subtree under any other child of
 *       the same vertex).</li>
 * </ul>
 * Therefore, <code>TreeVertex</code> may only have one "to" edge, whereas
 * it may have many "out" edges.
 */
public class TreeGraph extends ListGraph {

  /**
   * @throws IllegalArgumentException if adding a vertex that is not
   *                                  a <code>TreeVertex</code>.
   */
  public boolean add( Vertex v ) {
    if ( v instanceof TreeVertex )
      return super.add( v );
    throw new IllegalArgumentException( "Adding " + v.getClass().getName() + " to TreeGraph is not allowed." );
  }

  /**
   * Remove the entire subtree starting with the given vertex.
   * @param v All vertices from this vertex on down the tree 
   *          (i.e. connected only by "outgoing" edges) are removed.
   */
  public boolean remove( Vertex v ) {
    // remove all edges and vertices in the subtree
    Collection seen = new HashSet();
    // The whole subtree is collected first and removed afterwards, because removing while walking
    // would change the live edge lists being iterated. seen is empty only if v is not in this
    // graph.
    collectSubtree( v, seen );
    if ( seen.size() == 0 ) return false;
    Iterator iter = seen.iterator();
    while ( iter.hasNext() )
      removeOnlyVertex( (Vertex)iter.next() );
    return true;
  }

  /**
   * Removes the vertex the edge points to, together with its subtree.
   */
  public boolean remove( Edge e ) {
    // The edge goes together with its to vertex and that vertex's subtree. Returns false if that
    // vertex is not in the graph.
    return remove( e.getToVertex() );
  }

  // removes only the edge, not the subtree below it.
  protected boolean removeOnlyEdge( Edge e ) {
    return super.remove( e );
  }

  // removes only the vertex and its edges, not the subtree below it.
  protected boolean removeOnlyVertex( Vertex v ) {
    return super.remove( v );
  }

  private final void collectSubtree( Vertex v, Collection seen ) {
    // Vertices outside this graph are skipped, and seen stops a vertex from being visited twice.
    if ( ! getVertices().contains( v ) ) return;
    seen.add( v );
    Iterator iter = getFromEdges( v ).iterator();
    while( iter.hasNext() ) {
      v = ((Edge)iter.next()).getToVertex();
      if ( ! seen.contains( v ) )
        collectSubtree( v , seen );
    }
  }

  /**
   * @param iterator An iterator over the tree that is used to add all nodes.
   * @param father The father of the current element under the iterator.
   */
  private final void addChild( TreeIterator iterator, Vertex father ) {
    // For a child this returns false, since adding the edge from its father already brought it in;
    // only the root is added here.
    add( father );
    if ( iterator.isExternal() ) {
      return;
    }
    // add edges and iterate further over the tree.
    for ( int i = 0; i < iterator.size(); i++ ) {
      // size() counts empty child slots too; they get no vertex.
      if ( ! iterator.hasNextChild( i ) ) continue;
      Object next = iterator.nextChild( i );
      Vertex nextVertex = getGraphFactory().createVertex( next );
      add( getGraphFactory().createEdge( father , nextVertex ) );
      // Each nextChild(i) is paired with one nextParent() after the recursion returns.
      addChild( iterator, nextVertex );
      iterator.nextParent();
    }
  }

  /**
   * Finds the root of the tree and returns it.
   */
  public Vertex getRoot() {
    // Returns the first vertex without an incoming edge in set order. Throws for an empty graph or
    // one where every vertex has an incoming edge.
    Iterator iter = getVertices().iterator();
    while ( iter.hasNext() ) {
      Vertex v = (Vertex)iter.next();
      if ( getToEdges( v ).size() == 0 ) return v;
    }
    throw new IllegalStateException( "No root vertex found" );
  }

  /**
   * Reverses the order of the outgoing edges of the vertex.
   */
  public void flip( Vertex v ) {
    TreeVertex tv = (TreeVertex)v;
    int last = tv.getFromEdges().size() - 1;
    // Each step moves the current last edge to position i. For [a, b, c], i=0 gives [c, a, b] and
    // i=1 gives [c, b, a]. With fewer than two edges nothing moves.
    for ( int i = 0; i < last; i++ )
      tv.addFromEdge( i, tv.getFromEdge( last ) );
  }
  
  /**
   * Creates a new tree from the subtree rooted under the startingVertex
   * @param startingVertex The root of the newly created tree
   * @return a new independent tree
   */
  public TreeGraph subtree( Vertex startingVertex ) {
    TreeGraph result = (TreeGraph) factory.createGraph();
    iterateSubtree( startingVertex, factory.createVertex( startingVertex.getObject() ), result );
    return result;
  }
  
  /**
   * Adds to result a copy of each vertex and edge below startingVertex, holding the same objects,
   * under its copy. There is no visited set, so this relies on the part below startingVertex being
   * acyclic.
   */
  private final void iterateSubtree( Vertex startingVertex, Vertex copy, Graph result ) {
    result.add( copy );
    Iterator outEdges = getFromEdges( startingVertex ).iterator();
    while( outEdges.hasNext() ) {
      Edge e = (Edge)outEdges.next();
      Vertex next = factory.createVertex( e.getToVertex().getObject() );
      result.add( factory.createEdge( copy, next, e.getObject() ) );
      iterateSubtree( e.getToVertex(), next, result );
    }
  }
  
  public PositionalTree getTree() {
    PositionalTree pt = new GenericPositionalTree();
    Vertex root = getRoot();
    pt.setRoot( root.getObject() );
    PositionalTreeIterator iterator = pt.rootIterator();
    iterator.next();
    iterate( root, iterator );
    return pt;
  }
  
  private final void iterate( Vertex v, PositionalTreeIterator iterator ) {
    Iterator children = getFromEdges( v ).iterator();
    int where = 0;
    while( children.hasNext() ) {
      Edge e = (Edge)children.next();
      Vertex child = e.getToVertex();
      // Children keep the order of the outgoing edge list, at positions 0, 1, 2, ...
      iterator.add( where, child.getObject() );
      iterator.nextChild( where );
      iterate( child, iterator );
      iterator.nextParent();
      where++;
    }
  }

/** 
 * Used by subclasses to replace the TreeGraphFactory
 */
  public GraphFactory getGraphFactory() { return factory; }
  private final void initFactory() { factory = new TreeGraphFactory(); }

  private GraphFactory factory;

  public TreeGraph() {
    initFactory();
  }

  /**
   * super(v, e) runs before initFactory, so getGraphFactory() returns null while the collections
   * are being added.
   */
  public TreeGraph( Collection v, Collection e ) {
    super( v, e );
    initFactory();
  }
  
  public TreeGraph( Tree t ) {
    // the empty constructor loads the factory properly
    initFactory();
    TreeIterator iter = t.preorderIterator();
    addChild( iter, getGraphFactory().createVertex( iter.next() ) );
  }

  protected static class TreeVertex extends ListVertex {
    
    boolean addToEdge( int i, Edge e ) {
      // Returns true for a new edge inserted at i. An edge already at pos is left alone and
      // returns false when i is pos. Otherwise it is removed and reinserted at index i of the
      // shortened list, so it ends at index i, also returning false.
      int pos = toedges.indexOf( e );
      boolean result = true;
      if ( pos != -1 ) {
        result = false;
        if ( pos == i ) return false;
        removeToEdge( e );
      }
      toedges.add( i, e );
      return result;
    }
    
    /**
     * Inserts the edge at the given position, moving it there if it is
     * already one of the outgoing edges.
     */
    boolean addFromEdge( int i, Edge e ) {
      // Follows the same rules as addToEdge, on the outgoing list.
      int pos = fromedges.indexOf( e );
      boolean result = true;
      if ( pos != -1 ) {
        result = false;
        if ( pos == i ) return false;
        removeFromEdge( e );
      }
      fromedges.add( i, e );
      return result;
    }
    
    Edge getFromEdge( int i ) {
      return (Edge)fromedges.get( i );
    }
    
    Edge getToEdge( int i ) {
      return (Edge)toedges.get( i );
    }
  }

  protected static class TreeGraphFactory extends ListGraphFactory {
    
    public Vertex createVertex() { return new TreeVertex(); }
    public Vertex createVertex( Object o ) {
      // Returns a TreeVertex, which TreeGraph.add(Vertex) requires.
      Vertex result = new TreeVertex();
      result.setObject( o );
      return result;
    }

    public Graph createGraph() { return new TreeGraph(); }
    public Graph createGraph( Collection coVertices, Collection coEdges ) {
      return new TreeGraph( new HashSet( coVertices ), new HashSet( coEdges ) );
    }

  }

}
