// Stand-in for the host program: the tool interface through which the planning wizard is started.
package com.emc.navisphere.service.svccommon.parameterDefinitions;

import com.emc.navisphere.commapi.util.ParamArrayList;
import com.emc.navisphere.gui.common.utilities.NaviToolException;
import com.emc.navisphere.gui.interfaces.INaviToolCallback;

/**
 * A tool the host starts with named parameters (Mode, XMLFile, resourceFile, selectedSubsystem).
 */
public interface IPlanningToInstall
{
  /**
   * @param parameters the parameters
   * @param callback told of the tool's progress
   * @return whether the tool started
   * @throws NaviToolException when it cannot start
   */
  boolean start(ParamArrayList parameters, INaviToolCallback callback) throws NaviToolException;

  /**
   * @return whether the tool stopped
   */
  boolean stop();
}
