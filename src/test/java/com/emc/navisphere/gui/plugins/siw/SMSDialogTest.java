/*
 * Opens the software operation progress dialog on the sample system and follows it until a message
 * about the system's scope is published, then checks the new revision and a title ending at 100%.
 * isAlreadyOpened is true between showModelessWindow and closeWindow.
 */
package com.emc.navisphere.gui.plugins.siw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.core.services.messageservice.FxMessage;
import com.emc.core.services.messageservice.IFxMessageService;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.RulesEngine.RuleUtilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.StorageSystem;

/**
 * The software operation progress dialog follows the sample system's operation to its end.
 */
@ExtendWith(SiwTestSupport.class)
class SMSDialogTest
{
  @Test
  void followsOperationToCompletionAndPublishesNewRevision() throws Exception
  {
    // At 200 simulated seconds per second, the operation ends well within the 20 s wait below.
    StorageSystem system = SiwTestSupport.sampleSystem("200");
    NaviScope scope = SiwTestSupport.openScope(system);
    INaviObject subsystem = (INaviObject) scope.getBaseObject();
    // Messages arrive on another thread while await reads the list, hence the copy-on-write list.
    List<FxMessage> published = new CopyOnWriteArrayList<>();
    ((IFxMessageService) FxServiceFactory.getService("MessageService")).subscribe("ScopeService", published::add);

    SMSDialog dialog = new SMSDialog(subsystem);
    dialog.showModelessWindow(subsystem, new INaviObject[] {subsystem}, false);
    assertTrue(SMSDialog.isAlreadyOpened(subsystem));
    // Matches on the scope object itself, not on an equal copy.
    SiwTestSupport.await(() -> published.stream().anyMatch(m -> m.getSubject() == scope), 20);

    assertEquals("05.33.009.5.184", RuleUtilities.getFLARErev(subsystem));
    // openScope stored the sample's starting revision, so this shows the scope was updated with
    // the new one.
    assertEquals("05.33.009.5.184", scope.getPropertyValue("SCOPE_SW_REVISION"));
    assertTrue(dialog.getTitle().endsWith("SAMPLE-ARRAY-01 (100%)"), dialog.getTitle());
    dialog.closeWindow();
    assertFalse(SMSDialog.isAlreadyOpened(subsystem));
  }
}
