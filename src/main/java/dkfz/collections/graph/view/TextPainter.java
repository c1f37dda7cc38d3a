package dkfz.collections.graph.view;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Text layouter class: single use. used for drawing text using the graphview classes.
 */
public class TextPainter {

	private double totalHeight;
	private double maxWidth;
	private FontMetrics metrics;
	private LinkedList textList;
	double lineHeight;
	

	/**
	 * Each line adds ascent plus descent, so the height equals lineHeight times the line count.
	 * The width is that of the widest line.
	 */
	public void add(String s)
	{
		textList.add(s);
		maxWidth = Math.max(maxWidth, metrics.stringWidth(s));
		totalHeight = totalHeight + metrics.getMaxAscent() + metrics.getMaxDescent();
	}


	/**
		The width of the widest text
		@return Returns the width.
	*/
	public double getWidth() {
		return maxWidth;
	}
	
	/**
		The height of all the text
		@return Returns the height.
	*/
	public double getHeight() {
		return totalHeight;
	}

	/**
	*	Draw the text to the specified position. The text is drawn as a block.
	*	@param g The graphics object to use
	*	@param x The x coordinate - text will be centered around this point
	*	@param y The top y coordinate - text will start here
	*/
	public void paint(Graphics2D g, double x, double y) {
		double curY = y + metrics.getMaxAscent();
		Iterator iter = textList.iterator();
		while (iter.hasNext()) {
			String s = (String)iter.next();
			// drawString treats curY as the baseline, one ascent below the line's top. stringWidth/2
			// is integer division, so text of width 7 starts 3 left of x.
			g.drawString(s, (float)(x - (metrics.stringWidth(s)/2)), (float)curY);
			curY += lineHeight;
		}
	}

	/**
		Constructor. Creates an empty text
		@param metrics The metrics of the font used
	*/
	public TextPainter(FontMetrics metrics)
	{
		this.metrics = metrics;
		textList = new LinkedList();
		totalHeight = 0.0;
		maxWidth = 0.0;
		
		lineHeight = this.metrics.getMaxAscent() + this.metrics.getMaxDescent();
	}


}
