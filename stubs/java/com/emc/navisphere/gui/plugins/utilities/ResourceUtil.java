// Stand-in for the host program: text helpers for its resources.
package com.emc.navisphere.gui.plugins.utilities;

/**
 * Text formatting for labels.
 */
public final class ResourceUtil
{
  private ResourceUtil()
  {
  }

  /**
   * Makes plain text into HTML for a label: markup characters escaped, line breaks kept.
   * @param text the text; null gives an empty label
   * @return the HTML
   */
  public static String formatToHtmlString(String text)
  {
    String s = text == null ? "" : text;
    s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    return "<html>" + s + "</html>";
  }
}
