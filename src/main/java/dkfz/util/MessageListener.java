package dkfz.util;

import java.util.EventListener;

/**
 * Listener for setting the messagetext.
 */
public interface MessageListener extends EventListener {
    /**
     * Sets the messageText. This text will be set into the messagetextfield of the GUI.
     *
     * @param text The new messageText value
     */
    public void setMessageText(Object text);
}
