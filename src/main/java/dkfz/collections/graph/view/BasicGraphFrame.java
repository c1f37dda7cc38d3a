/*
 * A Swing frame that holds one ViewGraph in a scroll pane and gives it file handling: new empty
 * graphs, XML load and save, import of a multi-file older format, and export of the view as an
 * image. A subclass or caller sets the graph class, object classes, names, file suffixes and
 * painters through the setters before any graph is created. realNewThing, realLoad and importFile
 * each create the model with graphclass.newInstance() and pass the resulting ViewGraph to setView.
 * setView installs it in the scroll pane, rebuilds the GraphController toolbar, adds a resize
 * listener, fills in default painters and binds the view to the FrameData that realSave and
 * printing later read.
 */
package dkfz.collections.graph.view;

import dkfz.cello.gui.JpegPngFileChooser;
import dkfz.collections.graph.Graph;
import dkfz.collections.graph.GraphImpl;
import dkfz.util.ArgsParser;
import dkfz.util.ImageSaver;
import dkfz.util.StringUtils;
import dkfz.util.XMLManager;
import dkfz.util.ui.JLoadSaveFrame;
import dkfz.util.ui.RAbstractAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 *   This class is meant as a wrapper for ViewGraph providing basic usability for Graph developers:
 *   creating, loading, saving, importing old style graphs and exporting images.<br>
 *
 *  This class is supposed to be specialized by the developer of the Graph and for this reason the settings are to be made with the setXXXX() methods.<br>
 *  One would call these methods:
 *   <ul>
 *    <li> setGraphClass() to set the graph class
 *    <li> setVertexobjectclasses(Class[]) passes on the types of the classes expected to be attached to a vertex
 *    <li> setEdgeobjectclasses(Class[]) passing on the types of classes attached to an edge
 *    <li> setXXXXXfilenames() , to set the filenames to be read in from the file system
 *    <li> setVertexobjectnames() / setEdgeobjectnames() the names associated with the objects for the menu items of creation
 *    <li> setXMLFileExtension() to save XML files
 *   </ul>
 *
 *   The visual representation is set with:
 *     <ul>
 *       <li>setEdgePainter() set the display painter for the edge, not to be confused with the mouse event listeners<br>
 *       <li> setVertexPainter()  set the display painter for the vertex, not to be confused with the mouse event listeners<br>
 *     </ul>
 */
