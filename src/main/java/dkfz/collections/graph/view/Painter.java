package dkfz.collections.graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**

Implemented by painters of ViewGraph instances.
*/
public interface Painter {

    /**
    Paint (on screen) method.
    @param graphics The graphics context to paint in.
    @param myself The shape which will be painted.
    */
    public abstract void paint(Graphics2D graphics, DelegateShape myself);


    /**
    Print method.
    @param graphics2D The graphics context to paint in.
    @param myself The shape which will be painted.
    @param pf The area of the print environment.
    */
    public abstract void print(Graphics2D graphics2D, DelegateShape myself, Rectangle pf);
}
