/*
 * Lays out a graph by spring relaxation on a background thread. layout() copies each vertex's
 * current view position into a Node and takes each edge's current length as its rest length. It
 * then asks the user, through a modal dialog, for a center node, which is pinned at 0.5, 0.5, and
 * starts a thread that calls relax() every 100 ms. Each relax() round moves nodes within the unit
 * square and writes their positions back to the view. A mouse click on the view clears the thread
 * field, which ends the loop.
 */
package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Graph;
import dkfz.collections.graph.Vertex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Spring algorithm graph layouter.
 */
public class Relaxer implements GraphLayouter, Runnable {
	
	final double orig = 400d;

	int nnodes, nedges;
	ViewGraph vg;
	Node center;
	volatile Thread relaxer;
	EEdge edges[];
	Node nodes[];
	MouseListener lis;
	
	public void layout(ViewGraph vg) {
		this.vg = vg;
		Graph g = vg.getModel();
		List edgeList = new ArrayList(g.getEdges());
		List nodeList = new ArrayList(g.getVertices());
		nnodes = nodeList.size();
		nedges = edgeList.size();
		edges = new EEdge[nedges];
		nodes = new Node[nnodes];

		int i = 0;

		for(i = 0; i < nnodes; i++) {
			nodes[i] = new Node();
			nodes[i].v = (Vertex) nodeList.get(i);
			ViewVertex vv = (ViewVertex) vg.getView(nodes[i].v);
			nodes[i].x = vv.getX();
			nodes[i].y = vv.getY();
		}
		
		for(i = 0; i < nedges; i++) {
			edges[i] = new EEdge();
			edges[i].e = (Edge) edgeList.get(i);
			edges[i].to = nodeList.indexOf(edges[i].e.getToVertex());
			edges[i].from = nodeList.indexOf(edges[i].e.getFromVertex());
			// Rest length is the distance at the start, so the springs try to keep the edge
			// lengths of the incoming layout.
			edges[i].len = Math.sqrt(Math.pow( nodes[edges[i].to].x - nodes[edges[i].from].x, 2) + Math.pow(nodes[edges[i].to].y - nodes[edges[i].from].y, 2));
		}
		
		JDialog d = new JDialog();
		d.getContentPane().setLayout(new BorderLayout());
		d.setModal(true);
		d.getContentPane().add(new JLabel("Chose center node: "), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane();
		d.getContentPane().add(sp, BorderLayout.CENTER);
		JList choose = new JList(nodes);
		sp.setViewportView(choose);
		d.pack();
		// show() on a modal dialog blocks until the dialog is closed, so the selection below is
		// read only after the user is done.
		d.show();
		d.dispose();
		
		center = (Node) choose.getSelectedValue();
		if(center != null) {
			center.x = 0.5d;
			center.y = 0.5d;
			center.fixed = true;
		}

		vg.addMouseListener(lis);

		relaxer = new Thread(this);
		relaxer.start();
	}

	public void run() {
		Thread me = Thread.currentThread();
		// Runs only while relaxer still refers to this thread; setting it to null ends the loop at
		// the next check.
		while(relaxer == me) {
			relax();
			try {
				Thread.sleep(100l);
			} catch(InterruptedException ie) {
				break;
			}
		}
	}

	private static class EEdge {
		int from;
		int to;
		double len;
		Edge e;
	}
	
	private static class Node {
		double x;
		double y;
		double dx;
		double dy;
		boolean fixed;
		Vertex v;
		
		public String toString() {
			return v.getObject().toString();
		}

		private final void init() {
			dx = 0d;
			dy = 0d;
			fixed = false;
		}

		private Node() {
			init();
		}
	}

	synchronized void relax() {
		int i = 0;

		for(i = 0; i < nedges; i++) {
			EEdge e = edges[i];
			
			double vecx = nodes[e.to].x - nodes[e.from].x;
			double vecy = nodes[e.to].y - nodes[e.from].y;
			double len = Math.sqrt(vecx * vecx + vecy * vecy);
			len = (len == 0) ? 2.5e-07 : len;

			// A positive f pushes the endpoints apart. For example, rest 0.3 and current 0.2 give
			// f = 0.1 / 0.6 ≈ 0.167, and "to" moves along the vector from "from".
			double f = (edges[i].len - len) / (len * 3);
			double dx = f * vecx;
			double dy = f * vecy;

			nodes[e.to].dx += dx;
			nodes[e.to].dy += dy;
			nodes[e.from].dx += -dx;
			nodes[e.from].dy += -dy;
		}

		for(i = 0; i < nnodes; i++) {
			Node n1 = nodes[i];
			double dx = 0;
			double dy = 0;

			int j;
			for(j = 0; j < nnodes; j++) {
				if(i == j) continue;
				Node n2 = nodes[j];
				double vx = n1.x - n2.x;
				double vy = n1.y - n2.y;
				// len is the squared distance, so 0.0625 limits repulsion to nodes closer than
				// 0.25. The term v / len has magnitude 1 / distance.
				double len = vx * vx + vy * vy;
				if(len == 0) {
					dx += Math.random() / (double)100/4;
					dy += Math.random() / (double)100/4;
				} else if(len < 0.0625d) {
					dx += vx / len;
					dy += vy / len;
				}
			}

			double dlen = dx * dx + dy * dy;
			if(dlen > 0) {
				// Dividing by half the length scales the summed repulsion to a vector of length 2
				// before it is added.
				dlen = Math.sqrt(dlen) / 2;
				n1.dx += dx/dlen;
				n1.dy += dy/dlen;
			}
		}

		Dimension d = new Dimension(1, 1);
		for (i = 0; i < nnodes; i++) {
			Node n = nodes[i];
			if (!n.fixed) {
				// Each axis moves at most 0.0125 per round. Pinned nodes do not move, but they are
				// still clamped to the square below.
				n.x += Math.max(-0.0125d, Math.min(0.0125d, n.dx));
				n.y += Math.max(-0.0125d, Math.min(0.0125d, n.dy));
			}
			if (n.x < 0) {
				n.x = 0;
			} else if (n.x > d.width) {
				n.x = d.width;
			}
			if (n.y < 0) {
				n.y = 0;
			} else if (n.y > d.height) {
				n.y = d.height;
			}
			// Forces are halved instead of cleared, so half of each round's push carries into the
			// next.
			n.dx /= (double) 2;
			n.dy /= (double) 2;
		}

		for(i = 0; i < nnodes; i++) {
			ViewVertex v = (ViewVertex) vg.getView(nodes[i].v);
			v.setX(nodes[i].x);
			v.setY(nodes[i].y);
		}

		vg.repaint();
	}

	private final void init() {
		// a mouse click stops the relaxation thread
		lis = new MouseAdapter() { 
			public final void mouseClicked(MouseEvent e) {
				relaxer = null;
				vg.removeMouseListener(this);
			}
		};

	}

	public Relaxer() {
		init();
	}
}
