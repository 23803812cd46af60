package com.emc.navisphere.gui.plugins.siw.culham.catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds what the catalog parser found: the releases and the major block and file revisions
 * that the catalog's RootCatalogInfo lists.
 */
public class CulhamReleaseManager
{
  private List<BundleRelease> _releases = new ArrayList<BundleRelease>();
  private String[] _flareMajorRevs = new String[0];
  private String[] _dartMajorRevs = new String[0];

  /** @param revs the major block revisions, e.g. {"05.33", "05.32"} */
  public void setFlareMajorRevs(String[] revs) { _flareMajorRevs = revs; }

  /** @param revs the major file revisions, e.g. {"8.1"} */
  public void setDartMajorRevs(String[] revs) { _dartMajorRevs = revs; }

  /** @param releases the releases in catalog order */
  public void setReleases(List<BundleRelease> releases) { _releases = releases; }

  /** @return the releases in catalog order, read-only */
  public List<BundleRelease> getReleases() { return Collections.unmodifiableList(_releases); }
}
