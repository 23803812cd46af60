// Stand-in for the host program: loads wizard descriptions (wizard XML) from the classpath.
package com.emc.navisphere.gui.jnfx.framework.builders;

import com.emc.navisphere.logging.JNfxDOMParser;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Loads wizard XML files. Format (a plain one of this stand-in):
 * <pre>
 * &lt;Wizard&gt;
 *   &lt;Step name="Select" class="fully.qualified.StepClass" title="RESOURCE_KEY"/&gt;
 *   &lt;Step name="Check" class="..."&gt;
 *     &lt;Next if="CONDITION" step="Collect"/&gt;   first match wins; "if" is one of the conditions
 *     &lt;Next step="Summary"/&gt;                  the step's getNext reports; no "if" = default
 *   &lt;/Step&gt;
 *   ...
 * &lt;/Wizard&gt;
 * </pre>
 * Steps are shown in document order starting with the first; a step without {@code Next}
 * children goes on to the following one, and the last step (no following step) enables Finish.
 * {@code name} is the step's name in the state machine, {@code class} a JNfxWizardStep subclass
 * with a no-argument constructor, {@code title} (optional) a key of the wizard's bundle shown above
 * the step. A wizard with no Step elements opens with Cancel only.
 */
public final class WizardBuilder
{
  private static final WizardBuilder INSTANCE = new WizardBuilder();

  private WizardBuilder()
  {
  }

  /**
   * @return the builder
   */
  public static WizardBuilder getInstance()
  {
    return INSTANCE;
  }

  /**
   * Reads a wizard XML from the classpath.
   * @param path the resource path, e.g. "/wizards/siw/ODFUWizard.xml"
   * @return the document
   * @throws IllegalArgumentException when the resource is missing or not valid XML
   */
  public Document getWizardXmlDoc(String path)
  {
    InputStream in = WizardBuilder.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
    if (in == null)
    {
      throw new IllegalArgumentException("No wizard XML " + path);
    }
    try (in)
    {
      return new JNfxDOMParser(in).getDocument();
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Cannot read wizard XML " + path, e);
    }
  }
}
