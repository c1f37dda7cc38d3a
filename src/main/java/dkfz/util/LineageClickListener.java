package dkfz.util;

import java.util.EventListener;

/**
 * Listener for clicks in a lineage view.
 */
public interface LineageClickListener extends EventListener {
    /**
     * Sets the position time equivalent of the click.
     *
     * @param pos The new position value
     */
    public void setPositionTimeEquivalant(int pos);
}