public  class BasicGraphFrame extends JLoadSaveFrame
{

protected  JScrollPane scroll;
protected ResizeComponentAdapter resi;
protected ViewGraph view;
/**
 * Must implement Graph and have a public no-argument constructor, because each creation path calls
 * newInstance() on it; setGraphClass enforces only the first rule.
 */
protected Class graphclass = GraphImpl.class;
/**
 * Both painters are applied in setView only when the view has no painter of its own.
 */
protected Painter edgepainter = new ViewGraph.DefaultPainter();
protected Painter vertexpainter = new ViewGraph.DefaultPainter();
/**
 * Handed to GraphController and to ViewGraphUtil.load during import; the setters also register
 * every class with XMLManager.
 */
protected Class[] edgeobjectclasses = new Class[] { Object.class };
protected Class[] vertexobjectclasses = new Class[] { Object.class };

/**
 * Names for the creation menu items, passed to GraphController by position.
 */
protected String[] edgeobjectnames = new String[] { getResource("edge.object.name") };
protected String[] vertexobjectnames = new String[] { getResource("vertex.object.name") };

/**
 * Suffixes for the old-format files, appended to the stripped base path, e.g. "/d/g.ver" gives
 * "/d/g.ver" and "/d/g.edg"; only the first vertex suffix drives the import file filter.
 */
protected String[] vertexfilenames = new String[] { ".ver" };
protected String[] edgefilenames = new String[] { ".edg" };


/**
 * A null suffix makes its getter return a null path instead of base+"null".
 */
protected String viewedgefilename = ".ve";
protected String viewvertexfilename = ".vis";
protected String viewgraphfilename = ".vg";
/**
 * Used by the chooser filter and appendEnding; a null value makes the filter accept every file.
 */
protected String xmlFileExtension = ".ver.xml";

/**
 * Installed by the constructor and also used for Save As.
 */
private javax.swing.filechooser.FileFilter filter = new javax.swing.filechooser.FileFilter()
{
  public final boolean accept( File f )
  {
    if( f.isDirectory() )
      return true;
    if (xmlFileExtension==null) { return true; }
    boolean ok = false;
    // Case-insensitive suffix test: the name must end with the extension, e.g. "a.VER.xml".
    if (f.getName().toUpperCase().endsWith(xmlFileExtension.toUpperCase())) { ok=true; }
    return ok;
  }

  public final String getDescription()
  {
    // Gives e.g. "<graph name> <files name> (*.ver.xml)" from the resource bundle.
    String name=getResource("graph.name")+" "+getResource("files.name");
    return name+" (*"+xmlFileExtension+')';
  }
};

/**
 * Saves the graph as XML.
 */
protected boolean realSave(FrameData d)
{
	// On any exception the error is printed and false returned, so the caller can tell a failed
	// save.
	String filename = d.getFile().getAbsolutePath();
  try
	{
    // The model comes from the view bound to d by setView, and the layout from the frame's current
    // view.
    ViewGraphUtil.saveXML(((ViewGraph)d.getObject()).getModel(), this.view, filename);
	}
	catch(Exception e)
	{
		e.printStackTrace();
		System.err.println("Error while saving;\nconsult above message  for more information \nand contact the author.");
		return false;
	}
	return true;
}





protected void realNewThing(FrameData filedat)
{
  try
	{
    ViewGraph newView= new ViewGraph();  
    // Any failure here, including a missing no-argument constructor, leaves the current view
    // unchanged.
    newView.setModel((Graph)graphclass.newInstance());
    this.setView(newView, filedat);
	}
	catch(Exception e)
	{
		// The failure reaches the caller, so no frame data is stored for a view that was not set.
		throw new IllegalStateException("Cannot create a new "+graphclass.getName(), e);
  }
}


/**
 * Appends the XML suffix unless it occurs anywhere in the name, e.g. "g" becomes "g.ver.xml" while
 * "g.ver.xml.bak" stays unchanged.
 */
protected String appendEnding(String str)
{
  if (str.indexOf(xmlFileExtension)==-1) {return str+xmlFileExtension;}
 return str;
}


