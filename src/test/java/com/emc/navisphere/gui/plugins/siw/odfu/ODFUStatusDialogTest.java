/*
 * Opens ODFUStatusDialog over a system whose properties describe a disk firmware upgrade already
 * in progress. It then checks what Stop does and what the dialog says when nothing runs. The
 * odfu.running.* keys set on the system stand for the upgrade in progress, and odfu.paceMs sets
 * how long each disk takes.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.odfu.service.ODFUServiceFactory;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import standin.StorageSystem;

/**
 * The status dialog over an upgrade already running on the system, stopped with Stop.
 */
class ODFUStatusDialogTest
{
  @Test
  void stopLetsTheUpgradingDiskFinishAndLeavesTheRestAborted() throws Exception
  {
    StorageSystem system = OdfuTestSupport.system("ODFU-DLG-1");
    // At 2500 ms per disk, the first disk is still upgrading when Stop is clicked.
    system.set("odfu.paceMs", "2500");
    system.set("odfu.running.file", "SAS-300-A_CS15.fw");
    system.set("odfu.running.product", "SAS-300-A");
    system.set("odfu.running.revision", "CS15");
    NaviScope scope = OdfuTestSupport.scope(system);
    INaviObject base = OdfuTestSupport.base(scope);
    ODFUStatusDialog dialog = new ODFUStatusDialog(base, ODFUServiceFactory.getService(scope));
    dialog.showModelessWindow(base, new INaviObject[] {base}, false);
    // Waits until a button is enabled, so Stop is clicked only once the dialog can act on it.
    OdfuTestSupport.await(() -> OdfuTestSupport.find(dialog, JButton.class).stream().anyMatch(JButton::isEnabled));

    // The property is set only around the click and cleared in the finally block, so no later test
    // inherits it.
    System.setProperty("siw.messagebox.answer", "16");
    try
    {
      OdfuTestSupport.run(() -> OdfuTestSupport.find(dialog, JButton.class).get(0).doClick());
      OdfuTestSupport.await(() -> OdfuTestSupport.find(dialog, JLabel.class).stream().anyMatch(l -> "Stopped".equals(l.getText())));
    }
    finally
    {
      System.clearProperty("siw.messagebox.answer");
    }
    // The disk that was upgrading reaches CS15, the next one stays at CS13, and the button ends
    // disabled.
    assertEquals("CS15", system.get("disk.0_0_0.FirmwareRevision"));
    assertEquals("CS13", system.get("disk.0_0_1.FirmwareRevision"));
    assertFalse(OdfuTestSupport.onEdt(() -> OdfuTestSupport.find(dialog, JButton.class).get(0).isEnabled()));
    OdfuTestSupport.run(dialog::closeWindow);
  }

  @Test
  void saysNoStatusIsAvailableWhenNoUpgradeRuns() throws Exception
  {
    // This system has no odfu.running.* values, so the dialog must show its no-status text.
    NaviScope scope = OdfuTestSupport.scope(OdfuTestSupport.system("ODFU-DLG-2"));
    INaviObject base = OdfuTestSupport.base(scope);
    ODFUStatusDialog dialog = new ODFUStatusDialog(base, ODFUServiceFactory.getService(scope));
    dialog.showModelessWindow(base, new INaviObject[] {base}, false);
    OdfuTestSupport.await(() -> OdfuTestSupport.find(dialog, JLabel.class).stream()
        .anyMatch(l -> "No disk firmware upgrade status is available for this system.".equals(l.getText())));
    OdfuTestSupport.run(dialog::closeWindow);
  }
}
