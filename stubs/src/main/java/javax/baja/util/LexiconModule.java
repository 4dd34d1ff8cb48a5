// Stand-in for the host framework's lexicon bound to a module (the framework core is absent).
package javax.baja.util;

public class LexiconModule
  extends Lexicon
{
  public LexiconModule(String module) { super(module); }

  public static LexiconModule make(String module) { return new LexiconModule(module); }
  public static LexiconModule make(Class<?> cls) { return make(javax.baja.sys.Sys.moduleOf(cls)); }

  /** The text of a key, or null when the module has none. */
  public String get(String key, javax.baja.sys.Context cx) { return get(key); }

  public static LexiconModule make(javax.baja.sys.Type type) { return make(type.getModuleName()); }
  public static LexiconModule make(javax.baja.sys.BModule module) { return make(module.getModuleName()); }
}
