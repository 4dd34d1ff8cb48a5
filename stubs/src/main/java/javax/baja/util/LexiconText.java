// Stand-in for the host framework's lexicon text reference (the framework core is absent): a module and key, formatted with arguments when asked.
package javax.baja.util;

import javax.baja.sys.Context;

public final class LexiconText
{
  public static LexiconText make(String module, String key) { return new LexiconText(module, key); }
  public static LexiconText make(javax.baja.sys.BModule module, String key) { return make(module.getModuleName(), key); }

  /** The text of the key in the lexicon of the type's module. */
  public static LexiconText make(javax.baja.sys.Type type, String key) { return new LexiconText(type.getModule().getModuleName(), key); }

  private LexiconText(String module, String key)
  {
    this.module = module;
    this.key = key;
  }

  public String getText(Context cx) { return Lexicon.make(module, cx).getText(key); }

  public String getText() { return getText((Context)null); }

  /** The text with &amp;, &lt; and &gt; escaped. */
  public String getHtmlSafeText(Context cx) { return Lexicon.make(module, cx).getHtmlSafeText(key); }

  public String getText(Context cx, Object[] args) { return Lexicon.make(module, cx).getText(key, args); }

  private final String module;
  private final String key;
}
