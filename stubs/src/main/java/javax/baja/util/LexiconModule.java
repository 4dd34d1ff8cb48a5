// Stand-in for the host framework's lexicon bound to a module (the framework core is absent).
package javax.baja.util;

public class LexiconModule
  extends Lexicon
{
  public LexiconModule(String module) { super(module); }

  public static LexiconModule make(String module) { return new LexiconModule(module); }
}
