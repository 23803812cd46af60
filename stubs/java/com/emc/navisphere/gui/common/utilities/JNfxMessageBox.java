// Stand-in for the host program: its message boxes.
package com.emc.navisphere.gui.common.utilities;

import com.emc.core.logging.FxCoreLogManager;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Modal message boxes. Answers: {@link #OK} 1, {@link #YES} 16, {@link #YES_TO_ALL} 32,
 * {@link #NO} 64. Without a display nothing is shown: the message is logged and questions get the
 * answer in system property {@code siw.messagebox.answer} (default 64, no).
 */
public final class JNfxMessageBox
{
  /** The box was acknowledged. */
  public static final int OK = 1;
  /** Yes. */
  public static final int YES = 16;
  /** Yes to all. */
  public static final int YES_TO_ALL = 32;
  /** No (also closing the box). */
  public static final int NO = 64;

  private static final JNfxResourceManager RSC = new JNfxResourceManager("JNfxHost");

  private JNfxMessageBox()
  {
  }

  /**
   * An information box.
   * @param message the message
   * @param title the title
   */
  public static void showMessage(String message, String title)
  {
    _show(message, title, JOptionPane.INFORMATION_MESSAGE, null);
  }

  /**
   * An error box.
   * @param message the message
   * @param title the title
   */
  public static void showErrorMessage(String message, String title)
  {
    _show(message, title, JOptionPane.ERROR_MESSAGE, null);
  }

  /**
   * An error box saying an internal error occurred in the named window.
   * @param where the window or function that failed
   */
  public static void showInternalErrorMessage(String where)
  {
    _show(RSC.getFormattedString("INTERNAL_ERROR_MESSAGE", new Object[] {where}),
          RSC.getString("INTERNAL_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE, null);
  }

  /**
   * A Yes/No question.
   * @param message the question
   * @param title the title
   * @return 16 for yes, 64 for no
   */
  public static int showConfirmationMessage(String message, String title)
  {
    return _show(message, title, JOptionPane.QUESTION_MESSAGE,
                 new Object[] {RSC.getString("MESSAGE_YES"), RSC.getString("MESSAGE_NO")});
  }

  /**
   * A Yes/Yes to All/No question.
   * @param message the question
   * @param title the title
   * @return 16 for yes, 32 for yes to all, 64 for no
   */
  public static int showYesAllConfirmationMessage(String message, String title)
  {
    return _show(message, title, JOptionPane.QUESTION_MESSAGE,
                 new Object[] {RSC.getString("MESSAGE_YES"), RSC.getString("MESSAGE_YES_TO_ALL"),
                               RSC.getString("MESSAGE_NO")});
  }

  private static int _show(String message, String title, int type, Object[] options)
  {
    if (GraphicsEnvironment.isHeadless())
    {
      int answer = options == null ? OK : Integer.getInteger("siw.messagebox.answer", NO);
      FxCoreLogManager.getCoreLogger(JNfxMessageBox.class).info(title + ": " + message + " -> " + answer);
      return answer;
    }
    AtomicInteger answer = new AtomicInteger(NO);
    Runnable show = () ->
    {
      if (options == null)
      {
        JOptionPane.showMessageDialog(null, message, title, type);
        answer.set(OK);
        return;
      }
      int i = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, type, null,
                                           options, options[0]);
      // The last option is always "No"; closing the box counts as no.
      answer.set(i < 0 || i == options.length - 1 ? NO : i == 0 ? YES : YES_TO_ALL);
    };
    try
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        show.run();
      }
      else
      {
        SwingUtilities.invokeAndWait(show);
      }
    }
    catch (Exception e)
    {
      FxCoreLogManager.getCoreLogger(JNfxMessageBox.class).exception(e);
    }
    return answer.get();
  }
}
