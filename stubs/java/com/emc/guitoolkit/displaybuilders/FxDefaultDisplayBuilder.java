// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.displaybuilders;

import java.awt.Color;

import javax.swing.Icon;

/** A table cell value shown as text with an icon (see FxDisplayableCellRenderer). */
public class FxDefaultDisplayBuilder
{
  private final String _name;
  private final Icon _icon;
  private final Icon _expandedIcon;
  private final Color _foreground;
  private final String _toolTip;

  /**
   * @param name the text shown
   * @param icon the icon shown before the text, or null
   * @param expandedIcon the icon shown instead while the row is an expanded tree row, or null
   * @param foreground the text colour, or null for the table's
   * @param toolTip the tool tip, or null/empty for none
   */
  public FxDefaultDisplayBuilder(String name, Icon icon, Icon expandedIcon, Color foreground, String toolTip)
  {
    _name = name;
    _icon = icon;
    _expandedIcon = expandedIcon;
    _foreground = foreground;
    _toolTip = toolTip;
  }

  /**
   * @param expanded whether the row is an expanded tree row
   * @return the icon to show
   */
  public Icon getIcon(boolean expanded)
  {
    return (expanded && _expandedIcon != null) ? _expandedIcon : _icon;
  }

  /** @return the text colour, or null */
  public Color getForeground()
  {
    return _foreground;
  }

  /** @return the tool tip, or null when empty */
  public String getToolTip()
  {
    return (_toolTip == null || _toolTip.isEmpty()) ? null : _toolTip;
  }

  /** @return the text shown */
  @Override
  public String toString()
  {
    return _name;
  }
}
