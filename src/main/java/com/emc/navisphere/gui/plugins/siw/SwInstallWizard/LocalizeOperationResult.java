package com.emc.navisphere.gui.plugins.siw.SwInstallWizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.util.Locale;

/**
 * Turns the result of a software operation, as the storage system words it in English
 * ("In Progress", "Completed", "Failed"), into the user's language through the SMSRsc bundle.
 */
public class LocalizeOperationResult
{
  private final JNfxResourceManager _rsc = new JNfxResourceManager("SMSRsc");

  /**
   * @param result the system's result text
   * @return the text of bundle key NDU_RESULT_&lt;result in capitals, non-letters as '_'&gt;,
   *         or the result itself when the bundle has no such key
   */
  public String getLocalizedOperationString(String result)
  {
    if (result == null || result.isBlank())
    {
      return "";
    }
    String key = "NDU_RESULT_" + result.trim().toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]+", "_");
    String text = _rsc.getString(key);
    return text.equals(key) ? result : text;
  }
}
