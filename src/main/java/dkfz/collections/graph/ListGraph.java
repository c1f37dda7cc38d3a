/*
 * Stores a directed graph as a set of vertices and a set of edges, while each ListVertex keeps its
 * own lists of outgoing and incoming edges. Every add or remove updates the graph's sets and the
 * endpoint lists together, then reports the change to the registered listeners as a GraphEvent.
 * Adding an edge also brings in endpoints the graph does not yet hold, and removing a vertex takes
 * its edges with it. The graph casts every vertex to ListVertex, so vertices must come from a
 * ListGraphFactory or a subclass of it.
 */
package dkfz.collections.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class ListGraph implements Graph {

  /**
   * Set by initFactory in the no-argument constructor and handed out by getGraphFactory.
   */
  private GraphFactory factory;
  /**
   * The constructor makes all three HashSets, so duplicates are ignored and iteration order is
   * undefined.
   */
  private Collection listeners, // all graph listeners
    edges, vertices;

  public static class ListVertex implements Vertex {

    private Object object;

    public Object getObject() { return object; }
    public void setObject( Object o ) { object = o; }


    /**
     * fromedges holds edges starting at this vertex and toedges holds edges ending here, both in
     * insertion order; a self-loop sits in both.
     */
    protected List fromedges, toedges;
    protected void initEdges() {
      fromedges = new ArrayList( 2 );
      toedges = new LinkedList();
    }

		
    /**
     * Returns false for an edge already listed, so each edge appears at most once; an edge that
     * starts at another vertex throws IllegalArgumentException instead of being stored.
     */
    boolean addFromEdge( Edge e ) {
      if ( ! e.getFromVertex().equals( this ) )
        throw new IllegalArgumentException( "Trying to add edge " +
                                            "that does not start at this vertex." );
      if ( fromedges.contains( e ) )
        return false;
      return fromedges.add( e );
    }
		
    boolean addToEdge( Edge e ) {
      if ( ! e.getToVertex().equals( this ) )
        throw new IllegalArgumentException( "Trying to add edge " +
                                            "that does not point to this vertex." );
      if ( toedges.contains( e ) )
        return false;
      return toedges.add( e );
    }
		
    /**
     * Read-only view of the live list, so later changes show through it; only the package-private
     * methods change the list.
     */
    public Collection getToEdges() {
      return Collections.unmodifiableList( toedges );
    }

    public Collection getFromEdges() {
      return Collections.unmodifiableList( fromedges );
    }
		
    boolean removeFromEdge( Edge e ) {
      return fromedges.remove( e );
    }
		
    boolean removeToEdge( Edge e ) {
      return toedges.remove( e );
    }

    public String toString() { return String.valueOf( getObject() ); } 

    public ListVertex() { initEdges(); }
    public ListVertex( Object o ) {
      setObject( o ); initEdges();
    }

  }

  public boolean add( Edge e ) {
    return innerAddMethod( e, true );
  }
  /**
   * With checks on, an endpoint the graph does not yet hold may list at most one outgoing edge and
   * no incoming ones if it is the start, or at most one incoming edge and no outgoing ones if it
   * is the end; more throws RuntimeException with codes 1 to 4.
   */
  private final boolean innerAddMethod( Edge e, boolean checkConnections ) {
    // unless checkConnections is false, unknown vertices must not
    // have other connected edges.

    if ( edges.contains( e ) ) return false;
    // add the edge and the connected vertices

    Vertex vfrom = e.getFromVertex();
    boolean isKnownFrom = vertices.contains( vfrom );
    Vertex vto = e.getToVertex();
    boolean isKnownTo = vertices.contains( vto );

    // if the vertex is not known, it must have no connected edges,
    // except for us.
    if ( checkConnections ) {
      if ( ! isKnownFrom ) {
        if ( ((ListVertex)vfrom).getFromEdges().size() > 1 )
          throw new RuntimeException(
                                     "Adding of vertex " + vfrom + " with connections " +
                                     ((ListVertex)vfrom).getFromEdges() + " is not allowed (err. 1)."
                                     );
        if ( ((ListVertex)vfrom).getToEdges().size() > 0 )
          throw new RuntimeException(
                                     "Adding of vertex " + vfrom + " with connections " +
                                     ((ListVertex)vfrom).getToEdges() + " is not allowed (err. 2)."
                                     );
      }
      if ( ! isKnownTo ) {
        if ( ((ListVertex)vto).getFromEdges().size() > 0 )
          throw new RuntimeException(
                                     "Adding of vertex " + vto + " with connections " +
                                     ((ListVertex)vto).getFromEdges() + " is not allowed (err. 3)."
                                     );
        if ( ((ListVertex)vto).getToEdges().size() > 1 )
          throw new RuntimeException(
                                     "Adding of vertex " + vto + " with connections " +
                                     ((ListVertex)vto).getToEdges() + " is not allowed (err. 4)."
                                     );
      }
    }

    // Collects the edge and then any newly added endpoints. Adding A to B where both are new gives
    // [e, A, B] and one event carrying that list; when both ends were known, the event carries the
    // edge alone.
    Collection added = new LinkedList();
    boolean result = edges.add( e );
    added.add( e );
    // Both endpoints must be ListVertex objects, otherwise the cast throws ClassCastException.
    result = ((ListVertex) vfrom).addFromEdge( e );
    if ( checkConnections && ! result )
      throw new RuntimeException( "Edge was previously known by from vertex!" );
    result = ((ListVertex) vto).addToEdge( e );
    if ( checkConnections && ! result )
      throw new RuntimeException( "Edge was previously known by to vertex!" );
    // add the vertices
    if ( ! isKnownFrom ) {
      vertices.add( vfrom );
      added.add( vfrom );
    }
    if ( ! isKnownTo ) {
      vertices.add( vto );
      added.add( vto );
    }
		
    if ( added.size() > 1 )
      fireGraphChange( new GraphEvent( this, GraphEvent.ACTION_ADD, added ) );
    else
      fireGraphChange( new GraphEvent( this, GraphEvent.ACTION_ADD, e ) );

    return ( true );
  }
  /**
   * Same as add, but skips the connection checks and does not throw when an endpoint already lists
   * the edge.
   */
  protected boolean reallyAddEdge( Edge e ) {
    return innerAddMethod( e, false );
  }

  /**
   * Adds the vertex to this graph. The vertex must not be already part of
   * <b>this</b> graph and must not have any connected edges.
   * @throws 
   *   RuntimeException if the vertex has connected edges.
   */
  public boolean add( Vertex v ) {
    // A vertex of another type would break the casts in every other method.
    if ( ! ( v instanceof ListVertex ) )
      throw new ClassCastException(
                                   "Vertex is no ListVertex, but " + v.getClass() 
                                   );
    if ( vertices.contains( v ) ) return false;
    // Only isolated vertices may be added; edges come in through add(Edge).
    if ( ((ListVertex)v).getToEdges().size() > 0 ||
         ((ListVertex)v).getFromEdges().size() > 0 ) {
      throw new RuntimeException( "Adding of vertices with connections is not allowed!" );
    }
    if ( ! vertices.add( v ) )
      throw new RuntimeException( "Should not happen" );
    Logger.global.fine( "adding vertex " + v + " to vertices set" );
    fireGraphChange( new GraphEvent( this, GraphEvent.ACTION_ADD, v ) );
    Logger.global.fine( "Vertex set is : " + vertices );
    return true;
  }

  /**
   * Returns a read-only view of the live set. The IllegalStateException only fires if the
   * collection is neither a List nor a Set, which the constructor never creates.
   */
  public Collection getVertices() {
    if ( vertices instanceof List )
      return Collections.unmodifiableList( (List)vertices );
    else if ( vertices instanceof Set )
      return Collections.unmodifiableSet( (Set)vertices );
    else
      throw new IllegalStateException( "" );
  }

  public Collection getEdges() {
    if ( edges instanceof List )
      return Collections.unmodifiableList( (List)edges );
    else if ( edges instanceof Set )
      return Collections.unmodifiableSet( (Set)edges );
    else
      throw new IllegalStateException( "" );
  }

  /**
   * Builds a new list with incoming edges first and then outgoing ones, so a self-loop appears
   * twice; later changes to the vertex do not affect it.
   */
  public Collection getAdjacentEdges( Vertex v ) {
    Collection result = new LinkedList();
    result.addAll( ((ListVertex)v).getToEdges() );
    result.addAll( ((ListVertex)v).getFromEdges() );
    return result;
  }

  public Collection getFromEdges( Vertex v ) {
    return ((ListVertex)v).getFromEdges();
  }

  public Collection getToEdges( Vertex v ) {
    return ((ListVertex)v).getToEdges();
  }

  /**
   * Removes the edge from both vertices, but does not remove a vertex.
   */
  public boolean remove( Edge e ) {

    // An unknown edge returns false and fires no event.
    if ( ! edges.contains( e ) ) return false;

    ((ListVertex) e.getFromVertex()).removeFromEdge( e );
    ((ListVertex) e.getToVertex()).removeToEdge( e );
    if ( ! edges.remove( e ) )
      throw new RuntimeException( "Should not happen." );

    fireGraphChange( new GraphEvent( this, GraphEvent.ACTION_REMOVE, e ) );
    return true;

  }

  /**
   * Removes the vertex and all its connected edges.
   * If the vertex is not part of the ListGraph, nothing is removed.
   * @return true if the vertex has been removed
   */
  public boolean remove( Vertex v ) {

    Edge loopedge = null;
    Collection removed = new LinkedList();

    // Removing from the set first means an unknown vertex returns false with nothing changed.
    if ( ! vertices.remove( v ) ) return false;

    // remove all of the edges that start with this vertex
    Iterator iter = ((ListVertex)v).getFromEdges().iterator();
    
    // Each outgoing edge is taken off its target's incoming list and out of edges. A self-loop's
    // target is this vertex, so it leaves toedges here and is not met again in the second pass,
    // where removing it from edges a second time would throw.
    while ( iter.hasNext() ) {

      Edge e = (Edge)iter.next();
			
      Vertex to = e.getToVertex();
      if ( to != this )
        ((ListVertex)to).removeToEdge( e );
      else loopedge = e;
      if ( ! edges.remove( e ) )
        throw new RuntimeException( "Should not happen." );
      removed.add( e );

    }

    if ( loopedge != null ) {
      ((ListVertex) v).removeToEdge( loopedge );
      ((ListVertex) v).removeFromEdge( loopedge );
      loopedge = null;
    }


    // Now the edges that end in this vertex
    iter = ((ListVertex)v).getToEdges().iterator();

    // Incoming edges are handled the same way, detached from their source's outgoing list.
    while ( iter.hasNext() ) {

      Edge e = (Edge)iter.next();
			
      Vertex from = e.getFromVertex();
      if ( from != this )
        ((ListVertex)from).removeFromEdge( e );
      else loopedge = e;
      if ( ! edges.remove( e ) )
        throw new RuntimeException( "Should not happen." );
      removed.add( e );

    }

    // we should not have any other edge
    if ( loopedge != null )
      throw new RuntimeException( "Should not happen." );

    // The vertex keeps no edges, so it can be added again.
    ((ListVertex)v).fromedges.clear();
    ((ListVertex)v).toedges.clear();
    // removed holds the edges first and the vertex last; an isolated vertex produces an event
    // carrying just the vertex.
    removed.add( v );

    if ( removed.size() > 1 )
      fireGraphChange( new GraphEvent( this, GraphEvent.ACTION_REMOVE, removed ) );
    else
      fireGraphChange( new GraphEvent( this, GraphEvent.ACTION_REMOVE, v ) );
			

    return true;

  }

  /**
   * Because listeners is a HashSet, registering the same listener twice keeps one entry.
   */
  public void addGraphListener( GraphListener gl ) {
    listeners.add( gl );
  }

  public void removeGraphListener( GraphListener gl ) {
    listeners.remove( gl );
  }

  /**
   * Copies the listeners while holding the set's lock, then calls each one on the caller's thread
   * after the change is complete. A listener that registers or unregisters during the call only
   * affects later events, and the call order is undefined.
   */
  protected void fireGraphChange( GraphEvent ge ) {

    // make a copy of the list of listeners to ensure
    // that it does not change while we iterate over it
    Collection listenerCopy;
    synchronized( listeners ) {
      listenerCopy = new LinkedList( listeners );
    }

    Iterator iter = listenerCopy.iterator();
    while ( iter.hasNext() )
      ((GraphListener)iter.next()).graphChanged( ge );

  }


  /**
   * Used by subclasses to replace the ListGraphFactory
   */
  public GraphFactory getGraphFactory() { return factory; }
  /**
   * Only the no-argument constructor calls this, so every constructor ends up with a
   * ListGraphFactory.
   */
  private final void initFactory() { factory = new ListGraphFactory(); }

  public ListGraph() {
    initFactory();
    edges = new HashSet();
    vertices = new HashSet();
    listeners = new HashSet(); 
  }

  /**
   * Vertices are added before edges, so endpoints found in v are already known and skip the
   * connection checks. Every vertex in v must have no edges yet, otherwise add(Vertex) throws
   * RuntimeException.
   */
  public ListGraph( Collection v, Collection e ) {
    this();
    Iterator iter = v.iterator();
    while( iter.hasNext() ) add( (Vertex) iter.next() );
    iter = e.iterator();
    while( iter.hasNext() ) add( (Edge) iter.next() );
  }

  /**
   * Creates the ListVertex objects that the graph's casts require.
   */
  protected static class ListGraphFactory implements GraphFactory {

    public Vertex createVertex() { return new ListVertex(); }
    public Vertex createVertex( Object o ) {
      return new ListVertex( o );
    }

    public Edge createEdge( Vertex from, Vertex to ) {
      return new EdgeImpl( from, to );
    }
    public Edge createEdge( Vertex from, Vertex to, Object o ) {
      Edge result = new EdgeImpl( from, to );
      result.setObject( o );
      return result;
    }

    public Graph createGraph() { return new ListGraph(); }
    /**
     * Copying into HashSets drops duplicates before the constructor adds them.
     */
    public Graph createGraph( Collection coVertices, Collection coEdges ) {
      return new ListGraph( new HashSet( coVertices ), new HashSet( coEdges ) );
    }

  }


}
