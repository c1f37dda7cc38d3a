package dkfz.collections.graph;

/**
 * Very simple listener class for <code>Graph</code> objects.
 */
public interface GraphListener {
    
    /**
     * Method that is called if some <code>Graph</code> operation is finished.
     * The <code>GraphEvent</code> tells whether vertices, edges or several
     * objects at a time were added or removed; its <code>getID()</code>
     * method identifies the kind of change.
     * @param ge GraphEvent associated with information that a subclass
     *        might want to extract.
     */
    void graphChanged(GraphEvent ge);
    

}
