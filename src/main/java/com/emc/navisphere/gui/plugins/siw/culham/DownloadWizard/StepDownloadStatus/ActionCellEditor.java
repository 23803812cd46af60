/*
 * Provides one shared Cancel button as the editor of a download row's action cell. Each edit
 * records that row's downloadable, and a click cancels it through the shared portal service, ends
 * the edit and repaints the table.
 */
package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServices;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The action cell of a running download: its Cancel button stops that download.
 */
@SuppressWarnings("serial")
public class ActionCellEditor extends AbstractCellEditor implements TableCellEditor
{
  private final JButton _button;
  /**
   * Set each time editing starts; the click handler reads it, so it always names the row last put
   * into edit mode.
   */
  private CulhamDownloadable _downloadable;

  /**
   * @param table the download status table, repainted after a cancel
   */
  public ActionCellEditor(FxDefaultTable table)
  {
    _button = new JButton(new JNfxResourceManager(CulhamDownloadWizardData.BUNDLE).getString("ACTION_CANCEL"));
    _button.addActionListener(e ->
    {
      PowerlinkServices.getInstance().cancelDownload(_downloadable.getFileContainer());
      // Ending the edit lets the table redraw the cell with its renderer, which disables the
      // button once the download stops.
      fireEditingStopped();
      table.repaint();
    });
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // The status table's rows put the downloadable itself in this column, so the value can be cast
    // directly.
    _downloadable = (CulhamDownloadable) value;
    return _button;
  }

  @Override
  public Object getCellEditorValue()
  {
    return _downloadable;
  }
}
