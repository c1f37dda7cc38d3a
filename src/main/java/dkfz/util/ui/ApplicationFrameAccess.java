package dkfz.util.ui;

/**
 * Holds a reference to an ApplicationFrame.
 * 
 */
final class ApplicationFrameAccess {
	/**
	 * Package-private; the frame is fixed at construction.
	 */
	final ApplicationFrame frame;
	ApplicationFrameAccess(ApplicationFrame frame){
		this.frame = frame;
	}
}
