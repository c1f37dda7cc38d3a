package dkfz.collections.graph.view;

/**
View graphs can have the ability to get layouted using a GraphLayouter.
Make sure your tree/graph model/view fulfills the requirements of the defined
GraphLayouter implementation!

<p>Layout core = pass through all vertices and set new positions.

<p>View will eventually have to be updated (repaint) to display the changes.
*/

public interface GraphLayouter {


    /**
    Applies a layouting logic to a ViewGraph instance's contents.
    
    <p>Usually this changes the view's positions of nodes... => "Layout".

    @param graph The graph that will be changed.
    */
    public void layout(ViewGraph graph);

}
