/*
 * Checks SMS, the software operation status view, against sample systems whose properties script
 * the operation. It covers time-left parsing in SMSUtility, the values getEstimatedCompleteTime
 * returns in each state, a restart when the step count grows, and a failed step ending polling
 * with one message box. Each SMS starts working when constructed. The tests wait on the components
 * of its panel through shown, and call cleanUp before reading or changing its state.
 */
package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.plugins.siw.SiwTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StorageSystem;

/**
 * The rules of the software operation status: times left, sentinels, restart, errors.
 */
@ExtendWith(SiwTestSupport.class)
class SMSTest
{
  /**
   * "0:04:40" reads as 4 × 60 + 40 = 280 seconds; each other text here, null included, gives -1.
   */
  @ParameterizedTest
  @CsvSource(value = {"0:04:40,280", "Unknown,-1", "1:75,-1", "NULL,-1"}, nullValues = "NULL")
  void processTimeReadsTimeLeftInSeconds(String text, long seconds)
  {
    assertEquals(seconds, SMSUtility.processTime(text));
  }

  @Test
  void estimatedCompleteTimeSentinels() throws Exception
  {
    StorageSystem none = SiwTestSupport.sampleSystem("1");
    // Without a package the status cannot be read, so the view reports it as unavailable and the
    // time stays at the retrieving sentinel.
    none.set("sms.package", null);
    SMS empty = new SMS(subsystem(none), new JNfxPanel());
    SiwTestSupport.await(() -> shown(empty, JLabel.class).stream().anyMatch(l -> l.getText().contains("unavailable")), 10);
    assertEquals(SMS.ESTIMATED_TIME_RETRIEVING, empty.getEstimatedCompleteTime());

    // Pace 0 keeps simulated time still, and revealAfter 0 shows all 7 steps at once, so the time
    // left stays 280 s.
    StorageSystem frozen = SiwTestSupport.sampleSystem("0");
    frozen.set("sms.revealAfter", "0");
    SMS sms = new SMS(subsystem(frozen), new JNfxPanel());
    SiwTestSupport.await(() -> sms.getSteps().length == 7, 10);
    sms.cleanUp();
    assertEquals(280, sms.getEstimatedCompleteTime());
    // The flags are set in order and left set: with installation done and fewer than 7 steps
    // complete the result is the NDU error sentinel, and only completing all 7 steps gives 0.
    sms._dS.pollingTimeout = true;
    assertEquals(SMS.ESTIMATED_TIME_POLLINGTIMEOUT, sms.getEstimatedCompleteTime());
    sms._dS.pollingTimeout = false;
    sms._dS.bInstallCompleted = true;
    assertEquals(SMS.ESTIMATED_TIME_UNAVAILABLE_NDU_ERROR, sms.getEstimatedCompleteTime());
    sms._dS.stepsCompleted = 7;
    assertEquals(0, sms.getEstimatedCompleteTime());
  }

  @Test
  void restartsWithAllStepsWhenTheStepCountChanges() throws Exception
  {
    SMS sms = new SMS(subsystem(SiwTestSupport.sampleSystem("15")), new JNfxPanel(), true);
    // progress view: 2 bars; step view: one bar per step, first the 2 preparation steps only
    SiwTestSupport.await(() -> shown(sms, JProgressBar.class).size() == 4, 10);
    // While only the preparation steps are known, no time is estimated yet.
    assertEquals(SMS.ESTIMATED_TIME_RETRIEVING, sms.getEstimatedCompleteTime());
    // 9 bars are the 2 progress bars plus one bar for each of the 7 steps, once the view has
    // restarted with the full step list.
    SiwTestSupport.await(() -> shown(sms, JProgressBar.class).size() == 9, 10);
    sms.cleanUp();
    assertEquals(7, sms.getSteps().length);
    assertTrue(sms.getEstimatedCompleteTime() > 0);
  }

  /**
   * "B" faults SP B and the message names it; "true" gives the general error text, with or without
   * SPs on the system.
   */
  @ParameterizedTest
  @CsvSource({"B, false, SP B is faulted", "true, false, with an error on the storage system",
              "true, true, with an error on the storage system"})
  void failedStepStopsPollingAndReportsTheFault(String fails, boolean noSPs, String expected) throws Exception
  {
    List<String> shown = new CopyOnWriteArrayList<>();
    Logger boxes = Logger.getLogger("com.emc.navisphere.gui.common.utilities.JNfxMessageBox");
    // Each message-box record is captured; add returns true, so the record is still logged.
    boxes.setFilter(r -> shown.add(r.getMessage()));
    try
    {
      StorageSystem system = SiwTestSupport.sampleSystem("200");
      system.set("sms.revealAfter", "0");
      system.set("sms.plan.03.Fails", fails);
      if (noSPs)
      {
        system.keys("sp.").forEach(k -> system.set(k, null));   // the SP query finds no devices
      }
      SMS sms = new SMS(subsystem(system), new JNfxPanel());
      SiwTestSupport.await(() -> !shown.isEmpty(), 20);
      // The pause leaves time for a second message box, so a count of one shows polling stopped at
      // the failure.
      Thread.sleep(300);
      assertEquals(1, shown.size(), shown.toString());
      assertTrue(shown.get(0).contains(expected), shown.get(0));
      assertTrue(sms.getErrorStatus());
      assertFalse(sms.getInstallCompleted());
      // The failing step is the one after the two that completed.
      assertEquals(2, sms.getStepsCompleted());
      assertEquals(SMS.ESTIMATED_TIME_UNAVAILABLE_SMS_ERROR, sms.getEstimatedCompleteTime());
    }
    finally
    {
      // The logger is shared by the whole JVM, so its filter is removed even when an assertion
      // fails.
      boxes.setFilter(null);
    }
  }

  private static INaviObject subsystem(StorageSystem system)
  {
    return (INaviObject) SiwTestSupport.openScope(system).getBaseObject();
  }

  private static <T> List<T> shown(SMS sms, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    // Components are read on the event thread and copied, so the caller gets a stable list.
    SiwTestSupport.edt(() -> found.addAll(SiwTestSupport.components(sms.getPanel(), type)));
    return found;
  }
}
