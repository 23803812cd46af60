// Stand-in for the host program: the data model shared by a wizard and its steps.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.services.scopeservice.IFxScope;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A wizard's data: its wizard XML ({@link #_doc}, see WizardBuilder for the format), its resources
 * ({@link #_rscMgr}), its scope, the wizard and its buttons, and the state machine that orders the
 * steps. Subclasses set {@code _doc} and {@code _rscMgr} in their constructor (they need not
 * redeclare them). The engine reads the XML ({@code _doc}, null for a wizard without steps) and the
 * resources through {@link #getResources()}; the step order is the host's {@link StateMachine}.
 */
public class JNfxWizardData
{
  /** The wizard XML; read when the wizard window opens. */
  protected Document _doc;
  /** The wizard's resources, handed to each step. */
  protected JNfxResourceManager _rscMgr;
  /** The system the wizard works on, or null. */
  protected IFxScope _scope;

  private JNfxWizard _wizard;
  private StateMachine _stateMachine;

  /**
   * Data without a scope.
   */
  public JNfxWizardData()
  {
  }

  /**
   * @param scope the system the wizard works on
   */
  public JNfxWizardData(IFxScope scope)
  {
    _scope = scope;
  }

  /**
   * @return the system the wizard works on, or null
   */
  public IFxScope getScope()
  {
    return _scope;
  }

  /**
   * @return the wizard's resources
   */
  public JNfxResourceManager getResources()
  {
    return _rscMgr;
  }

  /**
   * @param wizard the wizard showing this data
   */
  public void setJNfxWizard(JNfxWizard wizard)
  {
    _wizard = wizard;
  }

  /**
   * @return the wizard showing this data, or null before it is set
   */
  public JNfxWizard getJNfxWizard()
  {
    return _wizard;
  }

  /**
   * @return the wizard's buttons, or null before the wizard is set
   */
  public WizardNavigator getWizardNavigator()
  {
    return _wizard == null ? null : _wizard.getWizardNavigator();
  }

  /**
   * Shows or clears the busy cursor on the wizard.
   * @param wait true for busy
   */
  public void setWizardCursor(boolean wait)
  {
    if (_wizard != null)
    {
      _wizard.setWaitCursor(wait);
    }
  }

  /**
   * @return whether the host is in engineering mode (ModeService, "ENG_MODE")
   */
  public boolean getEngineeringMode()
  {
    return JNfxWizard.engMode().isModeActive();
  }

  /**
   * @return the state machine of the wizard XML's steps
   */
  public synchronized StateMachine getStateMachine()
  {
    if (_stateMachine == null)
    {
      _stateMachine = new StateMachine(_doc);
    }
    return _stateMachine;
  }

  /**
   * The order of a wizard's steps: the {@code Step} elements of the wizard XML, in document order,
   * with optional {@code Next} children for conditional moves. It knows the current step and the
   * steps visited before it.
   */
  public static final class StateMachine
  {
    private final List<Element> _steps = new ArrayList<>();
    private final Deque<String> _history = new ArrayDeque<>();
    private String _current;

    StateMachine(Document doc)
    {
      if (doc != null)
      {
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
        {
          if (n instanceof Element && "Step".equals(n.getNodeName()))
          {
            _steps.add((Element) n);
          }
        }
      }
      _current = _steps.isEmpty() ? null : name(_steps.get(0));
    }

    static String name(Element step)
    {
      return step.getAttribute("name");
    }

    List<Element> steps()
    {
      return _steps;
    }

    /**
     * @return the current step's name, or null for a wizard without steps
     */
    public String getCurrent()
    {
      return _current;
    }

    /**
     * The step to move to from the current one. Back: the step visited before it. Next: the
     * first {@code Next} child whose {@code if} attribute is absent or among the conditions
     * (ignoring case); a step without {@code Next} children goes to the following step.
     * @param forward true for Next, false for Back
     * @param conditions the conditions the step reports, e.g. "OK"
     * @return the step name, or null when there is none
     */
    public String getNext(boolean forward, List<?> conditions)
    {
      if (!forward)
      {
        return _history.peek();
      }
      Element current = _element(_current);
      if (current == null)
      {
        return null;
      }
      boolean hasNext = false;
      for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n instanceof Element && "Next".equals(n.getNodeName()))
        {
          hasNext = true;
          String condition = ((Element) n).getAttribute("if");
          if (condition.isEmpty()
              || conditions.stream().anyMatch(c -> condition.equalsIgnoreCase(String.valueOf(c))))
          {
            return ((Element) n).getAttribute("step");
          }
        }
      }
      int i = _steps.indexOf(current);
      return hasNext || i + 1 >= _steps.size() ? null : name(_steps.get(i + 1));
    }

    /**
     * @return whether the current step has a following step (Next children or a later step)
     */
    boolean hasSuccessor()
    {
      Element current = _element(_current);
      return current != null && (current.getElementsByTagName("Next").getLength() > 0
                                 || _steps.indexOf(current) + 1 < _steps.size());
    }

    boolean hasPrevious()
    {
      return !_history.isEmpty();
    }

    void moveTo(String name, boolean forward)
    {
      if (_element(name) == null)
      {
        throw new IllegalArgumentException("No wizard step named " + name);
      }
      if (forward)
      {
        _history.push(_current);
      }
      else
      {
        while (!_history.isEmpty() && !name.equals(_history.pop()))
        {
          // Going back to an earlier step forgets the steps visited after it.
        }
      }
      _current = name;
    }

    private Element _element(String name)
    {
      for (Element e : _steps)
      {
        if (name(e).equals(name))
        {
          return e;
        }
      }
      return null;
    }
  }
}
