/*
 * Shows a modal dialog for choosing how a component is printed: its width and height, the page
 * orientation, and either the number of pages it spans or a scale factor for each axis. The
 * constructor copies the given PageFormat into a LargePageFormat, builds the three tabs and then
 * wires the listeners. setComponent must be called before show, because show reads the component's
 * size. Each time the dialog opens, show reloads every field from the component and the copy, and
 * recalculate derives whichever quantity the user did not enter into the read-only reqpages
 * fields. Only okay writes back: it resizes the component and updates the copy that getPageFormat
 * returns.
 */
package dkfz.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class PageSetupDialog extends JDialog {
    /**
     * Indices into the two-element per-axis arrays: slot 0 is width, slot 1 is height.
     */
    public static final int X = 0;
    public static final int Y = 1;
    /**
     * Values of LargePageFormat.method, also used as indices into scale and scaletext, so show can
     * click scale[method] directly.
     */
    public static final int PAGES = 0;
    public static final int FACTOR = 1;
    /**
     * Every widget label comes from this bundle; a missing key throws MissingResourceException
     * when the labels are looked up.
     */
    private static final ResourceBundle resources;
    private static final String[] reqtext;
    private static final String[] scaletext;
    /**
     * Column count of every text field, and the most characters setReqPages writes into a computed
     * field.
     */
    private static final int textlength = 5;

    JButton recalc, okay, cancel;
    JTextField[] size;
    JRadioButton[] orientation;
    JRadioButton[] scale;
    /**
     * pages[0..1] are the user's page counts across width and height, pages[2..3] the user's scale
     * factors; only the pair for the selected scale mode is made editable.
     */
    JTextField[] pages;
    /**
     * Read-only results of recalculate: reqpages[0..1] hold the factors implied by the page
     * counts, reqpages[2..3] the page counts implied by the factors.
     */
    JTextField[] reqpages;
    JLabel reqlabel;
    JCheckBox keepscale;
    /**
     * One GridBagLayout shared by all three tab panels; fitcomp registers each child's constraints
     * on it before adding the child.
     */
    GridBagLayout bl;
    /**
     * The dialog's working copy of the page format, changed only when okay is pressed.
     */
    private LargePageFormat pf;
    private Component component;
    /**
     * Class object cached lazily by the static initialiser.
     */
    static Class pageSetupDialogClass;

    static {
        // the bundle is named after this class, resolved through its array type
        resources = ResourceBundle.getBundle(((pageSetupDialogClass != null) ? pageSetupDialogClass : (pageSetupDialogClass = classForName("[Ldkfz.util.PageSetupDialog;", false))).getName());
        // Ordered PAGES then FACTOR, matching the constant values.
        reqtext = new String[] { resources.getString("pages.required"), resources.getString("factor.required") };
        scaletext = new String[] { resources.getString("pages.specified"), resources.getString("factor.specified") };
    }

    /**
     * Builds the size, orientation and scale tabs plus the button row; initFields must already
     * have created the buttons and arrays, which this method fills in place.
     */
    private final void guiInit() {
        getContentPane().setLayout(new BorderLayout());
        // This one constraints object is mutated and reused
        // for every cell, so each block resets whatever it relies on.
        GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        // Size tab: labels in column 0, the two size fields in column 1.
        JPanel panfs = new JPanel(bl);
        size[0] = new JTextField("200", textlength);
        size[1] = new JTextField("200", textlength);
        fitcomp(panfs, new JLabel(resources.getString("label.width")), gc);
        gc.gridy = 1;
        fitcomp(panfs, new JLabel(resources.getString("label.height")), gc);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.insets = new Insets(0, 10, 0, 0);
        gc.fill = GridBagConstraints.HORIZONTAL;
        fitcomp(panfs, size[0], gc);
        gc.gridy = 1;
        fitcomp(panfs, size[1], gc);
        // Orientation tab: two radio buttons in one group, with portrait preselected until show
        // reloads the choice from pf.
        JPanel panfo = new JPanel(bl);
        orientation[0] = new JRadioButton(resources.getString("button.portrait"));
        orientation[1] = new JRadioButton(resources.getString("button.landscape"));
        ButtonGroup abuttonorientation = new ButtonGroup();
        abuttonorientation.add(orientation[0]);
        abuttonorientation.add(orientation[1]);
        orientation[0].setSelected(true);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.fill = GridBagConstraints.NONE;
        fitcomp(panfo, orientation[0], gc);
        gc.gridy = 1;
        fitcomp(panfo, orientation[1], gc);
        // Scale tab grid: row 0 holds the page-count radio button, rows 1 and 2 its width and
        // height rows, row 3 the factor radio button, rows 4 and 5 its rows, and row 6 the
        // keepscale box; columns 1 and 3 hold the input and computed fields.
        JPanel panfsc = new JPanel(bl);
        scale[0] = new JRadioButton(scaletext[0]);
        scale[1] = new JRadioButton(scaletext[1]);
        ButtonGroup abuttonscale = new ButtonGroup();
        abuttonscale.add(scale[0]);
        abuttonscale.add(scale[1]);
        scale[0].setSelected(true);
        // Defaults match a fresh LargePageFormat: one page and factor 1.0 per axis.
        pages[0] = new JTextField("1", textlength);
        pages[1] = new JTextField("1", textlength);
        pages[2] = new JTextField("1.0", textlength);
        pages[3] = new JTextField("1.0", textlength);
        reqpages[0] = new JTextField("1.0", textlength);
        reqpages[1] = new JTextField("1.0", textlength);
        reqpages[2] = new JTextField("1", textlength);
        reqpages[3] = new JTextField("1", textlength);
        // Computed fields are written by setReqPages and read back by okay, never typed into.
        reqpages[0].setEditable(false);
        reqpages[1].setEditable(false);
        reqpages[2].setEditable(false);
        reqpages[3].setEditable(false);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(0, 10, 0, 0);
        String[][] labels = { { resources.getString("label.forwidth"), "x" }, { resources.getString("label.forheight"), "y" }, { "x", resources.getString("label.forwidth") }, { "y", resources.getString("label.forheight") } };
        // Rows skip 3: i = 0,1 land on rows 1,2 and i = 2,3 on rows 4,5, with the text label in
        // column 0 for the page rows and in column 2 for the factor rows.
        for (int i = 0; i < 4; ++i) {
            for (int n = 0; n < 2; ++n) {
                gc.gridx = 2 * n;
                gc.gridy = i + 1;
                if (i >= 2) {
                    ++gc.gridy;
                }
                fitcomp(panfsc, new JLabel(labels[i][n]), gc);
            }
        }
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.insets = new Insets(10, 10, 0, 0);
        gc.gridx = 0;
        for (int i = 0; i < 2; ++i) {
            // The radio buttons go to rows 0 and 3, each spanning columns 0 and 1.
            gc.gridy = 3 * i;
            fitcomp(panfsc, scale[i], gc);
        }
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(10, 10, 0, 10);
        // Column headers over the computed fields: the factor result above rows 1-2, the page
        // result above rows 4-5.
        gc.gridx = 2;
        gc.gridy = 0;
        fitcomp(panfsc, new JLabel(resources.getString("factor.required")), gc);
        gc.gridy = 3;
        fitcomp(panfsc, new JLabel(resources.getString("pages.required")), gc);
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0, 10, 0, 0);
        gc.gridx = 1;
        // Input fields take column 1 in the same rows as their labels, skipping row 3 the same
        // way.
        for (int i = 0; i < 4; ++i) {
            gc.gridy = i + 1;
            if (i >= 2) {
                ++gc.gridy;
            }
            fitcomp(panfsc, pages[i], gc);
        }
        gc.insets = new Insets(0, 10, 0, 10);
        gc.gridx = 3;
        // Computed fields take column 3 with the same row skip.
        for (int i = 0; i < 4; ++i) {
            gc.gridy = i + 1;
            if (i >= 2) {
                ++gc.gridy;
            }
            fitcomp(panfsc, reqpages[i], gc);
        }
        gc.gridx = 0;
        gc.gridy = 6;
        gc.gridwidth = 4;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(10, 10, 10, 10);
        fitcomp(panfsc, keepscale, gc);
        JTabbedPane tpmain = new JTabbedPane();
        tpmain.add(resources.getString("title.size"), panfs);
        tpmain.add(resources.getString("title.orientation"), panfo);
        tpmain.add(resources.getString("title.scale"), panfsc);
        JPanel psouth = new JPanel(new FlowLayout());
        psouth.add(recalc);
        psouth.add(okay);
        psouth.add(cancel);
        // okay is the root pane's default button, so Enter can confirm the dialog.
        getRootPane().setDefaultButton(okay);
        getContentPane().add(tpmain, BorderLayout.CENTER);
        getContentPane().add(psouth, BorderLayout.SOUTH);
        pack();
    }

    /**
     * GridBagLayout.setConstraints stores a copy of gc, which is why guiInit can keep mutating one
     * constraints object after each call.
     */
    private final void fitcomp(Container p, Component c, GridBagConstraints gc) {
        bl.setConstraints(c, gc);
        p.add(c);
    }

    /**
     * Must run after guiInit, because it attaches listeners to the widgets guiInit creates.
     */
    private final void listeners() {
        ActionListener l = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // A radio button's action command defaults to its label, so matching scaletext[1]
                // identifies the factor button. Factor mode locks the page counts, unlocks the
                // width factor, and unlocks the height factor only while keepscale is off.
                if (evt.getActionCommand().equals(scaletext[1])) {
                    PageSetupDialog.this.pages[0].setEditable(false);
                    PageSetupDialog.this.pages[1].setEditable(false);
                    PageSetupDialog.this.pages[2].setEditable(true);
                    if (PageSetupDialog.this.keepscale.isSelected()) {
                        PageSetupDialog.this.pages[3].setEditable(false);
                    } else {
                        PageSetupDialog.this.pages[3].setEditable(true);
                    }
                    PageSetupDialog.this.recalculate();
                } else {
                    PageSetupDialog.this.pages[0].setEditable(true);
                    if (PageSetupDialog.this.keepscale.isSelected()) {
                        PageSetupDialog.this.pages[1].setEditable(false);
                    } else {
                        PageSetupDialog.this.pages[1].setEditable(true);
                    }
                    PageSetupDialog.this.pages[2].setEditable(false);
                    PageSetupDialog.this.pages[3].setEditable(false);
                    PageSetupDialog.this.recalculate();
                }
            }
        };
        scale[0].addActionListener(l);
        scale[1].addActionListener(l);
        l = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Checking keepscale locks both height inputs; unchecking reopens only the height
                // input of the active mode. No recalculation happens here.
                if (PageSetupDialog.this.keepscale.isSelected()) {
                    PageSetupDialog.this.pages[1].setEditable(false);
                    PageSetupDialog.this.pages[3].setEditable(false);
                } else if (PageSetupDialog.this.scale[0].isSelected()) {
                    PageSetupDialog.this.pages[1].setEditable(true);
                } else {
                    PageSetupDialog.this.pages[3].setEditable(true);
                }
            }
        };
        keepscale.addActionListener(l);
        l = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                PageSetupDialog.this.recalculate();
            }
        };
        // Enter in any of the four input fields recomputes the read-only results.
        for (int i = 0; i < 4; ++i) {
            pages[i].addActionListener(l);
        }
        okay.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // The component is resized only if both width and height parse as integers;
                // otherwise it keeps its size.
                try {
                    int w = Integer.parseInt(PageSetupDialog.this.size[0].getText().trim());
                    int h = Integer.parseInt(PageSetupDialog.this.size[1].getText().trim());
                    PageSetupDialog.this.component.setSize(w, h);
                } catch (NumberFormatException ex) {
                }
                if (PageSetupDialog.this.orientation[0].isSelected()) {
                    PageSetupDialog.this.pf.setOrientation(PageFormat.PORTRAIT);
                } else {
                    PageSetupDialog.this.pf.setOrientation(PageFormat.LANDSCAPE);
                }
                // sources[0..1] feed numpages and sources[2..3] feed factor: in page mode the
                // counts are the user's and the factors the computed ones, in factor mode the
                // reverse.
                JTextField[] sources = new JTextField[4];
                if (PageSetupDialog.this.scale[0].isSelected()) {
                    sources[0] = PageSetupDialog.this.pages[0];
                    sources[1] = PageSetupDialog.this.pages[1];
                    sources[2] = PageSetupDialog.this.reqpages[0];
                    sources[3] = PageSetupDialog.this.reqpages[1];
                    PageSetupDialog.this.pf.method = PAGES;
                } else {
                    sources[0] = PageSetupDialog.this.reqpages[2];
                    sources[1] = PageSetupDialog.this.reqpages[3];
                    sources[2] = PageSetupDialog.this.pages[2];
                    sources[3] = PageSetupDialog.this.pages[3];
                    PageSetupDialog.this.pf.method = FACTOR;
                }
                for (int i = 0; i < 2; ++i) {
                    int old = PageSetupDialog.this.pf.numpages[i];
                    try {
                        // Counts round up and are at least 1: "2.3" stores 3 and "0" stores 1,
                        // while unparsable text keeps the previous count.
                        PageSetupDialog.this.pf.numpages[i] = (int) Math.ceil(Double.parseDouble(sources[i].getText().trim()));
                        if (PageSetupDialog.this.pf.numpages[i] < 1) {
                            PageSetupDialog.this.pf.numpages[i] = 1;
                        }
                    } catch (NumberFormatException ex2) {
                        Logger.global.warning("Error while setting page numbers (" + i + ") -> setting to " + old);
                        PageSetupDialog.this.pf.numpages[i] = old;
                    }
                    double oldd = PageSetupDialog.this.pf.factor[i];
                    try {
                        // Negative factors are raised to 0. A computed factor arrives as text cut
                        // to textlength characters, so 4.68123 is stored as 4.681.
                        PageSetupDialog.this.pf.factor[i] = Double.parseDouble(sources[i + 2].getText().trim());
                        if (PageSetupDialog.this.pf.factor[i] < 0.0) {
                            PageSetupDialog.this.pf.factor[i] = 0.0;
                        }
                    } catch (NumberFormatException ex3) {
                        Logger.global.warning("Error while setting scale factor (" + i + ") -> setting to " + oldd);
                        PageSetupDialog.this.pf.factor[i] = oldd;
                    }
                }
                // The checkbox state is saved so the next show restores it through isKeepScale.
                PageSetupDialog.this.pf.keepscale = PageSetupDialog.this.keepscale.isSelected();
                // revalidate lets the component's layout pick up the new size.
                if (PageSetupDialog.this.component instanceof JComponent) {
                    ((JComponent) PageSetupDialog.this.component).revalidate();
                }
                PageSetupDialog.this.setVisible(false);
            }
        });
        // Cancel only hides, so pf and the component stay unchanged; the next show reloads the
        // fields anyway.
        cancel.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                PageSetupDialog.this.setVisible(false);
            }
        });
        recalc.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                PageSetupDialog.this.recalculate();
            }
        });
    }

    /**
     * Opening goes through show so the fields are reloaded from component and pf every time.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            this.show();
        } else {
            super.setVisible(b);
        }
    }

    /**
     * Loads size, orientation, page counts, factors and keepscale from component and pf, then
     * clicks the radio for pf.method, which fires the scale listener to set editability and
     * recalculate; pf.method must be 0 or 1 and component must already be set. Because the dialog
     * is modal, super.show blocks until okay or cancel hides it.
     */
    @Override
    public void show() {
        this.size[0].setText(String.valueOf(this.component.getWidth()));
        this.size[1].setText(String.valueOf(this.component.getHeight()));
        if (this.pf.getOrientation() == PageFormat.PORTRAIT) {
            this.orientation[0].setSelected(true);
        } else {
            this.orientation[1].setSelected(true);
        }
        this.pages[0].setText(String.valueOf(this.pf.numpages[0]));
        this.pages[1].setText(String.valueOf(this.pf.numpages[1]));
        this.pages[2].setText(String.valueOf(this.pf.factor[0]));
        this.pages[3].setText(String.valueOf(this.pf.factor[1]));
        this.keepscale.setSelected(this.pf.isKeepScale());
        this.scale[this.pf.method].doClick();
        this.recalculate();
        super.show();
    }

    /**
     * Parses a size field, falling back to 200, the initial text, when it is not an integer; zero
     * and negative values pass through unchanged.
     */
    private final int getComponentSize(int ix) {
        try {
            return Integer.parseInt(this.size[ix].getText().trim());
        } catch (NumberFormatException ex) {
            return 200;
        }
    }

    /**
     * Reads a page count from pages[ix]: values within 0.001 of their integer part truncate and
     * others round up, so "2.0004" gives 2 and "2.3" gives 3; unparsable text gives 1.
     */
    private final int getPages(int ix) {
        try {
            int i;
            double d = Double.parseDouble(this.pages[ix].getText().trim());
            return Math.abs(d - (i = (int) d)) < 0.001 ? i : (int) (Math.ceil(d) + 0.1);
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    /**
     * ix 0 or 1 reads the width or height factor from pages[2] or pages[3]; unparsable text gives
     * 1.0.
     */
    private final double getFactor(int ix) {
        try {
            return Double.parseDouble(this.pages[ix + 2].getText().trim());
        } catch (NumberFormatException ex) {
            return 1.0;
        }
    }

    /**
     * method 0 writes the page-count results reqpages[2..3], and any other value writes the factor
     * results reqpages[0..1]. Values are cut rather than rounded to textlength characters:
     * 0.42735… shows as "0.427".
     */
    private final void setReqPages(int method, double d1, double d2) {
        int offset = 0;
        if (method == 0) {
            offset = 2;
        }
        String text = String.valueOf(d1);
        text = text.substring(0, Math.min(textlength, text.length()));
        this.reqpages[offset].setText(text);
        text = String.valueOf(d2);
        text = text.substring(0, Math.min(textlength, text.length()));
        this.reqpages[1 + offset].setText(text);
    }

    /**
     * Derives the read-only results from the inputs and the printable area of one page. In page
     * mode, factor = pages × page extent ÷ component size, so 2 pages of width 468 over a 200-wide
     * component gives 4.68. In factor mode, pages = component size × factor ÷ page extent, so 200
     * × 1.0 ÷ 468 gives about 0.427, which okay later rounds up to 1.
     */
    private final void recalculate() {
        double pw = 10.0;
        double ph = 10.0;
        boolean portrait = this.pf.getOrientation() == PageFormat.PORTRAIT;
        // pf's imageable size already reflects pf's orientation; when the selected radio differs
        // from it, width and height swap, so a portrait 468×648 area reads as 648 wide once
        // landscape is chosen.
        if (portrait == this.orientation[1].isSelected()) {
            ph = this.pf.getImageableWidth();
            pw = this.pf.getImageableHeight();
        } else {
            pw = this.pf.getImageableWidth();
            ph = this.pf.getImageableHeight();
        }
        if (this.scale[0].isSelected()) {
            double rw = (double) this.getPages(0) * pw;
            double rh = (double) this.getPages(1) * ph;
            rw /= (double) this.getComponentSize(0);
            rh /= (double) this.getComponentSize(1);
            this.setReqPages(1, rw, rh);
        } else {
            double rw = (double) this.getComponentSize(0) * this.getFactor(0);
            double rh = (double) this.getComponentSize(1) * this.getFactor(1);
            rw /= pw;
            rh /= ph;
            this.setReqPages(0, rw, rh);
        }
    }

    /**
     * Sets the component that okay resizes and shows its current size; this must happen before the
     * first show.
     */
    public void setComponent(Component c) {
        this.component = c;
        this.size[0].setText(String.valueOf(this.component.getWidth()));
        this.size[1].setText(String.valueOf(this.component.getHeight()));
    }

    /**
     * Replaces the working copy with a new LargePageFormat built from pf, so later changes to the
     * argument do not reach the dialog; the input fields are refreshed only at the next show.
     */
    public void setPageFormat(PageFormat pf) {
        this.pf = new LargePageFormat(pf);
        this.recalculate();
    }

    /**
     * Returns the working copy itself, so each later okay also changes the object a caller already
     * holds; casting it to LargePageFormat exposes the page counts and factors.
     */
    public PageFormat getPageFormat() {
        return this.pf;
    }

    /**
     * Opens the dialog for a 200×500 panel; show blocks while the modal dialog is open, then
     * dispose releases it.
     */
    public static void main(String[] args) {
        PageSetupDialog psd = new PageSetupDialog(new LargePageFormat(new PageFormat()));
        Component p = new JPanel();
        p.setSize(200, 500);
        psd.setComponent(p);
        psd.show();
        psd.dispose();
    }

    // loads the named class; unless keepArray is set, the component type of the named array class is returned
    static Class classForName(String str, boolean keepArray) {
        try {
            Class<?> r = Class.forName(str);
            if (keepArray) {
                return r;
            }
            // For "[Ldkfz.util.PageSetupDialog;" this yields PageSetupDialog.class.
            return r.getComponentType();
        } catch (ClassNotFoundException e) {
            // A lookup failure is rethrown as NoClassDefFoundError, with the original exception as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Creates the buttons, the empty widget arrays, the checkbox and the shared layout; guiInit
     * fills the arrays, so this must run first.
     */
    private void initFields() {
        recalc = new JButton(resources.getString("button.recalc"));
        okay = new JButton(resources.getString("button.okay"));
        cancel = new JButton(resources.getString("button.cancel"));
        size = new JTextField[2];
        orientation = new JRadioButton[2];
        scale = new JRadioButton[2];
        pages = new JTextField[4];
        reqpages = new JTextField[4];
        reqlabel = new JLabel(reqtext[0]);
        keepscale = new JCheckBox(resources.getString("button.keepscale"));
        bl = new GridBagLayout();
    }

    /**
     * pf is copied before guiInit and listeners run; the component stays unset until setComponent
     * is called.
     */
    public PageSetupDialog(PageFormat pf) {
        this.initFields();
        this.setTitle(resources.getString("dialog.title"));
        // Being modal makes show block its caller until the dialog is hidden.
        this.setModal(true);
        this.pf = new LargePageFormat(pf);
        this.guiInit();
        this.listeners();
    }

    /**
     * A PageFormat that also carries per-axis page counts, printer resolutions and scale factors
     * (index 0 width, 1 height), plus the keepscale flag and the chosen method, PAGES or FACTOR.
     * The dialog writes these package-private fields directly.
     */
    public static class LargePageFormat extends PageFormat {
        int[] numpages;
        int[] printres;
        double[] factor;
        boolean keepscale;
        int method;

        public void setKeepScale(boolean state) {
            this.keepscale = state;
        }

        public boolean isKeepScale() {
            return this.keepscale;
        }

        /**
         * index is X or Y; any other value throws ArrayIndexOutOfBoundsException.
         */
        public void setNumPages(int value, int index) {
            this.numpages[index] = value;
        }

        public int getNumPages(int index) {
            return this.numpages[index];
        }

        public void setFactor(double value, int index) {
            this.factor[index] = value;
        }

        public double getFactor(int index) {
            return this.factor[index];
        }

        /**
         * Goes through the copy constructor, so the clone gets its own arrays.
         */
        @Override
        public Object clone() {
            return new LargePageFormat(this);
        }

        public int getMethod() {
            return this.method;
        }

        @Override
        public String toString() {
            return "LargePageFormat  for paper " + this.getPaper() + "\n  numpages are: " + this.numpages[0] + ", " + this.numpages[1] + "\n  printer res is: " + this.printres[0] + ", " + this.printres[1] + "\n  factor is: " + this.factor[0] + ", " + this.factor[1] + "\n  keepscale is " + this.keepscale;
        }

        /**
         * Allocates the two-element arrays; the constructor calls this before filling them.
         */
        private void initFields() {
            this.numpages = new int[2];
            this.printres = new int[2];
            this.factor = new double[2];
            this.method = PAGES;
        }

        /**
         * Clones the paper and copies the orientation. A LargePageFormat source also passes on
         * every extra field, while a plain PageFormat gets one page and factor 1.0 per axis,
         * resolution 300, keepscale on and method PAGES.
         */
        public LargePageFormat(PageFormat pf) {
            this.initFields();
            this.setPaper((Paper) pf.getPaper().clone());
            this.setOrientation(pf.getOrientation());
            if (pf instanceof LargePageFormat) {
                this.numpages[0] = ((LargePageFormat) pf).numpages[0];
                this.numpages[1] = ((LargePageFormat) pf).numpages[1];
                this.printres[0] = ((LargePageFormat) pf).printres[0];
                this.printres[1] = ((LargePageFormat) pf).printres[1];
                this.factor[0] = ((LargePageFormat) pf).factor[0];
                this.factor[1] = ((LargePageFormat) pf).factor[1];
                this.keepscale = ((LargePageFormat) pf).keepscale;
                this.method = ((LargePageFormat) pf).method;
            } else {
                this.numpages[0] = 1;
                this.numpages[1] = 1;
                this.printres[0] = 300;
                this.printres[1] = 300;
                this.factor[0] = 1.0;
                this.factor[1] = 1.0;
                this.keepscale = true;
                this.method = PAGES;
            }
        }
    }
}
