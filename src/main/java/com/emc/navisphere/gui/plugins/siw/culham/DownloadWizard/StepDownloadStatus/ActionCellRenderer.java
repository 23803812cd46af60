package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the action cell: a Cancel button, enabled while the file is being downloaded.
 */
@SuppressWarnings("serial")
public class ActionCellRenderer extends JButton implements TableCellRenderer
{
  /** Makes the renderer with the Cancel label. */
  public ActionCellRenderer()
  {
    super(new JNfxResourceManager(CulhamDownloadWizardData.BUNDLE).getString("ACTION_CANCEL"));
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    setEnabled(((CulhamDownloadable) value).isDownloading());
    return this;
  }
}
