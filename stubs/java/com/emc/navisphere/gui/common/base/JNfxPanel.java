// Stand-in for the host program: the panel the host shows in a window of its own.
package com.emc.navisphere.gui.common.base;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.guitoolkit.component.FxPanel;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * A toolkit panel the host shows in its own modeless window. {@link #showModelessWindow} runs the
 * panel's life: {@link #onInit()}, then {@link #onRequestData()} off the event thread, then
 * {@link #onReceivedData()} on the event thread, then the window opens. Closing the window (or
 * {@link #closeWindow()}) asks {@link #onClose()}, disposes the window and calls
 * {@link #onDestroy()}. Without a display no window is made; the rest runs the same.
 */
public class JNfxPanel extends FxPanel
{
  /** Panels whose window is open (headless: that would be open), in opening order. */
  private static final List<JNfxPanel> OPEN = new CopyOnWriteArrayList<>();

  private String _title = "";
  private JFrame _frame;
  private boolean _closed;

  /**
   * @return the panels whose window is open (without a display: that reached their window)
   */
  public static List<JNfxPanel> getOpenPanels()
  {
    return List.copyOf(OPEN);
  }

  /**
   * Creates an empty panel with a BorderLayout.
   */
  public JNfxPanel()
  {
    super(new BorderLayout());
  }

  /**
   * Runs the panel's start-up and opens it in a window. Called off the event thread, it returns
   * once the data is in and the window is open; on the event thread, the data is requested by a
   * worker and the window opens when it is done.
   * @param anchor the object the window is for (may be null)
   * @param objects the selected objects (may be null)
   * @param alwaysOnTop whether the window stays above others
   */
  public void showModelessWindow(INaviObject anchor, INaviObject[] objects, boolean alwaysOnTop)
  {
    onInit();
    Runnable received = () ->
    {
      onReceivedData();
      openWindow(alwaysOnTop);
    };
    if (SwingUtilities.isEventDispatchThread())
    {
      new SwingWorker<Object, Object>()
      {
        @Override
        protected Object doInBackground()
        {
          onRequestData();
          return null;
        }

        @Override
        protected void done()
        {
          try
          {
            get();
          }
          catch (Exception e)
          {
            FxCoreLogManager.getCoreLogger(JNfxPanel.this).exception("onRequestData failed", e);
          }
          try
          {
            received.run();
          }
          catch (RuntimeException e)
          {
            FxCoreLogManager.getCoreLogger(JNfxPanel.this).exception("Cannot open window", e);
            JNfxMessageBox.showInternalErrorMessage(getClass().getSimpleName());
          }
        }
      }.execute();
      return;
    }
    onRequestData();
    try
    {
      SwingUtilities.invokeAndWait(received);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
          : new IllegalStateException(e.getCause());
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Opens the window holding this panel (on the event thread, after the data came in). Without a
   * display, no window is made.
   * @param alwaysOnTop whether the window stays above others
   */
  protected void openWindow(boolean alwaysOnTop)
  {
    OPEN.add(this);
    if (GraphicsEnvironment.isHeadless())
    {
      return;
    }
    _frame = new JFrame(_title);
    _frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    _frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        closeWindow();
      }
    });
    _frame.getContentPane().add(this);
    _frame.setAlwaysOnTop(alwaysOnTop);
    _frame.pack();
    _frame.setLocationRelativeTo(null);
    _frame.setVisible(true);
  }

  /**
   * Closes the window if {@link #onClose()} allows it, then calls {@link #onDestroy()}.
   * @return whether the panel is closed
   */
  public boolean closeWindow()
  {
    if (_closed)
    {
      return true;
    }
    if (!onClose())
    {
      return false;
    }
    _closed = true;
    OPEN.remove(this);
    if (_frame != null)
    {
      _frame.dispose();
    }
    onDestroy();
    return true;
  }

  /**
   * First step of {@link #showModelessWindow}: builds what the panel needs. Does nothing here.
   */
  public void onInit()
  {
  }

  /**
   * Fetches the panel's data, off the event thread. Does nothing here.
   */
  public void onRequestData()
  {
  }

  /**
   * Shows the fetched data, on the event thread. Does nothing here.
   */
  public void onReceivedData()
  {
  }

  /**
   * Asked before the window closes.
   * @return whether it may close; true here
   */
  public boolean onClose()
  {
    return true;
  }

  /**
   * Called once the window has closed, to release resources. Does nothing here.
   */
  public void onDestroy()
  {
  }

  /**
   * Shows or clears the busy cursor on the panel and its window.
   * @param wait true for the busy cursor
   */
  public void setWaitCursor(boolean wait)
  {
    Cursor cursor = Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
    setCursor(cursor);
    Window window = SwingUtilities.getWindowAncestor(this);
    if (window != null)
    {
      window.setCursor(cursor);
    }
  }

  /**
   * @return the window title
   */
  public String getTitle()
  {
    return _title;
  }

  /**
   * Sets the window title, also on an open window.
   * @param title the title
   */
  public void setTitle(String title)
  {
    _title = title == null ? "" : title;
    if (_frame != null)
    {
      _frame.setTitle(_title);
    }
  }
}
