// Stand-in for the host program: its settings (stubs/settings.properties).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's settings: system property {@code siw.<key>} first, else the settings file (system
 * property {@code siw.settings}, default {@code stubs/settings.properties}). {@code ${name}} in a
 * value is replaced by that system property.
 */
public final class Settings
{
  private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)}");

  private Settings()
  {
  }

  /**
   * A setting.
   * @param key the key
   * @param def returned when the setting is absent
   * @return the value
   */
  public static String get(String key, String def)
  {
    String v = System.getProperty("siw." + key);
    if (v == null)
    {
      Path file = Path.of(System.getProperty("siw.settings", "stubs/settings.properties"));
      if (Files.isReadable(file))
      {
        v = read(file).getProperty(key);
      }
    }
    if (v == null)
    {
      return def;
    }
    Matcher m = VAR.matcher(v);
    StringBuilder sb = new StringBuilder();
    while (m.find())
    {
      m.appendReplacement(sb, Matcher.quoteReplacement(System.getProperty(m.group(1), "")));
    }
    return m.appendTail(sb).toString();
  }

  /**
   * @param file a properties file (settings or a system file)
   * @return its properties
   * @throws UncheckedIOException when it cannot be read
   */
  static Properties read(Path file)
  {
    Properties p = new Properties();
    try (InputStream in = Files.newInputStream(file))
    {
      p.load(in);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException("cannot read " + file, e);
    }
    return p;
  }
}
