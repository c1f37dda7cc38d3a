package dkfz.collections.graph;

import dkfz.util.RecordManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Reads and writes graphs as record files keyed by ID. Edge IDs have the form "fromID, toID".
 */
public class GraphUtil 
{

  /**
   * Loads graph information from files, and inserts it into the passed in graph object.
   * @param vertexfile The vertex information is load from this file. If it is <code>null</code>,
   *    it is assumed that all vertex information is in the edge file and vertices are added without attributes.
   */
  public static Graph load( Graph graph, String vertexfile, String edgefile,
                            Class vertexClass, Class edgeClass )
    throws ClassNotFoundException, IOException
  {
    Map vertices = null;
    Map edges = null;
    // Without a vertex file, the vertex IDs taken from the edge keys become the vertex objects
    // themselves.
    if ( vertexfile == null ) {
      // assume that all vertices are contained in the edge file
      Map[] maps = loadEdgesAddVertices( edgefile, edgeClass, graph );
      vertices = maps[0];
      edges = maps[1];
    }
    else {
      vertices = loadVertices( vertexfile, vertexClass, graph );
      edges = loadEdges( edgefile, edgeClass, graph, vertices );
    }
    // add edges and vertices

    Set setV = new HashSet( vertices.values() );
    // Values compare by equals and hashCode, so two IDs holding equal objects make the set smaller
    // than the map.
    if ( setV.size() != vertices.size() ) // file contains duplicate vertices?
      throw new RuntimeException( "file contains duplicate vertices." );
    Set setE = new HashSet( edges.values() );
    if ( setE.size() != edges.size() ) // file contains duplicate edges?
      throw new RuntimeException( "file contains duplicate edges." );
    
    // Edges go in first, which brings their endpoints into the graph. With ListGraph, add(Vertex)
    // then returns false for those, so the second loop only adds vertices that have no edges.
    for ( Iterator iter = setE.iterator(); iter.hasNext(); )
      graph.add( (Edge)iter.next() );
    for ( Iterator iter = setV.iterator(); iter.hasNext(); )
      graph.add( (Vertex)iter.next() );
    
    return graph;
  }
  
