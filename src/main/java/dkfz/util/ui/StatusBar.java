package dkfz.util.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A horizontal bar with a message panel first, then the fixed-width panels added by addPanel to
 * its right.
 */
public class StatusBar extends JComponent {
    private Border statusBorder;
    private String messageText;
    private String errorText;
    private JLabel messageLabel;
    /**
     * Changing this property indicates a normal message to the user.
     * @param text the message to be displayed to the user
     */
    public void setMessage(String text) {
        messageText = text;
        updateMessageLabel();
    }
    
    /**
     * Changing this property indicates an error message to the user
     * @param text the error message to be displayed to the user
     */
    public void setErrorMessage(String text) {
        errorText = text;
        updateMessageLabel();
    }
    
    /**
     * Adds a panel on the right side of the status bar.
     * @param text the text to display
     * @param width the width of the panel
     * @return the label containing the text, so that later changes can change the text
     */
    public JLabel addPanel(String text, int width) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // The leading space pads the text off the border. A lone space keeps the label's height
        // when there is no text.
        JLabel label = new JLabel(text == null ? " " : " " + text);
        label.setPreferredSize(new Dimension(width, 0));
        panel.add(label);
        
        panel.setBorder(statusBorder);
        add(panel);
        revalidate();
        return label;
    }
    
    protected void updateMessageLabel() {
        
        if(messageLabel == null)
            return;
        
        // A non-empty error wins over the message and is shown in red. Clearing it with null or ""
        // shows the message again.
        if (errorText != null && errorText.length() > 0) {
            messageLabel.setForeground(Color.red);
            messageLabel.setText(" " + errorText);
        } else {
            messageLabel.setForeground(UIManager.getColor("Label.foreground"));
            messageLabel.setText(messageText == null ? " " : " " + messageText);
        }
    }
    
    
    public StatusBar() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        Color defaultColorOfFrame = panel.getBackground();        
        // Border colours derive from the panel background. The one instance is shared by every
        // panel.
        statusBorder = new BevelBorder(BevelBorder.LOWERED, defaultColorOfFrame.brighter().brighter(), defaultColorOfFrame, defaultColorOfFrame, defaultColorOfFrame.darker().darker());
        messageLabel = new JLabel(" ");
        panel.add(messageLabel);
        
        panel.add(Box.createHorizontalGlue());

        
        panel.setBorder(statusBorder);
        add(panel);
    }
}
