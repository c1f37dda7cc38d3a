/*
 * Runs the same checks on GraphImpl and ListGraph through the Graph interface. Each graph makes
 * its vertices and edges with its own factory, and a listener records the event ids so the test
 * can check which events adds and removes fire.
 */
package dkfz.collections.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Adds and removes vertices and edges of GraphImpl and ListGraph, asks for neighbours and
 * listens to the changes.
 */
public class GraphTest {

  @Test public void addRemoveNeighboursEvents() {
    Graph[] graphs = { new GraphImpl(), new ListGraph() };
    for (int k = 0; k < graphs.length; k++) {
      Graph g = graphs[k];
      final List ids = new ArrayList();
      g.addGraphListener(new GraphListener() {
        public void graphChanged(GraphEvent ge) { ids.add(Integer.valueOf(ge.getID())); }
      });
      GraphFactory f = g.getGraphFactory();
      Vertex a = f.createVertex("a"), b = f.createVertex("b"), c = f.createVertex("c");
      Edge ab = f.createEdge(a, b, "ab");
      // These edges bring their vertices along: the last event is MULTI_ADD, and a then has one
      // outgoing and one incoming edge.
      assertTrue(g.add(ab));
      assertTrue(g.add(f.createEdge(c, a)));
      assertEquals(Integer.valueOf(GraphEvent.MULTI_ADD), ids.get(ids.size() - 1));
      assertEquals(b, ((Edge)g.getFromEdges(a).iterator().next()).getToVertex());
      assertEquals(c, ((Edge)g.getToEdges(a).iterator().next()).getFromVertex());
      assertEquals(2, g.getAdjacentEdges(a).size());
      ids.clear();
      assertTrue(g.remove(ab));
      // Removing a also removes its remaining edge c to a as a single MULTI_REMOVE, while removing
      // the lone edge ab fires EDGE_REMOVED.
      assertTrue(g.remove(a));
      assertEquals(Arrays.asList(Integer.valueOf(GraphEvent.EDGE_REMOVED),
                                 Integer.valueOf(GraphEvent.MULTI_REMOVE)), ids);
      assertEquals(2, g.getVertices().size());
      assertEquals(0, g.getEdges().size());
      assertEquals(0, g.getAdjacentEdges(a).size());
      // A removed vertex can be added again.
      assertTrue(g.add(a));
    }
  }

  @Test public void listGraphTakesVertexWithoutObject() {
    ListGraph g = new ListGraph();
    // The vertex carries no object.
    assertTrue(g.add(g.getGraphFactory().createVertex()));
  }

  @Test public void graphFromEdgesGrowsThroughItsFactory() {
    Vertex a = new VertexImpl("a"), b = new VertexImpl("b");
    // The graph starts with a and b from its edge list; its factory's objects extend it to three
    // vertices.
    GraphImpl g = new GraphImpl(Arrays.asList(new Edge[] { new EdgeImpl(a, b) }));
    assertTrue(g.add(g.getGraphFactory().createEdge(b, g.getGraphFactory().createVertex("c"))));
    assertEquals(3, g.getVertices().size());
  }
}
