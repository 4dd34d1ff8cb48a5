// Stand-in for the host framework's lexicon-keyed unchecked exception (the framework core is absent).
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException
  extends BajaRuntimeException
{
  public LocalizableRuntimeException(String module, String key) { this(module, key, null, null); }
  public LocalizableRuntimeException(String module, String key, Object[] args) { this(module, key, args, null); }
  public LocalizableRuntimeException(String module, String key, Throwable cause) { this(module, key, null, cause); }

  public LocalizableRuntimeException(String module, String key, Object[] args, Throwable cause)
  {
    super(Lexicon.make(module).getText(key, args), cause);
    this.module = module;
    this.key = key;
    this.args = args;
  }

  /**
   * Ignores the context; the framework's class uses the context's language.
   */
  public String getLocalizedMessage(Context cx) { return getMessage(); }
  public String getLexiconModule() { return module; }
  public String getLexiconKey() { return key; }
  public Object[] getLexiconArgs() { return args; }
  public Object[] getLexiconArguments() { return args; }

  private final String module;
  private final String key;
  private final Object[] args;
}
