// Stand-in for the host framework's localized text lookup; with no lexicon entry, the key (and its arguments) stands for its text (the framework core is absent).
package javax.baja.util;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public class Lexicon
{
  /** Where lexicon files that override the modules' own are kept. */
  public static final javax.baja.file.FilePath LEXICON_HOME_PATH = new javax.baja.file.FilePath("!lexicon");

  public static Lexicon make(String module) { return lexicons.computeIfAbsent(module, Lexicon::new); }
  /**
   * The context is ignored in this stub, so every context gets the same texts, unlike the
   * framework, where the context's language picks the lexicon.
   */
  public static Lexicon make(String module, Context cx) { return make(module); }
  public static Lexicon make(javax.baja.sys.BModule module, Context cx) { return make(module.getModuleName()); }
  /**
   * The language is ignored in this stub, which gives the one lexicon the module ships, unlike the
   * framework, which gives the lexicon of that language.
   */
  public static Lexicon make(String module, String language) { return make(module); }
  public static Lexicon make(Class<?> cls) { return make(Sys.moduleOf(cls)); }
  public static Lexicon make(Class<?> cls, Context cx) { return make(cls); }

  protected Lexicon(String module)
  {
    this.module = javax.baja.sys.BModule.make(module);
    try (InputStream in = Lexicon.class.getResourceAsStream("/lexicon/" + module + ".lexicon"))
    {
      if (in != null) props.load(in);
    }
    catch (java.io.IOException e)
    {
      // no lexicon for this module
    }
  }

  public String getModuleName() { return module.getModuleName(); }

  /** The text of a key, or null when the module has none. */
  public String get(String key) { return props.getProperty(key); }
  public String get(String key, String def) { return props.getProperty(key, def); }

  /** The text of a key, or the key itself. */
  public String getText(String key) { return props.getProperty(key, key); }

  /** The text of a key formatted with the arguments; for a missing key, the key followed by the arguments. */
  public String getText(String key, Object... args)
  {
    String pattern = getText(key);
    if (args == null || args.length == 0) return pattern;
    if (get(key) == null)
    {
      StringBuilder s = new StringBuilder(key).append(':');
      for (int i = 0; i < args.length; ++i) s.append(i == 0 ? " " : ", ").append(args[i]);
      return s.toString();
    }
    try { return MessageFormat.format(pattern, args); }
    catch (IllegalArgumentException e) { return pattern; }
  }

  public String getText(String key, Context cx) { return getText(key); }
  public String getHtmlSafeText(String key) { return getText(key).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
  public String getText(String key, Context cx, Object[] args) { return getText(key, args); }
  public String getHtmlSafeText(String key, Context cx) { return getHtmlSafeText(key); }
  /** The text with its arguments made safe to put in HTML. */
  public String getHtmlSafeText(String key, Context cx, Object[] args)
  {
    Object[] safe = new Object[args.length];
    for (int i = 0; i < args.length; ++i) safe[i] = String.valueOf(args[i]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    return getText(key, safe);
  }
  public String getHtmlSafeText(String key, Object... args) { return getText(key, args).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
  public Properties getModuleProperties() { return props; }

  private static final Map<String, Lexicon> lexicons = new ConcurrentHashMap<>();
  /** The module whose texts the lexicon holds. */
  public final javax.baja.sys.BModule module;
  private final Properties props = new Properties();

  /** The entries of the user's language over the module's; the stand-in ships one language, so none. */
  public Properties getLanguageProperties() { return new Properties(); }
}
