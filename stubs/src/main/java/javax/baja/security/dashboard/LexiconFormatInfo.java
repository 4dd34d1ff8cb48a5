// Stand-in for the host's security dashboard text reference: a lexicon module and key (security dashboard module absent).
package javax.baja.security.dashboard;

import javax.baja.sys.Type;

public final class LexiconFormatInfo
{
  public static LexiconFormatInfo make(Type type, String key) { return new LexiconFormatInfo(type.getModuleName(), key); }

  private LexiconFormatInfo(String module, String key)
  {
    this.module = module;
    this.key = key;
  }

  public static LexiconFormatInfo make(Type type, String key, javax.baja.sys.BSimple[] args)
  {
    LexiconFormatInfo info = make(type, key);
    info.args = args;
    return info;
  }

  /** A text whose arguments are given as values of any kind; other than simples, they go as text. */
  public static LexiconFormatInfo make(Type type, String key, Object... args)
  {
    return make(type, key, simples(args));
  }

  /** The same module with another key and arguments. */
  public LexiconFormatInfo withKey(String key, Object... args)
  {
    LexiconFormatInfo info = withKey(key);
    info.args = simples(args);
    return info;
  }

  private static javax.baja.sys.BSimple[] simples(Object[] args)
  {
    javax.baja.sys.BSimple[] a = new javax.baja.sys.BSimple[args == null ? 0 : args.length];
    for (int i = 0; i < a.length; i++)
      a[i] = args[i] instanceof javax.baja.sys.BSimple ? (javax.baja.sys.BSimple)args[i] : javax.baja.sys.BString.make(String.valueOf(args[i]));
    return a;
  }

  public javax.baja.sys.BSimple[] getArgs() { return args; }

  /** The text reference as JSON: module, key and the arguments' encodings. */
  public com.tridium.json.JSONObject toJSON()
  {
    com.tridium.json.JSONArray a = new com.tridium.json.JSONArray();
    for (javax.baja.sys.BSimple s : args)
    {
      try { a.put(s.encodeToString()); }
      catch (java.io.IOException e) { a.put(String.valueOf(s)); }
    }
    return new com.tridium.json.JSONObject().put("module", module).put("key", key == null ? "" : key).put("args", a);
  }

  /** The same module with another key. */
  public LexiconFormatInfo withKey(String key) { return new LexiconFormatInfo(module, key); }
  public String getModule() { return module; }
  public String getKey() { return key; }

  private final String module;
  private final String key;
  private javax.baja.sys.BSimple[] args = new javax.baja.sys.BSimple[0];
}
