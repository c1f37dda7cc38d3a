/*
 * Whenever a column is added to or removed from the table's column model, sets the preferred width
 * of each column from startColumn onward to the width of its header value as drawn by the header's
 * default renderer, plus 10 pixels. Moves, margin changes and selection changes are ignored. The
 * constructors only store the table and start index, so the caller must register the listener on
 * the column model.
 */
package dkfz.util.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class HeaderColumnSizer implements TableColumnModelListener {

  private JTable table;
  private int startColumn;

  public void columnAdded(TableColumnModelEvent e) {
    // The event source is only checked here; the sizing itself reads the table's own column model.
    if (!(e.getSource() instanceof TableColumnModel)) return;

    setColumnSizes();
  }

  public void columnRemoved(TableColumnModelEvent e) {
    if (!(e.getSource() instanceof TableColumnModel)) return;

    setColumnSizes();
  }

  public void columnMoved(TableColumnModelEvent e) {
    //do nothing here
  }

  public void columnMarginChanged(ChangeEvent e) {
    //do nothing here
  }

  public void columnSelectionChanged(ListSelectionEvent e) {
    //do nothing here
  }

  private final void setColumnSizes() {
    Component header = null;

    int columnCount = table.getColumnModel().getColumnCount();
    // With startColumn 2 and five columns, only columns 2, 3 and 4 are resized, and a start at or
    // past the count resizes none.
    for (int iCol = startColumn; iCol < columnCount; iCol++) {
      TableColumn column = table.getColumnModel().getColumn(iCol);

      // Get renderer component of the column header
      header = table.getTableHeader().getDefaultRenderer().
          getTableCellRendererComponent(null, column.getHeaderValue(),
                                        false, false, 0, 0);

      // Set preferred width from the header width plus padding
      column.setPreferredWidth(header.getPreferredSize().width + 10);
    }
  }

  public HeaderColumnSizer(JTable t) {
    // Starting at 0 sizes every column.
    this(t, 0);
  }

  public HeaderColumnSizer(JTable t, int startCol) {
    table = t;
    startColumn = startCol;
  }
}
