package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Graph;
import dkfz.collections.graph.Vertex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Places vertices on a grid of boolean cells, one vertex per cell, then maps the occupied bounding
 * box onto width x height.
 */
public class RandomNetLayouter implements GraphLayouter {

	public static final boolean verbose = false;

	public static final int LOCATE_DEEP = 0;
	public static final int LOCATE_BROAD = 1;

	private int locationMethod;

	private Set placedVertices;
	private ViewGraph view;
	private Graph graph;

	/**
	 * places[x][y] becomes true once a vertex occupies that cell; the grid is size x size.
	 */
	private boolean places[][];
	private String[][] occupants;

	private int size; // size of array places
	int numberOfVertices;

	// Random start positions lie in a square of side sqr around the center
	// of the placement area. The vertex _positions_ will then later be
	// re-scaled to fit the drawing area.
	private double alignment;
	private double sqr; // approx. dimensions of allowed placement area.

	private int width, height;

	// dx, dy specify the locations to be checked by placeAdjacentVertex() when placing the
	// next vertex. If all locations are occupied, the vertex cannot be placed
	// around those neighboring vertices. If a vertex has more edges than
	// there are entries in dx/dy, layout() refuses to render the graph.
	private int[] dx;
	private int[] dy;

	/* Implementation of Graphlayouter interface */

	public void layout(ViewGraph view)
	{
		graph = view.getModel();
		this.view = view;
		numberOfVertices = graph.getVertices().size();
		size = 2 * numberOfVertices; // twice as many places as there are vertices
		sqr = Math.sqrt(size);
		// With 8 vertices, size is 16, sqr is 4 and alignment is 6, so random starts fall in cells
		// 6 to 9 on each axis. size/2 is integer division.
		alignment = (size / 2) - (sqr / 2);
		int max = 0;
		Vertex v = null;
		Iterator it = graph.getVertices().iterator();
		while (it.hasNext()) {
			Vertex candidate = (Vertex) it.next();
			int n = graph.getAdjacentEdges(candidate).size();
			if (n > max) {
				max = n;
				v = candidate;
			}
		}
		// Neighbours can only go around a vertex at the dx/dy offsets, so a degree above dx.length
		// aborts the whole layout with no rescale or repaint.
		if (max > dx.length) {
			Logger.global.warning("Sorry, but I can't render Graphs with more than\n"
					+ dx.length + " edges per vertex.\n"
					+ "Max. number of edges per vertex is: " + max + "\n"
					+ "vertex is " + v
					+ "To render this graph, increase the length of the dx[] and dy[] arrays\n"
					+ "to specify where the additional vertices shall be placed.");
			return;
		}
		else {
			Logger.global.info("Maximum number of edges per vertex is: " + max);
		}
		placedVertices = new HashSet(numberOfVertices);
		Logger.global.info("Size of placement area: " + size);
		places = new boolean[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				places[i][j] = false;
			}
		}

