// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.table;

import javax.swing.table.TableModel;

/** A table model made of FxTableRow objects. */
public interface IFxTableModel extends TableModel
{
  /**
   * @param row the row index in this model
   * @return the row, or null when out of range
   */
  FxTableRow getRowAt(int row);
}