  /**
   * Saves the graph information to files. The visual information of the
   * vertices is only written if <code>visualFile</code> is not <code>null</code>.
   */
  public static void save( Graph graph, String vertexfile, String edgefile, String visualFile )
    throws IOException
  {
    Logger.global.finest( "Writing Graph with " + graph.getEdges().size() + " edges and " + graph.getVertices().size() + " vertices." );
    // convert the graph so that it can be written.
    int i = 0;
    Class vertexClass = null;
    Class edgeClass = null;
		// objects contained by vertices
    Map vertices = new HashMap();
		// visual representation of vertices
		Map vertices4visual = new HashMap();
    // Vertex IDs are "Vertex1", "Vertex2", ... in the iteration order of getVertices(), so they
    // can differ between saves of the same graph. The vertex class comes from the first non-null
    // object and stays null if every object is null.
    for ( Iterator iter = graph.getVertices().iterator(); iter.hasNext(); ) {
      i++;
      Vertex v = (Vertex)iter.next();
      vertices.put( "Vertex"+i, v.getObject() );
			vertices4visual.put( "Vertex"+i, v );
      if ( vertexClass == null && v.getObject() != null )
        vertexClass = v.getObject().getClass();
    }
    
    Map edges = new HashMap();

    for ( Iterator iter = graph.getEdges().iterator(); iter.hasNext(); ) {
      Edge edge = (Edge)iter.next();
      // The key starts as ", ", gets the from ID prepended and the to ID appended. An edge from
      // Vertex3 to Vertex7 gives "Vertex3, Vertex7", which loadEdges splits at the comma. An
      // endpoint that is not among the graph's vertices leaves its side empty, as in ", Vertex7".
      String key = ", "; int mustBe2 = 0;
      // we have to find the IDs of both vertices which belong to this edge.
      Logger.global.finest( "vertices contains from vertex ( " + edge.getFromVertex().getObject() + ") : " + vertices.containsValue( edge.getFromVertex().getObject() ) + "\nvertices contains to vertex " + edge.getToVertex().getObject() + ") : " + vertices.containsValue( edge.getToVertex().getObject() ) );

      // This is a linear scan per edge that stops once both endpoints are found. A self-loop
      // matches one entry twice and gives "Vertex5, Vertex5". The vertices themselves are
      // compared, so vertices without objects or with equal objects keep their own IDs.
      for ( Iterator iter2 = vertices4visual.entrySet().iterator(); iter2.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iter2.next();
        // check whether both vertices have the same ID
        if ( edge.getFromVertex().equals( entry.getValue() ) )
          {
            key = entry.getKey() + key;
            mustBe2++;
          }
        if ( edge.getToVertex().equals( entry.getValue() ) )
          {
            key = key + entry.getKey();
            mustBe2++;
          }
        if ( mustBe2 == 2 ) break;
      }
      // mustBe2 is only logged; the edge is stored whatever its value.
      Logger.global.finest( "Test is " + mustBe2 + "\nPutting " + key + " -- " + edge.getObject() );

      // Two edges between the same pair of IDs produce the same key, so only the last one's object
      // is kept.
      edges.put( key, edge.getObject() );
      if ( edgeClass == null && edge.getObject() != null )
        edgeClass = edge.getObject().getClass();
      
    }
    // The edge file is written before the vertex file, and an IOException in either stops the
    // rest. Without any object a file holds only the IDs, written as Object records.
    RecordManager rm = new RecordManager( edgeClass == null ? Object.class : edgeClass );
		rm.setDontWriteDefaults( true );
    rm.writeFileWithIDs( edgefile, edges );
    rm = new RecordManager( vertexClass == null ? Object.class : vertexClass );
		rm.setDontWriteDefaults(  true );
    rm.writeFileWithIDs( vertexfile, vertices );
		if ( visualFile == null ) return;
		try {
			// The visual class is that of the first Vertex. For an empty graph next() throws
			// NoSuchElementException, which the catch below reports without making save fail.
			Class vertexVisualClass = vertices4visual.values().iterator().next().getClass();
			rm = new RecordManager( vertexVisualClass );
			rm.writeFileWithIDs( visualFile, vertices4visual );
		}
		catch ( Exception e ) {
			e.printStackTrace();
			System.err.println( "Error writing visual information." );
		}
  }

  /**
   * Attempts to read the vertices from a file.
   * @return a map with IDs (keys) and vertices (values)
   */
  private final static Map loadVertices( String vfile, Class vclass, Graph graph ) throws ClassNotFoundException, IOException {
    Map result = null;
    // load only calls this with a non-null file; with null it returns null.
    if ( vfile != null ) {
      RecordManager rm = new RecordManager( vclass );
      result = rm.readFileWithIDs( vfile );
      for ( Iterator iter = result.entrySet().iterator(); iter.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iter.next();
        // setValue replaces values in place, which is allowed while iterating the entry set
        // because no key changes.
        entry.setValue( graph.getGraphFactory().createVertex( entry.getValue() ) );
      }
    }
    return result;
  }

