// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/** The toolkit's combo box: a plain Swing combo box. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FxComboBox extends JComboBox
{
  /**
   * Creates a combo box over a model.
   * @param model the items
   */
  public FxComboBox(ComboBoxModel model)
  {
    super(model);
  }
}
