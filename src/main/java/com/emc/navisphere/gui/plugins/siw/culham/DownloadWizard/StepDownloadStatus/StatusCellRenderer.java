/*
 * Turns a download's container status into the status cell's text and tooltip, using the wizard's
 * resource bundle.
 */
package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;
import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a download's state: waiting, downloading with its percentage, skipped, completed,
 * cancelled, failed with the reason, or not started.
 */
@SuppressWarnings("serial")
public class StatusCellRenderer extends DefaultTableCellRenderer
{
  private final JNfxResourceManager _rsc = new JNfxResourceManager(CulhamDownloadWizardData.BUNDLE);

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    // The base call applies selection and focus colours; the text set afterwards replaces the
    // value's own string form.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    setText(statusText((CulhamDownloadable) value));
    // The tooltip shows the failure message, or none when getError returns null.
    setToolTipText(((CulhamDownloadable) value).getError());
    return this;
  }

  private String statusText(CulhamDownloadable d)
  {
    JNfxFileContainer fc = d.getFileContainer();
    switch (fc.getStatus())
    {
      case JNfxFileContainer.STATUS_DOWNLOADING:
        // For example, 50 of 200 bytes gives 25. A zero size shows 0 rather than dividing by zero,
        // and min keeps an overshoot at 100.
        long percent = d.getSize() > 0 ? Math.min(100, fc.getDownloadedSize() * 100 / d.getSize()) : 0;
        return _rsc.getFormattedString("STATUS_DOWNLOADING", new Object[] {percent});
      case JNfxFileContainer.STATUS_SKIPPED:
        return _rsc.getString("STATUS_SKIPPED");
      case JNfxFileContainer.STATUS_DONE:
        return _rsc.getString("STATUS_DONE");
      case JNfxFileContainer.STATUS_CANCELLED:
        return _rsc.getString("STATUS_CANCELLED");
      case JNfxFileContainer.STATUS_ERROR:
        return _rsc.getFormattedString("STATUS_ERROR", new Object[] {d.getError()});
      case JNfxFileContainer.STATUS_INIT_FAILED:
        return _rsc.getString("STATUS_INIT_FAILED");
      // Any status not listed here, such as a download that has not begun, is shown as waiting.
      default:
        return _rsc.getString("STATUS_WAITING");
    }
  }
}