  /**
   * Load the edges from a file.
   * @param efile The file containing the edges.
   * @param eclass The class of the edges
   * @param vertices A map with Vertex IDs (keys) and vertices (values)
   */
  private final static Map loadEdges( String efile, Class eclass, Graph graph, Map vertices ) 
    throws ClassNotFoundException, IOException
  {
    RecordManager rm = new RecordManager( eclass );
    Map edges = rm.readFileWithIDs( efile );
    for ( Iterator iter = edges.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry =(Map.Entry) iter.next();
      String key = (String)entry.getKey();
      // The key is split at the first comma and both parts trimmed, so "Vertex3, Vertex7" gives
      // from "Vertex3" and to "Vertex7". A key with no comma aborts the whole load.
      int pos = key.indexOf(',');
      if ( pos == -1 )
        throw new RuntimeException( "Illegal ID in edge Map: " + key );
      // extract the IDs for the vertices and retrieve them from the vertex Map
      String fromID = key.substring( 0, pos ).trim();
      String toID = key.substring( pos + 1 ).trim();
      Logger.global.finest( "From vertex name is " + fromID + " -- to vertex name is " + toID );
      // An ID missing from the vertex map gives null here, and createEdge receives that null.
      Vertex vfromV = (Vertex)vertices.get( fromID );
      Vertex vtoV = (Vertex)vertices.get( toID );
      Logger.global.finest( "Edge is " + key + " -- From vertex is " + vfromV + " -- to vertex is " + vtoV );
      Edge edge = graph.getGraphFactory().createEdge( vfromV, vtoV );
      edge.setObject( entry.getValue() );
      entry.setValue( edge );
    }
    return edges;
  }

  /**
   * Load the edges from a file and create the nodes, too.
   * @param efile The file containing the edges.
   * @param eclass The class of the edges
   */
  public static Map[] loadEdgesAddVertices( String efile, Class eclass, Graph graph ) 
    throws ClassNotFoundException, IOException
  {
    Map[] result = new HashMap[2];
    result[0] = new HashMap(); // Map containing the vertices
    RecordManager rm = new RecordManager( eclass );
    result[1] = rm.readFileWithIDs( efile ); // Map containing the edges
    for ( Iterator iter = result[1].entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry =(Map.Entry) iter.next();
      String key = (String)entry.getKey();
      int pos = key.indexOf(',');
      if ( pos == -1 )
        throw new RuntimeException( "Illegal ID in edge Map: " + key );
      // extract the IDs for the vertices and create vertices holding them
      String fromID = key.substring( 0, pos ).trim();
      String toID = key.substring( pos + 1 ).trim();
      // Each ID gets one vertex holding the ID string, created at its first edge and reused after.
      Vertex vfromV = (Vertex)result[0].get( fromID );
      if ( vfromV == null ) result[0].put( fromID, vfromV = graph.getGraphFactory().createVertex( fromID ) );
      Vertex vtoV = (Vertex)result[0].get( toID );
      if ( vtoV == null ) result[0].put( toID, vtoV = graph.getGraphFactory().createVertex( toID ) );

      Edge edge = graph.getGraphFactory().createEdge( vfromV, vtoV );
      edge.setObject( entry.getValue() );
      entry.setValue( edge );
    }
    return result;
  }

  /**
   * Creates real Vertex objects.
   * @param map Contains the objects for the vertices as values; the keys can be anything.
   */
  protected static void createVertices( Map map, Graph graph ) {
    // Replaces each value with a new vertex holding it, keeping the keys; the map is changed in
    // place.
    for ( Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      Vertex v = graph.getGraphFactory().createVertex( entry.getValue() );
      entry.setValue( v );
    }
  }

  /**
   * Works like loadEdges on an already filled map: "fromID, toID" keys are resolved against
   * vertices, and each value is replaced by an edge carrying the old value. A missing ID passes
   * null to createEdge.
   */
  protected static void createEdges( Map map, Map vertices, Graph graph ) {

    for ( Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {

      Map.Entry entry =(Map.Entry) iter.next();

      String key = (String)entry.getKey();
      int pos = key.indexOf(',');
      if ( pos == -1 )
        throw new RuntimeException( "Illegal ID in edge Map: " + key );
      // extract the IDs for the vertices and retrieve them from the vertex Map
      String fromID = key.substring( 0, pos ).trim();
      String toID = key.substring( pos + 1 ).trim();
      Vertex vfromV = (Vertex)vertices.get( fromID );
      Vertex vtoV = (Vertex)vertices.get( toID );
      Edge edge = graph.getGraphFactory().createEdge( vfromV, vtoV );
      edge.setObject( entry.getValue() );

      entry.setValue( edge );

    }

  }

}