 /**
 * Loads a graph from an XML file.
 */
protected boolean realLoad(FrameData d)
{
	boolean rtn = false;
	
   
  String filename = d.getFile().getAbsolutePath();
	try
	{
		ViewGraph vg = new ViewGraph();

    // A fresh model each time, so nothing from the previous graph carries over.
    Graph graph = (Graph)graphclass.newInstance();

    ViewGraphUtil.loadXML(graph, vg, filename);
    // Registered only after loading, so the view hears the model's later changes but not the load
    // itself.
    graph.addGraphListener(vg);

    // Reached only when loading succeeded, so a failed load keeps the old view and returns false.
    this.setView(vg, d);
    
		rtn = true;
	}
	catch(Exception e)
	{
		e.printStackTrace();
		System.err.println("Error while loading;\nconsult above message  for more information \nand contact the author.");
	}
	
	return rtn;
}


/**
* export as image
*/ 
public void export()
{
    
      boolean ok;
     String filename=null;
			// Repeats until a new file is chosen or overwriting is confirmed. Answering No asks
			// for another name, and Cancel, closing the question or a null name aborts the export.
			do
			{
        // Starts in the frame's last used folder.
        JpegPngFileChooser jpegpngexport = new JpegPngFileChooser(null, getPath());
        filename = jpegpngexport.getFilename(JFileChooser.SAVE_DIALOG);
         
        if (filename==null) { return;}
 				if(!(new File(filename).exists()))  { break; } 
 					
				int n = JOptionPane.showConfirmDialog(this, getResource("question.file.replace"), filename, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				switch(n)
				{
				case JOptionPane.NO_OPTION:
					ok = false;
					break;
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					return;
				// Yes overwrites the file.
				default:
					ok = true;
					break;
				}
			}
			while(!ok);
    
    // Double buffering is turned off before the view paints into the image.
    view.setDoubleBuffered(false);
			// The image takes the frame's size, e.g. an 800x600 frame gives an 800x600 RGB image,
			// whatever the view's own size.
			Dimension dim = getSize();
			BufferedImage img = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			
			// An opaque image, so JPEG can be written as well as PNG; it starts black, so a white
			// background is painted first.
			g.setPaint(Color.white);
			g.fillRect(0, 0, dim.width, dim.height);

			g.setPaint(Color.white);
			view.paintComponent(g);
			
			try
			{
				// A false result is reported as a format without an encoder.
				if(!ImageSaver.write(filename, img))
				{
					JOptionPane.showMessageDialog(this, "Image could not be saved.\nNo encoder for requested format.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			catch(IllegalArgumentException ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, "Image could not be saved.\nNeed file extension.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, "Image could not be saved.\nI/O Error.", "Error", JOptionPane.ERROR_MESSAGE);
			}
}


/**
 * Menu action whose label and settings come from the resource key "menu.file.export".
 */
protected  class ExportAction
 extends RAbstractAction
{
  public ExportAction()
  {
    initFromResourceBundle(BasicGraphFrame.this.getResourceBundle(), "menu.file.export");
  }

 public void actionPerformed(ActionEvent e)
 {
   export();
 }

}


/**
 * Menu action built from the resource key "menu.file.importOld".
 */
protected  class ImportAction
 extends RAbstractAction
{
  public ImportAction()
  {
    initFromResourceBundle(BasicGraphFrame.this.getResourceBundle(), "menu.file.importOld");
  }
 
 public void actionPerformed(ActionEvent e)
 {
   importFile();
 }

}

/**
 * Import a old style graph, objects, view vertex and edges and translate into a new graph.
 */
protected  void importFile()
{
JFileChooser fc;
FileFilter fileFilter = new javax.swing.filechooser.FileFilter()
{

          public final boolean accept( File f )
          {
              if( f.isDirectory() )
                  return true;
              {
              String test=null;
               // Only the first vertex suffix is tested; a null or empty suffix array lets every
               // file through.
               if(vertexfilenames!=null && vertexfilenames.length>0) { test=vertexfilenames[0].toUpperCase(); }
               if (test==null) { return true; }
                boolean ok = false;
                if (f.getName().toUpperCase().endsWith(test)) { ok=true;}
              return ok;
              }
           
          }

          public final String getDescription()
          {
            String name=null;
              if (vertexobjectnames!=null && vertexobjectnames.length>0) { name=vertexobjectnames[0]; }
              if (name==null) {return getResource("graph.name")+" "+getResource("files.name") ; }
              // Example: "Vertex files (*.ver)" from the first object name and first suffix.
              return name+" "+getResource("files.name")+" (*"+vertexfilenames[0]+')';
          }
};
	{
		// Opens in the last used folder when one is known.
		String ps = getPath();
		if(ps == null || ps.length() == 0)
		{
			fc = new JFileChooser();
		}
		else
		{
			fc = new JFileChooser(ps);
		}
		if(fileFilter != null)
		{
			fc.setFileFilter(fileFilter);
			fc.addChoosableFileFilter(fileFilter);
			Logger.global.fine("Added filefilter " + fileFilter.getDescription());
		}
	}
	int r =  fc.showOpenDialog(this);
	// Only Cancel returns here; a chooser without a selection is stopped by the null check below.
	if(r == JFileChooser.CANCEL_OPTION)
	{
		return;
	}

File file=fc.getSelectedFile();
if(file == null)
{
	return;
}

// Stops before touching the current graph when no matching old file is found.
if(!testOldFile(file))
{
	JOptionPane.showMessageDialog(this, getResource("error.file.missing"), file.getAbsolutePath(), JOptionPane.ERROR_MESSAGE);
	return;
}
if(isAsk())
{
	// A false answer keeps the current graph and its frame data.
	if(!checkCurrent(getResource("name.open"), getFrameData()))
	{
		return;
	}
}

FrameData d = createFrameData();
// No file is set, so Save asks for an XML name instead of writing over the old file.
d.setTitle(file.getAbsolutePath());
	
        
{
  
  
      boolean rtn = false;
      // The base path all old-format file names are built from, e.g. "/d/g.ver" gives "/d/g".
      String str= strip(file);
      
      try
      {
        ViewGraph vg = new ViewGraph();

        Graph graph = (Graph)graphclass.newInstance();
        // Each path is base plus suffix, with null suffixes passed on as null.
        ViewGraphUtil.load(graph, getVertexfilenames(str), this.vertexobjectclasses,  getEdgefilenames(str), this.edgeobjectclasses,getViewvertexfilename(str), getViewedgefilename(str), vg, getViewgraphfilename(str));


        graph.addGraphListener(vg);
    
        setView(vg, d);
        
        rtn = true;
      }
      catch(Exception e)
      {
        e.printStackTrace();
        System.err.println("Error while loading;\nconsult above message  for more information \nand contact the author.");
      }
      // A failed import returns here, so the folder is not remembered and no frame data is stored.
      if (!rtn) { return ; } 

  
 
}

setPath(file.getParent());
storeFrameData(d);
}

protected void modifyFileMenu()
{
  // Export goes in first, so inserting Import at 2 pushes it one place further down.
  getFileMenu().insert(new ExportAction() , 5);
  getFileMenu().insert(new ImportAction() , 2);
}
protected int getRecentFilesIndex()
{
   // Offset by the two items modifyFileMenu inserts.
   return 2+super.getRecentFilesIndex();

}

protected String getPropertyFileName()
{
    // Example: with the property unset the file is "./.BasicGraphFrame".
    return System.getProperty("dkfz.cello.home", ".") + "/.BasicGraphFrame";
}




/**
 * Cuts at the last dot of the whole absolute path, so "/d/g.ver" gives "/d/g", but "/a.b/g" gives
 * "/a" when the file name has no dot.
 */
protected String strip(File f)
{
  String str=f.getAbsolutePath();
  int x=str.lastIndexOf('.');
  if (x>-1) {
      str =str.substring(0, x);
  }
  return str;
}
public static void main(String[] args) throws Exception
{
  // Both options default to java.lang.Object; Class.forName throws when a given name cannot be
  // found.
  ArgsParser ap=new ArgsParser("BasicGraphFrame");
  ap.addString(java.lang.Object.class.getName(), "-v", "class for vertex objects");
  ap.addString(java.lang.Object.class.getName(), "-e", "class for edge objects");
  ap.parse(args);
  BasicGraphFrame frame=new BasicGraphFrame();
  frame.setVertexobjectclasses(new Class[] { Class.forName(ap.getString("-v")) });
  frame.setEdgeobjectclasses(new Class[] { Class.forName(ap.getString("-e")) });
  frame.setVisible(true);
}
public BasicGraphFrame()
{
  this("");
}
public BasicGraphFrame(String title)
{
  super(title);
  setFileFilter(filter);
  setUseFilterWithSaveAs(true);
  // The pane stays empty until setView puts a view into it.
  scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  getContentPane().add(scroll, "Center");
}
protected Object createController()
{
    JToolBar tb=getJToolBar();
    if (tb!=null)
    {  
      // After a previous call the last component is that call's controller toolbar, which is
      // removed so repeated setView calls replace the bar instead of stacking bars; the first call
      // adds a separator instead.
      int i= tb.getComponentCount()-1;
      if (!(tb.getComponent(i) instanceof JToolBar)) 
      { tb.addSeparator(); }
      else
      {
          tb.remove(i);
      
      } 
    }
    

    // Reads this.view, so setView must assign the view before calling this method.
    GraphController cont = new GraphController(view, vertexobjectclasses, vertexobjectnames, edgeobjectclasses, edgeobjectnames);
    
	  if(tb != null)
		{
      JToolBar controllerBar=cont.getToolBar();
      controllerBar.setBorder(null);
   

      tb.add(controllerBar);

        tb.revalidate();
		}
    return cont;
}
public void setEdgePainter(Painter edgePainter)
{
  edgepainter=edgePainter;
}
public  void setVertexPainter(Painter vertexPainter)
{
  vertexpainter=vertexPainter;
}

/**
 * Throws ClassCastException for classes that do not implement Graph, leaving the old class in
 * place.
 */
public void setGraphClass(Class graphClass)
{
  if ((  Graph.class.isAssignableFrom(graphClass)))
  {
     graphclass=graphClass;
  } else 
  {
    throw new ClassCastException(graphClass.getName()+" is not instanceof Graph.");
  }
}
public void setEdgeobjectclasses(Class[] classes)
{
  // Copies the array, so later changes to the caller's array have no effect.
  this.edgeobjectclasses=new Class[classes.length];
  for (int i=0;i<classes.length;i++)
  {
    this.edgeobjectclasses[i]=classes[i];
    // objects of this class may be read back from the graph's XML files
    XMLManager.allowClass(classes[i]);
  }
}

public void setVertexobjectclasses(Class[] classes)
{
   this.vertexobjectclasses=new Class[classes.length];
  for (int i=0;i<classes.length;i++)
  {
    this.vertexobjectclasses[i]=classes[i];
    XMLManager.allowClass(classes[i]);
  }
  
}
/**
 * Also changes what the file filter accepts and what appendEnding adds.
 */
public void setXMLFileExtension(String ext) { this.xmlFileExtension=ext; }
public void setVertexfilenames(String[] strs)  
{
   this.vertexfilenames =new String[strs.length];
   for (int i=0;  i<strs.length; i++) { this.vertexfilenames[i]=strs[i];  }
}
public void setEdgefilenames(String[] strs) 
{
   this.edgefilenames =new String[strs.length];
   for (int i=0;  i<strs.length; i++) { this.edgefilenames[i]=strs[i];  } 
}


public void setViewedgefilename(String str) { this.viewedgefilename=str; } 
public void setViewvertexfilename(String str) { this.viewvertexfilename=str; } 
public void setViewgraphfilename(String str) { this.viewgraphfilename=str; } 

public void setEdgeobjectnames(String[] objects) 
{
  this.edgeobjectnames=new String[objects.length];
  for (int i=0;i<objects.length;i++)
  { this.edgeobjectnames[i]=objects[i];

  }
}

public void setVertexobjectnames(String[] objects) 
{
  this.vertexobjectnames=new String[objects.length];
  for (int i=0;i<objects.length;i++)
  { this.vertexobjectnames[i]=objects[i];
  }
}


protected  Class getGraphClass() { return graphclass;}
protected  Class[] getEdgeobjectclasses() { return edgeobjectclasses;  }
protected  Class[] getVertexobjectclasses() { return vertexobjectclasses; }  
protected  String[] getEdgeobjectnames() { return edgeobjectnames;  }
protected  String[] getVertexobjectnames() { return vertexobjectnames;  }
protected  String getViewvertexfilename(String str) { 
   
    if (this.viewvertexfilename==null) { return null; }
    return  str+this.viewvertexfilename; 
 }
protected  String getViewedgefilename(String str) {
    if (this.viewedgefilename==null) { return null; }
   return  str+this.viewedgefilename;   }
protected  String getViewgraphfilename(String str) {
   if (this.viewgraphfilename==null) { return null; }
   return  str+this.viewgraphfilename;     }
/**
 * Example: name "/d/g" with suffixes {".ver", null} gives {"/d/g.ver", null}.
 */
protected  String[] getVertexfilenames(String name) {  
  String[] strs= new String[vertexfilenames.length];
  for (int i=0;i<strs.length;i++)
   {  if (vertexfilenames[i]!=null) { strs[i]=name + vertexfilenames[i]; } else { strs[i]=null; }  }
  return strs; 
}
protected  String[] getEdgefilenames(String name) {  
  String[] strs= new String[edgefilenames.length];
  for (int i=0;i<strs.length;i++)
   {  if (edgefilenames[i]!=null) { strs[i]=name + edgefilenames[i]; } else { strs[i]=null; }  }
  return strs; 
}

protected  String getXMLFileExtension() { return xmlFileExtension;  }

/**
 * The order of steps matters: the view is assigned first because createController reads it, and
 * the frame data is bound last.
 */
public void setView(ViewGraph view, FrameData filedat)
{
    this.view=view;
    // The view is sized at least to the scroll pane, e.g. a 0x0 view in a 500x400 pane becomes
    // 500x400.
    int height=Math.max(this.view.getHeight(), scroll.getHeight());
    int width=Math.max(this.view.getWidth(), scroll.getWidth());
    this.view.setSize(width, height);
    this.view.setPreferredSize(new Dimension(width, height));
    scroll.setViewportView(this.view);
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    GraphController cont = (GraphController) createController();
    view.registerController(cont);

      // The listener for the previous view is removed, so only one ResizeComponentAdapter is ever
      // attached.
      if (resi!=null) { scroll.removeComponentListener(resi);}
      resi= new ResizeComponentAdapter(this.view);
      scroll.addComponentListener(resi);

    if (this.view.getEdgePainter()==null)   { this.view.setEdgePainter(edgepainter, false);  } 
    if (this.view.getVertexPainter()==null) { this.view.setVertexPainter(vertexpainter, false); }
   
    // With no frame data one is created, titled from "name.new" and stored.
    if(filedat == null)
    {
      Logger.global.fine("BasicGraphFrame.setView() reports: had to create new FrameData object because the one that was passed was null.");
      filedat = new FrameData();
      filedat.setTitle(getResource("name.new"));
      storeFrameData(filedat);
    }
    // realSave reads this object back, and printing uses the same component.
    filedat.setObject(this.view);
    filedat.setPrintComponent(this.view);

}

public String getProgramName() {  return "BasicGraphFrame"; }  
public ViewGraph getView() {  return view;  }

/**
 * Returns true when the chosen file's folder holds at least one file whose absolute path contains
 * the chosen path, e.g. for "/d/g.ver" both "/d/g.ver" and "/d/g.ver.bak" match.
 */
protected boolean testOldFile(final File file)
{
	// Directories, files without a parent, and folders that cannot be listed (list returns null)
	// all give false.
	if(file.isDirectory())
	{
		return false;
	}
	final String filename = file.getAbsolutePath();
	if(file.getParentFile() == null)
	{
		return false;
	}
	String names[] = file.getParentFile().list(new FilenameFilter()
	{
		public final boolean accept(File dir, String name)
		{
			File f = new File(dir, name);
			String f1 = f.getAbsolutePath();
			boolean ok = f1.indexOf(filename) != -1;
			return  ok;
		}
	});
	Logger.global.fine("BasicGraphFrame.testOldFile reports: found files that match filter:  \n" + StringUtils.output(names));
	if(names != null && names.length != 0)
	{
		return true;
	} else
	{
		return false;
	}
}
}
