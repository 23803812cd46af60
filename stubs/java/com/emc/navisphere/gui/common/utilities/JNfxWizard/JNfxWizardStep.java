// Stand-in for the host program: one step (page) of a wizard.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.util.ArrayList;

/**
 * A wizard step, made by the wizard from its wizard XML with the step class's no-argument
 * constructor, then given {@link #setResources}, {@link #setDataModel} and {@link #jbInit()} in
 * that order. On each move the step being left gets {@link #updateDataModel(boolean)} and
 * {@link #getNext(boolean)} names the step to go to; the step entered gets {@link #updateDisplay()}.
 * When the wizard closes, every step gets {@link #onDestroy()}.
 */
public abstract class JNfxWizardStep extends JNfxPanel
{
  /**
   * Builds the step's components; the data model and resources are set.
   * @throws Exception when the step cannot be built
   */
  protected abstract void jbInit() throws Exception;

  /**
   * The step is entered: show the data and set the buttons it needs.
   */
  public abstract void updateDisplay();

  /**
   * The step is left: store what the user entered.
   * @param forward true when leaving by Next or Finish, false by Back
   */
  public abstract void updateDataModel(boolean forward);

  /**
   * @param dataModel the wizard's data model
   */
  public abstract void setDataModel(JNfxWizardData dataModel);

  /**
   * @return the wizard's data model
   */
  public abstract JNfxWizardData getDataModel();

  /**
   * Receives the wizard's resources. Ignored here.
   * @param rscMgr the wizard data's resource manager
   */
  public void setResources(JNfxResourceManager rscMgr)
  {
  }

  /**
   * The step to move to. Here: the data's state machine without conditions.
   * @param forward true for Next, false for Back
   * @return the step name, or null to stay
   */
  public String getNext(boolean forward)
  {
    return getDataModel().getStateMachine().getNext(forward, new ArrayList<String>());
  }

  /**
   * Engineering mode was switched while this step is shown. Does nothing here.
   */
  public void onEngineeringModeChanged()
  {
  }
}
