/*
 * Checks the display mask the launcher computes for each service-menu key on the two sample
 * systems, and after changing system properties, engineering mode or the partner file. It also
 * checks that HELP records its topic and that every other key opens exactly one window for the
 * selected system. masks joins key=mask in Launcher.keys() order, so the expected strings fix that
 * order as well as the values. The partner file is written into the per-test repository, which the
 * extension deletes afterwards.
 */
package com.emc.navisphere.gui.plugins.siw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.service.svccommon.utils.ContextSensitiveHelp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Launcher;
import standin.StorageSystem;
import standin.SystemObject;

/**
 * The service menu as the launcher builds it from the action declarations: each key's display
 * mask on the sample systems, HELP, and each key opening its window.
 */
@ExtendWith(SiwTestSupport.class)
class ServiceMenuTest
{
  /**
   * Both paths are resolved against the working directory the tests run in.
   */
  private static final Path SAMPLE = Path.of("stubs/systems/sample.properties");
  private static final Path LEGACY = Path.of("stubs/systems/sample-legacy.properties");

  /**
   * Any new key or change of key order breaks the exact strings compared below.
   */
  private static String masks() throws Exception
  {
    StringJoiner masks = new StringJoiner(" ");
    for (String key : Launcher.keys())
    {
      masks.add(key + "=" + Launcher.action(key).getDisplayEffectMask(Launcher.selection()));
    }
    return masks.toString();
  }

  @Test
  void masksOfBothSampleSystems() throws Exception
  {
    Launcher.useSystem(SAMPLE);
    // On the sample system every key gives 3 except UNINSTALL_WIZARD, which stays 0 without the
    // partner file.
    assertEquals("SOFTWARE_INSTALLATION_WIZARD=3 SOFTWARE_OPERATION_PROGRESS=3 UNINSTALL_WIZARD=0 PLANNING_WIZARD=3"
        + " DOWNLOAD_WIZARD=3 ODFU_DOWNLOAD_WIZARD=3 CULHAM_DOWNLOAD_WIZARD=3 HOTFIX_WIZARD=3 HELP=3 ODFU_WIZARD=3"
        + " ODFU_OPERATION_PROGRESS=3", masks());
    // older system: subsystem type below 183, software without online firmware upgrade, not connected
    Launcher.useSystem(LEGACY);
    // Only the installation, operation progress, ODFU wizard and ODFU progress keys change from
    // the sample; planning, download and HELP keep 3.
    assertEquals("SOFTWARE_INSTALLATION_WIZARD=0 SOFTWARE_OPERATION_PROGRESS=0 UNINSTALL_WIZARD=0 PLANNING_WIZARD=3"
        + " DOWNLOAD_WIZARD=3 ODFU_DOWNLOAD_WIZARD=3 CULHAM_DOWNLOAD_WIZARD=3 HOTFIX_WIZARD=3 HELP=3 ODFU_WIZARD=0"
        + " ODFU_OPERATION_PROGRESS=0", masks());
  }

  @Test
  void objectStateAndExpressModeHideTheSiwKeys() throws Exception
  {
    Launcher.useSystem(SAMPLE);
    // After this object state HELP gives 0 while ODFU_WIZARD keeps 3, so the state only affects
    // some keys.
    StorageSystem.current().set("subsystem.ObjectState", "0x0C");
    assertEquals(0, Launcher.action("HELP").getDisplayEffectMask(Launcher.selection()));
    assertEquals(3, Launcher.action("ODFU_WIZARD").getDisplayEffectMask(Launcher.selection()));
    Launcher.useSystem(LEGACY);
    assertEquals(3, Launcher.action("PLANNING_WIZARD").getDisplayEffectMask(Launcher.selection()));
    StorageSystem.current().set("subsystem.IsNaviExpressEnabled", "true");
    assertEquals(0, Launcher.action("PLANNING_WIZARD").getDisplayEffectMask(Launcher.selection()));
    // in a multi-selection, a piranha system with express mode anywhere greys the key
    INaviObject express = (INaviObject) SystemObject.openScope(StorageSystem.current()).getBaseObject();
    INaviObject plain = (INaviObject) Launcher.useSystem(SAMPLE).getBaseObject();
    // Called directly with both objects, so the result covers the whole selection rather than one
    // system.
    assertEquals(2, new SiwActions().getDisplayEffect("", "PLANNING_WIZARD", 0, null, false,
        new INaviObject[] {plain, express}));
  }

  @Test
  void uninstallFollowsEngineeringModeConnectionAndPartner() throws Exception
  {
    // With uninstall enabled in the partner file, the key still follows the system: 3 on the
    // sample, 0 on the legacy system until engineering mode is on.
    Files.writeString(SiwTestSupport.repository().resolve("PartnerConfig.properties"), "uninstallEnabled=true\n");
    Launcher.useSystem(SAMPLE);
    assertEquals(3, Launcher.action("UNINSTALL_WIZARD").getDisplayEffectMask(Launcher.selection()));
    Launcher.useSystem(LEGACY);
    assertEquals(0, Launcher.action("UNINSTALL_WIZARD").getDisplayEffectMask(Launcher.selection()));
    Launcher.setEngineeringMode(true);
    assertEquals(3, Launcher.action("UNINSTALL_WIZARD").getDisplayEffectMask(Launcher.selection()));
  }

  @Test
  void helpOpensItsTopic() throws Exception
  {
    Launcher.useSystem(SAMPLE);
    Launcher.action("HELP").performAction(Launcher.selection());
    // HELP opens no window; ContextSensitiveHelp keeps the topic it was asked for.
    assertEquals("SA_COLUHELP_HELP", ContextSensitiveHelp.getInstance().getLastTopic());
  }

  @Test
  void eachKeyOpensItsWindowForTheSelectedSystem() throws Exception
  {
    // a key the menu hides opens nothing
    Launcher.useSystem(LEGACY);
    // A key whose mask is 0 returns 0 here and opens no panel.
    assertEquals(0, Launcher.perform("ODFU_WIZARD"));
    assertTrue(JNfxPanel.getOpenPanels().isEmpty());
    // Written so UNINSTALL_WIZARD is shown and its window can be checked too.
    Files.writeString(SiwTestSupport.repository().resolve("PartnerConfig.properties"), "uninstallEnabled=true\n");
    Launcher.useSystem(SAMPLE);
    List<String> failures = new ArrayList<>();
    for (String key : Launcher.keys())
    {
      if (key.equals("HELP"))
      {
        // HELP opens no panel, so it would always count as a failure.
        continue;
      }
      List<JNfxPanel> before = JNfxPanel.getOpenPanels();
      Launcher.perform(key);
      // Copying and removing the earlier panels leaves only the windows this key opened.
      List<JNfxPanel> open = new ArrayList<>(JNfxPanel.getOpenPanels());
      open.removeAll(before);
      // the software catalog's download wizard is the same for every system
      String expected = key.equals("CULHAM_DOWNLOAD_WIZARD") ? "Download" : "SAMPLE-ARRAY-01";
      // Failures are gathered instead of asserted in the loop, so one run reports every key whose
      // result is not a single window with the expected title.
      if (open.size() != 1 || !open.get(0).getTitle().contains(expected))
      {
        failures.add(key + ": " + open.stream().map(p -> p.getClass().getSimpleName() + " '" + p.getTitle() + "'").toList());
      }
      // Closing each key's windows keeps them out of the next key's before/after difference.
      open.forEach(JNfxPanel::closeWindow);
    }
    assertTrue(failures.isEmpty(), failures.toString());
  }
}
