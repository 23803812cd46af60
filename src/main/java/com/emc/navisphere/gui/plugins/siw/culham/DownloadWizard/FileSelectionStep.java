/*
 * Lets the user pick a release of the download catalog in a combo box and tick its files in a
 * table. Ticks live in one list shared by all releases, so switching releases keeps them. Every
 * tick change calls updateDisplay, which enables Next only while something is ticked. On Next the
 * ticked list goes to the wizard data, which turns it into downloads. When the catalog could not
 * be read, the step shows only the error message.
 */
package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.plugins.siw.common.ui.ErrorMessagePanel;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.BundleRelease;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.FileObject;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The software download wizard's first step: the user picks a release of the catalog and ticks
 * the files to download. Ticks are kept when another release is picked, so files of several
 * releases can be chosen; Next is enabled once a file is ticked.
 */
@SuppressWarnings("serial")
public class FileSelectionStep extends JNfxWizardStep
{
  /**
   * jbInit reads the release manager from this, so setDataModel must run before it.
   */
  private CulhamDownloadWizardData _data;
  private JNfxResourceManager _rscMgr;
  /**
   * Ticked files of every release, in the order they were ticked. setValueAt removes a file before
   * adding it again, so each file is listed at most once.
   */
  private final List<FileObject> _ticked = new ArrayList<FileObject>();
  private final FilesModel _filesModel = new FilesModel();

  @Override
  protected void jbInit()
  {
    setLayout(new BorderLayout(0, 8));
    // A null release manager means the catalog fetch failed. No table is built, and Next stays
    // disabled because nothing can be ticked.
    if (_data.getReleaseManager() == null)
    {
      add(new ErrorMessagePanel(MessageFormat.format(_rscMgr.getString("CATALOG_ERROR"), _data.getCatalogError())),
          BorderLayout.NORTH);
      return;
    }
    List<BundleRelease> releases = _data.getReleaseManager().getReleases();
    String[] labels = new String[releases.size()];
    for (int i = 0; i < labels.length; i++)
    {
      BundleRelease r = releases.get(i);
      // The RELEASE_LABEL pattern gets the identifier, block revision and file revision as its
      // arguments {0}, {1} and {2}.
      labels[i] = MessageFormat.format(_rscMgr.getString("RELEASE_LABEL"), r.getIdentifier(), r.getBlockRevision(),
                                       r.getFileRevision());
    }
    JComboBox<String> releaseBox = new JComboBox<String>(labels);
    // The selected index maps straight into releases because the labels were built in the same
    // order.
    releaseBox.addActionListener(e -> _filesModel.show(releases.get(releaseBox.getSelectedIndex())));
    // With no releases the combo box is empty and the table shows no rows.
    if (!releases.isEmpty())
    {
      _filesModel.show(releases.get(0));
    }
    JPanel top = new JPanel(new BorderLayout(8, 0));
    top.add(new JLabel(_rscMgr.getString("WIZARD_SELECT_STEP_RELEASE")), BorderLayout.WEST);
    top.add(releaseBox, BorderLayout.CENTER);
    JPanel north = new JPanel(new BorderLayout(0, 8));
    north.add(new JLabel(_rscMgr.getString("WIZARD_SELECT_STEP_INTRODUCTION")), BorderLayout.NORTH);
    north.add(top, BorderLayout.SOUTH);
    add(north, BorderLayout.NORTH);
    JTable table = new JTable(_filesModel);
    table.getColumnModel().getColumn(0).setMaxWidth(30);   // the tick column: room for the names
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  @Override
  public void updateDisplay()
  {
    _data.getWizardNavigator().setNextEnabled(!_ticked.isEmpty());
  }

  /**
   * On Next, the ticked files become the downloads, in the order they were ticked.
   */
  @Override
  public void updateDataModel(boolean forward)
  {
    if (forward)
    {
      // setSelectedFiles copies what it needs into new downloads, so later tick changes apply only
      // at the next Next.
      _data.setSelectedFiles(_ticked);
    }
  }

  @Override
  public void setDataModel(JNfxWizardData data)
  {
    _data = (CulhamDownloadWizardData) data;
  }

  @Override
  public JNfxWizardData getDataModel()
  {
    return _data;
  }

  @Override
  public void setResources(JNfxResourceManager rscMgr)
  {
    _rscMgr = rscMgr;
  }

  /** The files of the release shown: a tick column, then name, type, version, size and title. */
  private class FilesModel extends AbstractTableModel
  {
    private final String[] _columns = {"", "COLUMN_NAME", "COLUMN_TYPE", "COLUMN_VERSION", "COLUMN_SIZE", "COLUMN_TITLE"};
    private List<FileObject> _files = new ArrayList<FileObject>();

    void show(BundleRelease release)
    {
      // Swapping the rows leaves _ticked alone, so ticks made in other releases are kept.
      _files = release.getFiles();
      fireTableDataChanged();
    }

    public int getRowCount()
    {
      return _files.size();
    }

    public int getColumnCount()
    {
      return _columns.length;
    }

    @Override
    public String getColumnName(int column)
    {
      return column == 0 ? "" : _rscMgr.getString(_columns[column]);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      return column == 0;
    }

    public Object getValueAt(int row, int column)
    {
      FileObject f = _files.get(row);
      // The tick column is true when the file is in the shared ticked list. The other columns come
      // straight from the catalog entry.
      Object[] values = {_ticked.contains(f), f.getName(), f.getFileType().name(), f.getVersion(),
                         f.getSizeString(), f.getTitle()};
      return values[column];
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
      FileObject f = _files.get(row);
      // Unticking only removes the file. Ticking removes and then adds it, so a ticked file moves
      // to the end of the order.
      _ticked.remove(f);
      if (Boolean.TRUE.equals(value))
      {
        _ticked.add(f);
      }
      fireTableCellUpdated(row, column);
      // Re-checks whether Next may be enabled after each tick change.
      updateDisplay();
    }
  }
}
