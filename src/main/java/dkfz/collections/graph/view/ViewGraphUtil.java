package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Graph;
import dkfz.collections.graph.GraphUtil;
import dkfz.collections.graph.Vertex;
import dkfz.util.RecordManager;
import dkfz.util.XMLManager;
import dkfz.util.XMLStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import orbital.util.Pair;

/** This class provides static methods for
* <ul>
* <li> saving a graph structure to serializable files and/or XML files
* <li> loading a graph structure from serializable files and/or XML files
* </ul>
* The XML format is accessed with the
* <code>loadXML(Graph, ViewGraph, String)</code> and 
* <code>saveXML(Graph, ViewGraph, String)</code> methods.
*/

@SuppressWarnings("unchecked")
public class ViewGraphUtil
    extends GraphUtil
{
  /** loads a graph from its xml file
  * @param graph the Graph into which the content will be loaded and which is returned.
  * @param viewgraph if not <code>null</code>, the view properties are loaded into it.
  * @param filename name of the file to be loaded
  */
  public static Graph loadXML(Graph graph, ViewGraph viewgraph, String filename)
      throws IOException
  {
    return loadXML(graph, viewgraph, XMLStream.getStream(filename));
  }

  /** loads a graph from an xml stream
  * @param graph the Graph into which the content will be loaded and which is returned.
  * @param viewgraph if not <code>null</code>, the view properties are loaded into it.
  * @param in the stream to read from
  */
  public static Graph loadXML(Graph graph, ViewGraph viewgraph, XMLStream in)
      throws IOException
  {
    Object tok;
    // Skip everything up to the start tag named "graph", compared ignoring case. If there is none,
    // the stream is exhausted and the reads below work on an empty stream.
    while (in.hasNext()) {
      tok=in.next();
      if (tok instanceof Pair) {
	Pair p = (Pair)tok;
	if ("graph".equalsIgnoreCase((String)p.A)) {
	  break;
	}
      }
    }

    Map vertexobjects = null;
    Map edgeobjects = null;
    Map viewvertexes = null;
    Map viewedges = null;
    ViewGraph.Wrapper viewgraphwrapper=null;
    Pair p=null;

    XMLManager man = new XMLManager();
    while(true) {
      p=in.readStart();
      if (p==null) break; // reader has closed the tag
      if (p.A.equals("vertices")) {
				vertexobjects = (Map)man.read(in);
      }
      else if (p.A.equals("edges")) {
				edgeobjects = (Map)man.read(in);
      }
      else if (p.A.equals("viewvertexinfo")) {
				viewvertexes = (Map)man.read(in);
      }
      else if (p.A.equals("viewedgeinfo")) {
				viewedges = (Map)man.read(in);
      }
      else if (p.A.equals("viewgraphinfo")) {
				viewgraphwrapper=(ViewGraph.Wrapper)man.read(in);
      }
      else {
				// Only the five known sections may appear. Any other child of <graph> fails the
				// whole load.
				throw new IOException("found unexpected token within graph data: "+(String)p.A);
      }
      in.readEnd();
    }
    
    // Vertices must exist before edges, since createEdges takes the vertex map. The "vertices" and
    // "edges" sections are required, because their maps are dereferenced below.
    createVertices(vertexobjects, graph);
    createEdges(edgeobjects, vertexobjects, graph);

    // now read in the vertices
    Iterator i = vertexobjects.values().iterator();
    Vertex n;
    Edge e;
    while (i.hasNext()) {
      // After createVertices the map values must be Vertex objects, keyed by the labels used in
      // the view sections.
      n = (Vertex)i.next();
      graph.add(n);
    }

    // now read in the edges
    i = edgeobjects.values().iterator();
    while (i.hasNext()) {
      e = (Edge)i.next();
      graph.add(e);
    }


    if (viewgraph!=null) {
      Map viewinfo = new HashMap(vertexobjects.size());
      // A missing view section is treated as empty, so every vertex gets a default wrapper at
      // (0,0).
      if (viewvertexes==null) viewvertexes = new HashMap();
      i = vertexobjects.entrySet().iterator();
      {
				Map.Entry entry;
				Vertex v;
				ViewVertex.Wrapper wrapper;
				while (i.hasNext()) {
					entry = (Map.Entry)i.next();
					v = (Vertex)entry.getValue();
					// Lookup is by the saved label, not by the vertex, so view info only matches
					// vertices from the same file.
					wrapper = (ViewVertex.Wrapper)viewvertexes.get(entry.getKey());
					if (wrapper==null) wrapper=new ViewVertex.Wrapper();
					viewinfo.put(v, wrapper.toView(viewgraph, v));
				}
      }

      Map viewinfo_edges = new HashMap(edgeobjects.size());
      if (viewedges==null) viewedges=new HashMap();
      i = edgeobjects.entrySet().iterator();
      {
				Map.Entry entry;
				Edge ed;
				ViewEdge.Wrapper wrapper;
				while (i.hasNext()) {
					entry = (Map.Entry)i.next();
					ed = (Edge)entry.getValue();
					wrapper = (ViewEdge.Wrapper)viewedges.get(entry.getKey());
					if (wrapper==null) wrapper = new ViewEdge.Wrapper();
					viewinfo_edges.put(ed, wrapper.toView(viewgraph, ed));
				}
      }

      // setModel takes one map holding the views of both vertices and edges.
      viewinfo.putAll(viewinfo_edges);
      viewgraph.setModel(graph, viewinfo);
      
      // Graph-level view properties are applied only after the model is set.
      if (viewgraphwrapper!=null) viewgraphwrapper.putProperties(viewgraph);
    }

    return graph;
  }
  
  /** is using a String filename */
  public static void saveXML(Graph graph, ViewGraph viewgraph, String fileName)
      throws IOException
  {
    FileOutputStream out = new FileOutputStream(fileName);
    try {
      Writer writer = new OutputStreamWriter(out, "UTF-8");
      // Only the filename overload writes the XML declaration. It declares UTF-8 to match the
      // writer's encoding.
      writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      saveXML(graph, viewgraph, writer);
      writer.close();
    } finally {
      // The stream is closed on the error path as well.
      out.close();
    }
  }

  /** this will not do a close on the Writer after finished */
  public static void saveXML(Graph graph, ViewGraph viewgraph, Writer out)
      throws IOException
  {
    // A null graph writes nothing at all, not even the <graph> element.
    if (graph==null) return;
    
    out.write("<graph>\n");

    // create maps with string labels
    // objectmap : vertex labels -> vertex objects
    // vertexmap : vertices -> labels
    // edgeobjectmap : edge labels -> edge objects
    // edgemap : edges -> labels

    Map objectmap = new HashMap();
    Map vertexmap = new HashMap();

    int i=0;
    String label;
    Vertex n;
    for(Iterator it=graph.getVertices().iterator(); it.hasNext();  ) {
      n=(Vertex)it.next();
      // Labels are Vertex0, Vertex1, ... in getVertices iteration order. They restart at 0 on
      // every save, so they only tie together sections of the same file.
      label = new StringBuffer("Vertex").append(i).toString();
      objectmap.put(label, n.getObject());
      vertexmap.put(n, label);
      i++;
    }

    Map edgeobjectmap = new HashMap();
    Map edgemap = new HashMap();
    Edge e;

    for(Iterator it=graph.getEdges().iterator(); it.hasNext();  ) {
      e=(Edge)it.next();
      String v1=(String)vertexmap.get(e.getFromVertex());
      String v2=(String)vertexmap.get(e.getToVertex());
      // Edge labels are "<from label>, <to label>", for example "Vertex0, Vertex3". Two edges with
      // the same ordered endpoints get the same label, and only the last one iterated stays in
      // edgeobjectmap.
      label = new StringBuffer().append(v1).append(", ").append(v2).toString();
      edgeobjectmap.put(label, e.getObject());
      edgemap.put(e, label);
    }

    Map vertexinfo=null;
    Map edgeinfo=null;
    if (viewgraph!=null) {
      // create viewinfos.  the keys are the same labels as in the object maps
      vertexinfo = new HashMap();
      for (Iterator it=vertexmap.entrySet().iterator();it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				// Every vertex needs a ViewVertex in viewgraph, because the wrapper constructor
				// reads its coordinates. The keys are the same labels as in objectmap, so the
				// loader can match them.
				vertexinfo.put(entry.getValue(), new ViewVertex.Wrapper((ViewVertex)viewgraph.getView(entry.getKey())));
      }
      edgeinfo = new HashMap();
      for (Iterator it=edgemap.entrySet().iterator();it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				edgeinfo.put(entry.getValue(), new ViewEdge.Wrapper((ViewEdge)viewgraph.getView(entry.getKey())));
      }
    }

    // write the object maps using an XMLManager which makes pretty XML for them
    XMLManager man = new XMLManager();

    out.write("<vertices>\n");
    man.write(out, objectmap);
    out.write("</vertices>\n");

    out.write("<edges>\n");
    man.write(out, edgeobjectmap);
    out.write("</edges>\n");

    // write viewinfo

    if (viewgraph!=null) {
      // Empty view sections are omitted. loadXML then substitutes default wrappers.
      if (vertexinfo.size()!=0) {
				out.write("<viewvertexinfo>\n");
				man.write(out, vertexinfo);
				out.write("</viewvertexinfo>\n");
      }
      if (edgeinfo.size()!=0) {
				out.write("<viewedgeinfo>\n");
				man.write(out, edgeinfo);
				out.write("</viewedgeinfo>\n");
      }

      out.write("<viewgraphinfo>\n");
      man.write(out, new ViewGraph.Wrapper(viewgraph));
      out.write("</viewgraphinfo>\n");
    }

    out.write("</graph>\n");
    // Flushes but leaves the Writer open for the caller.
    out.flush();
  }

  ////////////////////////////////////////////////////////////////////////////
  // the following methods work on record files

  /**
  This static method implements loading a Graph from two sets of files containing the objects
  in the model.

  @param graph the Graph object to load the model into 
  @param vertexfiles file names containing the objects of the Vertexes (not ViewVertexes).
  @param vertexclasses the Java classes of the objects inside the Vertexes
         that we are loading.  There must be a one-to-one correspondance between
         the entries in this array and the <code>vertexfiles</code> array.
  @param edgefiles file names containing the objects of the Edges (not ViewEdges).
  @param edgeclasses the Java classes of the objects inside the Edges
         that we are loading.  There must be a one-to-one correspondance between
         the entries in this array and the edgefiles array.
  @param viewvertexfiles the file containing the view information of the vertexes, may be <code>null</code>.
  @param viewedgefiles the file containing the view information of the edges, may be <code>null</code>.
  @param viewgraph a ViewGraph object into which the view properties of the vertexes
         and edges of the <code>graph</code> should be loaded, may be <code>null</code>.
  @param viewgraphfiles the file from which we can load the ViewGraph properties, may be <code>null</code>.
  */
  public static Graph load(Graph graph,
		    String vertexfiles[], Class vertexclasses[],
		    String edgefiles[], Class edgeclasses[],
		    String viewvertexfiles,
		    String viewedgefiles,
		    ViewGraph viewgraph,
		    String viewgraphfiles)
      throws IOException, ClassNotFoundException
  {
    // load the vertex objects
    Map vertexobjects = new HashMap();
    RecordManager man;
    // vertexclasses must have at least as many entries as vertexfiles. When IDs repeat across
    // files, the later file wins in putAll.
    for (int i=0;i<vertexfiles.length;i++) {
      man=new RecordManager(vertexclasses[i]);
      vertexobjects.putAll(man.readFileWithIDs(vertexfiles[i]));
    }
    
    createVertices(vertexobjects, graph);

    // load the edge objects
    Map edgeobjects = new HashMap();
    for (int i=0;i<edgefiles.length;i++) {
      man=new RecordManager(edgeclasses[i]);
      edgeobjects.putAll(man.readFileWithIDs(edgefiles[i]));
    }

    createEdges(edgeobjects, vertexobjects, graph);

    Logger.global.finest("vertices : "+vertexobjects.size() + "\n  Edges : "+edgeobjects.size());
    // now read in the vertices
    Iterator i = vertexobjects.values().iterator();
    Vertex n;
    Edge e;

    while (i.hasNext()) {
      n = (Vertex)i.next();
      graph.add(n);
    }

    // now read in the edges
    i = edgeobjects.values().iterator();
    while (i.hasNext()) {
      e = (Edge)i.next();
      graph.add(e);
    }

    // if there is a viewgraph, then try to read the viewproperties of the nodes

    if (viewgraph!=null) {
      // Missing or unreadable view files do not abort loading. Elements without stored view info
      // get default wrappers.
      Map viewinfo = readViewVertexInfo(viewvertexfiles, vertexobjects, viewgraph);
      viewinfo.putAll(readViewEdgeInfo(viewedgefiles, edgeobjects, viewgraph));
      viewgraph.setModel(graph, viewinfo);
      
      try {
	if (viewgraphfiles!=null)
	  readViewGraphInfo(viewgraphfiles, viewgraph);
      }
      catch(IOException exc) {
	Logger.global.info("Did not find ViewGraph information.");
      }
    }
   
    return graph;
  }

  protected static Map readViewVertexInfo(String viewvertexfiles, Map vertexobjects, ViewGraph viewgraph)
      throws IOException
  {
    // initialize to empty map
    Map viewinfo = new HashMap(vertexobjects.size());
    Map viewvertexes=null;
    
    RecordManager man;
    
    if (viewvertexfiles!=null) {
      try {
	// loadClass with false returns the component type, so this is the ViewVertex.Wrapper class
	// itself. It is resolved once and cached in the static field.
	Class vvwwc = viewVertexWrapperClass;
	if (vvwwc==null) {
	  vvwwc = loadClass("[Ldkfz.collections.graph.view.ViewVertex$Wrapper;", false);
	  viewVertexWrapperClass=vvwwc;
	}
	man = new RecordManager(vvwwc,
				1);
	// Any failure reading the view file is reported and then treated as no view information.
	viewvertexes=man.readFileWithIDs(viewvertexfiles);
      }
      catch(FileNotFoundException exc) {
	Logger.global.warning("Visual Vertex information file not found (" + viewvertexfiles + ')');
      }
      catch(IOException exc) {
	System.err.println(exc.toString() + 
				   "\n    IOException while reading visual  information for vertices \n    from file " + 
				   viewvertexfiles + "." +
				   "\n    Loading will continue anyway.");
      }  
      catch(Exception exc) { // general problem reading something here
	exc.printStackTrace();
	System.err.println("Exception while reading visual information for vertices \n" +
			   "from file " + viewvertexfiles + "." +
			   "\nLoading will continue anyway.");
      }
    }

    if (viewvertexes==null) viewvertexes = new HashMap();

    Iterator i = vertexobjects.entrySet().iterator();
    {
      Map.Entry entry;
      Vertex v;
      ViewVertex.Wrapper wrapper;
      while (i.hasNext()) {
	entry = (Map.Entry)i.next();
	v = (Vertex)entry.getValue();
	wrapper = (ViewVertex.Wrapper)viewvertexes.get(entry.getKey());
	if (wrapper==null) wrapper=new ViewVertex.Wrapper();
	viewinfo.put(v, wrapper.toView(viewgraph, v));
      }
    }
    
    return viewinfo;
  }

  protected static Map readViewEdgeInfo(String viewedgefiles, Map edgeobjects, ViewGraph viewgraph)
      throws IOException, ClassNotFoundException
  {
    // initialize to empty map
    Map viewinfo = new HashMap(edgeobjects.size());
    Map viewedges = null;
    
    RecordManager man;
    
    if (viewedgefiles!=null) {
      try {
	// The ViewEdge.Wrapper class is resolved once and cached, like the vertex wrapper class.
	Class vewwc = viewEdgeWrapperClass;
	if (vewwc==null) {
	  vewwc = loadClass("[Ldkfz.collections.graph.view.ViewEdge$Wrapper;", false);
	  viewEdgeWrapperClass=vewwc;
	}
	man = new RecordManager(vewwc,
							  1);
	// Any failure reading the view file is reported and then treated as no view information.
	viewedges=man.readFileWithIDs(viewedgefiles);
      }
      catch(FileNotFoundException exc) {
	Logger.global.warning("Visual Edge information file not found (" + viewedgefiles + ')');
      }
      catch(IOException exc) {
	System.err.println(exc.toString() + 
				   "\n    IOException while reading visual  information for edges \n    from file " + 
				   viewedgefiles + "." +
				   "\n    Loading will continue anyway.");
      }  
      catch(Exception exc) { // general problem reading something here
	exc.printStackTrace();
	System.err.println("Exception while reading visual information for edges \n" +
			   "from file " + viewedgefiles + "." +
			   "\nLoading will continue anyway.");
      }
    }

    if (viewedges==null) viewedges = new HashMap();

    Iterator i = edgeobjects.entrySet().iterator();
    {
      Map.Entry entry;
      Edge e;
      ViewEdge.Wrapper wrapper;
      while (i.hasNext()) {
	entry = (Map.Entry)i.next();
	e = (Edge)entry.getValue();
	wrapper = (ViewEdge.Wrapper)viewedges.get(entry.getKey());
	if (wrapper==null) wrapper=new ViewEdge.Wrapper();
	viewinfo.put(e, wrapper.toView(viewgraph, e));
      }
    }
    
    return viewinfo;
  }

  public static void save(Graph graph,
		    String vertexfiles[], Class vertexclasses[],
		    String edgefiles[], Class edgeclasses[],
		    String viewvertexfiles,
		    String viewedgefiles,
		    ViewGraph viewgraph,
		    String viewgraphfiles)
      throws IOException
  {
    // first assign labels to the vertexes
    Map vertexlabels = new HashMap();
    Vertex n;
    int i=0;
    // Labels use the same scheme as saveXML, and they are also the IDs written to the record
    // files.
    for(Iterator it=graph.getVertices().iterator(); it.hasNext();  ) {
      n=(Vertex)it.next();
      vertexlabels.put(n, new StringBuffer("Vertex").append(i).toString());
      i++;
    }


    // then walk over all edges and put them in the zillion bags that we have to
    // serialize to by class:

    Map[] edgebags = new Map[edgeclasses.length];
    
    Edge e;
    String v1,v2,label;
    Object o;
    boolean classfound;
    Map viewedgeobjects=new HashMap();

    for(Iterator it=graph.getEdges().iterator(); it.hasNext();  ) {
      e=(Edge)it.next();
      v1=(String)vertexlabels.get(e.getFromVertex());
      v2=(String)vertexlabels.get(e.getToVertex());
      o=e.getObject();

      classfound=false;
      // Only the first class in edgeclasses that accepts the object is used. Order the array so
      // more specific classes come before their supertypes.
      for (int j=0;j<edgeclasses.length;j++) {
	if (edgeclasses[j].isInstance(o)) {
	  classfound=true;
	  if (edgebags[j]==null) {
	    edgebags[j] = new HashMap();
	  }
	  label = new StringBuffer().append(v1).append(", ").append(v2).toString();
	  edgebags[j].put(label, o);
	  if (viewgraph!=null && viewedgefiles!=null) {
	    // prepare the viewedges for serializing.
	    // we directly use the labels
	    viewedgeobjects.put(label, new ViewEdge.Wrapper((ViewEdge)
							 viewgraph.getView(e)));
	  }
	  break;
	}
      }
      // Files are written only after both sorting loops, so an unknown class aborts before any
      // file is touched.
      if (classfound==false) throw new IllegalStateException("Object inside Edge is of unknown Class: " +
							     o.getClass().getName());
    }

    // now sort the vertex objects by classes
    Map[] vertexbags = new Map[vertexclasses.length];

    Object obj;
    Map viewvertexobjects=new HashMap();
    for(Iterator it=vertexlabels.entrySet().iterator(); it.hasNext();  ) {
      Map.Entry pair=(Map.Entry)it.next();
      n=(Vertex)pair.getKey();
      obj=n.getObject();
      classfound=false;
      for (int j=0;j<vertexclasses.length;j++) {
	if (vertexclasses[j].isInstance(obj)) {
	  classfound=true;
	  if (vertexbags[j]==null) vertexbags[j] = new HashMap();
	  vertexbags[j].put(pair.getValue(), obj);
	  // View wrappers are only collected when their file will be written, and they are keyed by
	  // the same labels as the object bags.
	  if (viewgraph!=null && viewvertexfiles!=null) {
	    // prepare the viewvertexes for serializing.
	    // we directly use the labels
	    viewvertexobjects.put(pair.getValue(), new ViewVertex.Wrapper((ViewVertex)
							 viewgraph.getView(n)));
	  }
	  break;
	}
      }
      if (classfound==false) throw new IllegalStateException("Object inside Vertex is of unknown Class: " +
							     obj.getClass().getName());
    }

    // now all the objects are sorted out by classes.
    // we also have the view wrappers.

    for(int j=0;j<vertexclasses.length;j++) {
      // Empty bags are still written, so each listed file is rewritten even when no object has
      // that class.
      if (vertexbags[j]==null) vertexbags[j] = new HashMap();
      RecordManager man = new RecordManager(vertexclasses[j]);
      man.setDontWriteDefaults(true);
      // vertexfiles must have at least as many entries as vertexclasses, matched by index.
      man.writeFileWithIDs(vertexfiles[j], vertexbags[j]);
    }
    for(int j=0;j<edgeclasses.length;j++) {
      if (edgebags[j]==null) edgebags[j] = new HashMap();
      RecordManager man = new RecordManager(edgeclasses[j]);
      man.setDontWriteDefaults(true);
      man.writeFileWithIDs(edgefiles[j],edgebags[j]);
    }
    
    if (viewgraph!=null) {
      // the wrapper classes are resolved lazily from the names of their array classes
      if (viewvertexfiles!=null) {
	Class vvwwc = viewVertexWrapperClass;
	if (vvwwc==null) {
	  vvwwc = loadClass("[Ldkfz.collections.graph.view.ViewVertex$Wrapper;", false);
	  viewVertexWrapperClass=vvwwc;
	}
	new RecordManager(vvwwc, 1).writeFileWithIDs(viewvertexfiles,
							      viewvertexobjects);
      }

      if (viewedgefiles!=null) {
	Class vewwc = viewEdgeWrapperClass;
	if (vewwc==null) {
	  vewwc = loadClass("[Ldkfz.collections.graph.view.ViewEdge$Wrapper;", false);
	  viewEdgeWrapperClass=vewwc;
	}
	new RecordManager(vewwc, 1).writeFileWithIDs(viewedgefiles,
							      viewedgeobjects);
      }
      if (viewgraphfiles!=null)
	writeViewGraphInfo(viewgraphfiles, viewgraph);
    }
  }

  // cached wrapper classes, resolved from the names of their array classes
  static Class viewVertexWrapperClass;
  static Class viewEdgeWrapperClass;
  static Class viewGraphWrapperClass;
  
  /** reads graph information into a ViewGraph from a record file.
  @param viewgraphfiles the file from which the ViewGraph properties are read.
  @param viewgraph The viewgraph into which the read properties are put.
   * @throws IOException
   */
  private final static void readViewGraphInfo(String viewgraphfiles, ViewGraph viewgraph)
      throws IOException
  {
    try {
      Class vgwc = viewGraphWrapperClass;
      if (vgwc==null) {
	vgwc = loadClass("[Ldkfz.collections.graph.view.ViewGraph$Wrapper;", false);
	viewGraphWrapperClass=vgwc;
      }
      Collection records = new RecordManager(vgwc, 1).readFile(viewgraphfiles);
      // An empty file leaves viewgraph unchanged, and only the first record is applied. Read
      // errors are logged, never rethrown.
      if (records.size()==0) return;
      ViewGraph.Wrapper wr = (ViewGraph.Wrapper)records.iterator().next();
      wr.putProperties(viewgraph);
    }
    catch(FileNotFoundException exc) {
      Logger.global.warning("Visual Graph information file not found (" + viewgraphfiles + ')');
    }
    catch(IOException exc) {
      Logger.global.warning(exc.toString() + 
				   "\n    IOException while reading visual  information for the graph \n    from file " + 
				   viewgraphfiles + "." +
				   "\n    Loading will continue anyway.");
    }  
    catch(Exception exc) { // general problem reading something here
      exc.printStackTrace();
      Logger.global.warning("Exception while reading visual information for graph \n" +
			   "from file " + viewgraphfiles + "." +
			   "\nLoading will continue anyway.");
    }
  }

  /** writes a copy of the graph view properties into a file so
  * that it can later be reloaded.
  * @param viewgraph the ViewGraph whose properties are written.
  */
  private final static void writeViewGraphInfo(String viewgraphfiles, ViewGraph viewgraph)
  throws IOException
  {
    Class vgwc = viewGraphWrapperClass;
    if (vgwc==null) {
      vgwc = loadClass("[Ldkfz.collections.graph.view.ViewGraph$Wrapper;", false);
      viewGraphWrapperClass=vgwc;
    }
    // Exactly one wrapper record is written, matching the single record read back by
    // readViewGraphInfo.
    new  RecordManager(vgwc, 1).writeFile(viewgraphfiles,
					       Collections.singleton(new ViewGraph.Wrapper(viewgraph)));
  }

  /** uses the plain <code>Class.forName()</code>, but
  * transforms errors into unchecked exceptions of class <code>NoClassDefFoundError</code>
  * @param array if this flag is <code>false</code>, the return will be the component
  * type of the array class named <code>classname</code>, else it is the class
  * named <code>classname</code> itself.
  */
  static Class loadClass(final String classname, final boolean array) {
    Class clazz;
    try {
      clazz=Class.forName(classname);
      if (!array) clazz=clazz.getComponentType();
      return clazz;
    }
    catch(ClassNotFoundException exc) {
      // initCause returns Throwable, hence the cast. The unchecked error spares callers from
      // declaring ClassNotFoundException.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(exc);
    }
  }
}
