package com.emc.navisphere.gui.plugins.siw.download.DownloadDialog;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServices;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServicesException;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks for the portal account and signs in with it. Without a display, the account comes from
 * the system properties siw.portal.user and siw.portal.password.
 */
public final class RegistrationAuthDialog
{
  private static final int MAX_ATTEMPTS = 3;

  private RegistrationAuthDialog()
  {
  }

  /**
   * Called from a worker thread: shows the sign-in dialog on the event thread until a sign-in
   * succeeds, the user cancels, or three attempts were refused.
   * @param services the portal's account service
   * @param accountId the account name to show first
   * @param accountPwd the password to show first
   * @return true when signed in
   */
  public static boolean workerShowLoginDialog(PowerlinkServices.EMCServices services, String accountId,
                                              String accountPwd)
  {
    JNfxResourceManager rsc = new JNfxResourceManager("DownloadDialog");
    String error = null;
    for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++)
    {
      String[] account = GraphicsEnvironment.isHeadless()
          ? _headlessAccount() : _ask(rsc, accountId, accountPwd, error);
      if (account == null)
      {
        return false;
      }
      try
      {
        services.login(account[0], account[1]);
        return true;
      }
      catch (PowerlinkServicesException e)
      {
        FxCoreLogManager.getCoreLogger(RegistrationAuthDialog.class).warning(e.getMessage());
        if (GraphicsEnvironment.isHeadless() || e.getCode() != PowerlinkServicesException.LOGIN_FAILED)
        {
          return false;
        }
        accountId = account[0];
        error = rsc.getString("LOGIN_REFUSED");
      }
    }
    return false;
  }

  private static String[] _headlessAccount()
  {
    String user = System.getProperty("siw.portal.user");
    return user == null ? null : new String[] {user, System.getProperty("siw.portal.password", "")};
  }

  private static String[] _ask(JNfxResourceManager rsc, String id, String pwd, String error)
  {
    String[][] result = new String[1][];
    Runnable ask = () ->
    {
      JTextField user = new JTextField(id, 20);
      JPasswordField password = new JPasswordField(pwd, 20);
      JPanel panel = new JPanel(new GridLayout(0, 1));
      panel.add(new JLabel(error != null ? error : rsc.getString("LOGIN_PROMPT")));
      panel.add(new JLabel(rsc.getString("LOGIN_USER")));
      panel.add(user);
      panel.add(new JLabel(rsc.getString("LOGIN_PASSWORD")));
      panel.add(password);
      if (JOptionPane.showConfirmDialog(null, panel, rsc.getString("LOGIN_TITLE"), JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
      {
        result[0] = new String[] {user.getText(), new String(password.getPassword())};
      }
    };
    try
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        ask.run();
      }
      else
      {
        SwingUtilities.invokeAndWait(ask);
      }
    }
    catch (Exception e)
    {
      FxCoreLogManager.getCoreLogger(RegistrationAuthDialog.class).exception(e);
    }
    return result[0];
  }
}
