/*
 * Drives PageSetupDialog on the event thread. One test puts different X and Y factors into a
 * LargePageFormat and checks that the dialog shows the Y factor and that both come back after OK.
 * The other runs the dialog's main on its own thread and checks that Cancel ends it.
 */
package dkfz.util;

import static org.junit.Assert.*;

import java.awt.print.PageFormat;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PageSetupDialogTest {

  @Test
  public void yFactorIsShownAndKeptOnOk() throws Exception {
    PageSetupDialog.LargePageFormat lpf = new PageSetupDialog.LargePageFormat(new PageFormat());
    lpf.setFactor(1.5, PageSetupDialog.X);
    lpf.setFactor(2.5, PageSetupDialog.Y);
    lpf.setKeepScale(false);
    lpf.method = PageSetupDialog.FACTOR;
    PageSetupDialog psd = new PageSetupDialog(lpf);
    JPanel p = new JPanel();
    p.setSize(200, 300);
    psd.setComponent(p);
    // not modal here, so showing it does not block the test
    psd.setModal(false);
    try {
      SwingUtilities.invokeAndWait(() -> psd.setVisible(true));
      // pages[3] must show the Y factor 2.5, which differs from the X factor 1.5 so a mix-up would
      // show.
      assertEquals("2.5", psd.pages[3].getText());
      SwingUtilities.invokeAndWait(() -> psd.okay.doClick());
      PageSetupDialog.LargePageFormat res = (PageSetupDialog.LargePageFormat) psd.getPageFormat();
      assertEquals(1.5, res.getFactor(PageSetupDialog.X), 0);
      assertEquals(2.5, res.getFactor(PageSetupDialog.Y), 0);
    } finally {
      SwingUtilities.invokeAndWait(psd::dispose);
    }
  }

  @Test
  public void programEndsWhenTheDialogIsDone() throws Exception {
    Thread main = new Thread(() -> PageSetupDialog.main(new String[0]));
    main.start();
    PageSetupDialog psd = null;
    // Polls for up to ten seconds (100 tries of 100 ms) until main shows its dialog.
    for (int i = 0; i < 100 && psd == null; i++) {
      Thread.sleep(100);
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof PageSetupDialog && w.isShowing()) psd = (PageSetupDialog) w;
    }
    SwingUtilities.invokeAndWait(psd.cancel::doClick);
    // main must end within ten seconds of Cancel, and the dialog must be disposed.
    main.join(10000);
    assertFalse(main.isAlive());
    assertFalse(psd.isDisplayable());
  }
}