		occupants = new String[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				occupants[i][j] = "";
			}
		}
		// Round 0 starts with v, the vertex of highest degree, at the grid center. iter is not
		// advanced then, so v comes up again later and is skipped as already placed.
		int i = 0;
		Vertex startVertex = null;
		Iterator iter = graph.getVertices().iterator();
		while (iter.hasNext()) {
			if (i == 0) {
				startVertex = v;
			} else {
				startVertex = (Vertex) iter.next();
			}
			if (placedVertices.contains(startVertex)) {
				continue;
			}
			Logger.global.info("\n\n Placement round " + i + " -> starting placement with vertex " + startVertex);
			boolean ok = false;
			try {
				// Retries with fresh random cells until the vertex is placed. i counts attempts,
				// not vertices, so only the very first attempt uses the center.
				do {
					int place_x, place_y;
					if (i == 0) {
						place_x = size / 2;
						place_y = size / 2;
					} else {
						//1st placement is in the center.
						place_x = (int) (Math.random() * sqr + alignment);
						place_y = (int) (Math.random() * sqr + alignment);
					}
					i++;
					Logger.global.finest("Trying to place Vertex " + startVertex + " at " + place_x + ", " + place_y);

					// placement of vertices
					if (locationMethod == LOCATE_DEEP)
					{
						// DEEP puts the vertex in a free cell next to (place_x, place_y), not on
						// it.
						ok = deepLocation(startVertex, place_x, place_y);
						Logger.global.finest("Successful: " +ok);
					} else if (locationMethod == LOCATE_BROAD) {
						//							 Try to place the vertex at position x,y;
						boolean success = setLocation(startVertex, place_x, place_y);
						Logger.global.finest("Successful: " +success);
						// BROAD puts the vertex exactly on the random cell. Its neighbours are
						// placed only if that cell was free.
						if (success) {
							ok = true;
							broadLocation(startVertex);
						}
					}
				}
				while (!ok);
			}
			catch (Exception ex) {
				// An exception, such as IndexOutOfBoundsException from setLocation, ends work on
				// this vertex only, and the loop moves on to the next one.
				ex.printStackTrace();
			}
		}
		Logger.global.info("Finished placement, now rescaling: ");
		rescale();
		Logger.global.info("Finished placing vertices.");
		view.repaint();
	}

	/**
	 * Depth first: places the vertex next to (x, y), then recursively places each unplaced
	 * neighbour next to it. Recursion can be as deep as the number of vertices. Returns false only
	 * if the vertex itself found no free cell. Neighbours that fail are left for the random starts
	 * in layout().
	 */
	private final boolean deepLocation(Vertex vertex, int x, int y)
	{

		// Try to place the vertex next to position x,y;
		if (!placeAdjacentVertex(vertex, x, y)) {
			Logger.global.finest(" Placement was unsuccessful. ");
			return false;
		}
		Logger.global.finest("-> success.\n");

		// now, place all adjacent vertices next to
		// the vertex.
		Logger.global.finest("graph is " + graph+ " vertex is " + vertex);
		Collection c = graph.getAdjacentEdges(vertex);
		Logger.global.finest("adjacent edges are " + c);
		Iterator iter2 = c.iterator();
		while (iter2.hasNext())
		{
			Edge e = (Edge) iter2.next();
			Vertex toV = e.getToVertex();
			Vertex fromV = e.getFromVertex();
			Vertex adjacentVertex;
			if (vertex.equals(fromV)) {
				adjacentVertex = toV;
			} else {
				adjacentVertex = fromV;
			}
			Logger.global.finest(vertex + "Found adjacent vertex " + adjacentVertex);
			if (!placedVertices.contains(adjacentVertex))
			{
				// View coordinates are still grid cells here, because rescale() runs only after
				// all placement.
				ViewVertex vv = (ViewVertex)view.getView(vertex);
				deepLocation(adjacentVertex, (int) vv.getX(), (int) vv.getY());
			}
			else
			{
				// a position was already determined for the vertex adjacentVertex
				Logger.global.finest(" << already placed before.");
			}
		}
		return true;
	}

	/**
	 * Breadth first: all unplaced neighbours go around the vertex before any of them gets its own
	 * neighbours. A neighbour with no free cell is skipped here and later gets a random start from
	 * layout().
	 */
	private final void broadLocation(Vertex vertex) {
		// try placing all adjacent vertices directly around the current vertex.
		// only for those vertices that are not yet placed.

		// to be recursively called with all vertices newly to be placed
		Iterator iter2 = graph.getAdjacentEdges(vertex).iterator();
		List newlyDone = new LinkedList();

		while (iter2.hasNext())
		{
			Edge e = (Edge) iter2.next();
			Logger.global.finest(vertex + ": found adjacent edge " + e);
			Vertex toV, adjacentVertex, fromV;
			toV = e.getToVertex();
			fromV = e.getFromVertex();
			if (vertex.equals(toV)) {
				adjacentVertex = fromV;
			} else {
				adjacentVertex = toV;
			}
			Logger.global.finest(vertex + ": found adjacent vertex " + adjacentVertex);
			if (!placedVertices.contains(adjacentVertex))
			{
				// Try placing the adjacentVertex around the location of the current vertex
				// in view.
				ViewVertex vv = (ViewVertex)view.getView(vertex);
				boolean myPlace = placeAdjacentVertex(adjacentVertex, vv.getX(), vv.getY());
				if (myPlace) {
					Logger.global.finest(" -> placed at location " + vv.getX() + ", " + vv.getY());
					newlyDone.add(adjacentVertex);
				} else {
					Logger.global.finest(" -> unsuccessful in placing " + adjacentVertex +
										" -> not placing vertices adjacent to that vertex either.");
				}
			}
			else
			{
				// a position was already determined for the vertex adjacentVertex
				Logger.global.finest(" << already placed before.");
			}
		}
			// Recursively place the neighbours of all vertices that were
			// successfully placed now.
			Iterator iter3 = newlyDone.iterator();
			while (iter3.hasNext()) {
				Vertex newVertex = (Vertex)iter3.next();
				Logger.global.finest(" recursive call: " + newVertex);
				broadLocation(newVertex);
			}
	}


	/**
	 * Place vertex in view at location x, y
	 * @param vertex The vertex to place
	 * @param x x location
	 * @param y y location
	 * @return true, if placement was possible, false if that location
	 * is already taken by another vertex.
	 */
	private final boolean setLocation(Vertex vertex, double x, double y) {
		ViewVertex vv = (ViewVertex)view.getView(vertex);
		// Coordinates are cast to int cells. Values outside 0..size-1 throw instead of returning
		// false.
		if (x >= places.length || x < 0) throw new IndexOutOfBoundsException("x has wrong value: " + x);
		if  (y >= places[0].length || y < 0) throw new IndexOutOfBoundsException("y has illegal value: " + y);
		// Try to place the vertex at position x,y;
		if (places[(int)x][(int)y])
		{
			Logger.global.warning("Place " + x + ", " + y + " already taken by " + occupants[(int)x][(int)y]);
			return false;
		}
		else
		{
			// place it.
			Logger.global.finest("Message from setLocation(): Placing vertex " + vertex +
								" at location " + x + ", " + y);
			vv.setX(x);
			vv.setY(y);
			places[(int)x][(int)y] = true;
			// layout() and both locators check placedVertices to skip vertices, so it must change
			// together with places.
			placedVertices.add(vertex);
		}
		return true;
	}

	// check whether we can place the vertex somewhere
	// around x, y
	private final boolean placeAdjacentVertex(Vertex vertex, double x, double y) {
		boolean found = false;
		int loc = 0;
		// find a location that is not yet occupied.
		for (loc = 0; loc < dx.length; loc++) {
			// Offsets are tried in array order and the first free in-grid cell wins, so the dx/dy
			// order sets the placement preference.
			if ((x + dx[loc] >= size ) ||
				(x + dx[loc] < 0) ||
				(y + dy[loc] >= size) ||
				(y + dy[loc] < 0)
			  ) {
				continue;
			}
			if (!places[(int)(x + dx[loc])][(int)(y + dy[loc])]) {
				found = true;
				break;
			}
		}
		if (!found)
		{
			Logger.global.warning("Could not place " + vertex + " because all possible places were taken");
			// calling method will have to find another place.
			return false;
		} else {
			// found guarantees a free in-range cell, so setLocation is expected to succeed here.
			boolean ok = setLocation(vertex, x + dx[loc], y + dy[loc]);
			if (!ok) {
				Logger.global.warning("**** this should not happen ****");
			}
			return ok;
		}
	}

	private final void printPlaces(){
		final String sep = ", ";
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				System.out.print(places[i][j] + sep);
			}
			System.out.println("");
		}
	}

	/**
	 * Maps the bounding box of occupied cells, widened by 10% on each side (by one cell where all
	 * occupied cells share one column or row), onto 0..width and 0..height. The box always includes
	 * the grid center, even if no vertex sits there.
	 */
	private final void rescale() {
		double xmax, xmin, ymax, ymin;
		xmin = (size/2);
		xmax = (size/2);
		ymin = xmax;
		ymax = xmax;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (places[i][j]) {
					if (i > xmax) {
						xmax = i;
					}
					if (i < xmin) {
						xmin = i;
					}
					if (j > ymax) {
						ymax = j;
					}
					if (j < ymin) {
						ymin = j;
					}
				}
			}
		}
		Logger.global.finest("xmin = " + xmin + "  " + "xmax = " + xmax);
		Logger.global.finest("ymin = " + ymin + "  " + "ymax = " + ymax);
		double dxx = xmax - xmin;
		double dyy = ymax - ymin;
		// Dont use up the whole space
		double dxxx = (dxx == 0) ? 1 : 0.1 * dxx; //TBD - make dynamic, like to node size
		double dyyy = (dyy == 0) ? 1 : 0.1 * dyy;
		dxx = dxx + 2 * dxxx;
		dyy = dyy + 2 * dyyy;
		double xminn = xmin - dxxx;
		double xmaxx = xmax + dxxx;
		double yminn = ymin - dyyy;
		double ymaxx = ymax + dyyy;
		// Example: xmin 6 and xmax 10 give dxx 4.8 and xminn 5.6, so a vertex in column 6 lands at
		// 0.4 * width / 4.8, about 0.083 * width.
		double scaleX = width/dxx;
		double scaleY = height/dyy;
		Iterator it = graph.getVertices().iterator();
		try {
			while (it.hasNext()) {
				ViewVertex v = (ViewVertex)view.getView((Vertex)it.next());
				double x = v.getX();
				double y = v.getY();
				v.setX(((x - xminn) * scaleX));
				v.setY(((y - yminn) * scaleY));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set the neighbour positions. With this, you specify
	 * at which locations a vertex shall be placed next to others.
	 * After placing each vertex, all the locations specified here are
	 * checked for whether they are free. If one location is free,
	 * the next vertex is placed there. If all locations are occupied,
	 * no vertex will be placed immediately around the current vertex,
	 * but rather somewhere else.
	 * <BR>Note: The length of the x and y arrays have to be equal.
	 * @param dxx the array of relative x positions
	 * @param dyy the array of relative y positions
	 */
	public void setNeighbourPositions(double[] dxx, double dyy[]) {
		if (dxx.length != dyy.length) {
			throw new IllegalArgumentException("dx and dy must have the same length.");
		}
		// Offsets are truncated to int cells, so 1.7 becomes 1. The array length also caps the
		// vertex degree that layout() accepts.
		dx = new int[dxx.length];
		dy = new int[dxx.length];
		for (int i = 0; i < dxx.length; i++) {
			dx[i] = (int)dxx[i];
			dy[i] = (int)dyy[i];
		}
	}

	/**
	 * Set the location method. If you choose LOCATE_DEEP, vertices
	 * will be placed adjacent (deep) to each other. This is, vertices that
	 * have no direct contact to the current vertex may be located somewhere in the vicinity.
	 * If you choose LOCATE_BROAD, all the vertices adjacent to the current
	 * vertex will be directly placed around that node.
	 */
	public void setLocationMethod(int locAdj) {
		locationMethod = locAdj;
	}

	/**
	 * width and height of 1 make rescale() produce coordinates in the unit square.
	 */
	private final void init()
	{
		// default: place deep
		locationMethod = LOCATE_DEEP;

		// default for neighbour placement:
		// directly around the current vertex.
		width = 1;
		height = 1;

		// Offsets in trial order: 0-3 are the direct neighbours (0,1), (1,0), (-1,0), (0,-1); 4-7
		// are the diagonals; 8-15 are knight-move cells such as (1,2) and (2,1). Unset entries
		// stay 0.
		dx = new int[16];
		dx[1] = 1;
		dx[2] = -1;
		dx[4] = 1;
		dx[5] = -1;
		dx[6] = 1;
		dx[7] = -1;
		dx[8] = 1;
		dx[9] = -1;
		dx[10] = 2;
		dx[11] = -2;
		dx[12] = 1;
		dx[13] = -1;
		dx[14] = 2;
		dx[15] = -2;

		dy = new int[16];
		dy[0] = 1;
		dy[3] = -1;
		dy[4] = 1;
		dy[5] = 1;
		dy[6] = -1;
		dy[7] = -1;
		dy[8] = 2;
		dy[9] = 2;
		dy[10] = 1;
		dy[11] = 1;
		dy[12] = -2;
		dy[13] = -2;
		dy[14] = -1;
		dy[15] = -1;
	}

	public RandomNetLayouter()
	{
		init();
	}

}
