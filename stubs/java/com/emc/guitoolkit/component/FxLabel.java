// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.component;

import javax.swing.JLabel;

/** The toolkit's label: a plain Swing label. */
public class FxLabel extends JLabel
{
  /** Creates an empty label. */
  public FxLabel()
  {
    super();
  }

  /**
   * Creates a label showing text.
   * @param text the text
   */
  public FxLabel(String text)
  {
    super(text);
  }
}
