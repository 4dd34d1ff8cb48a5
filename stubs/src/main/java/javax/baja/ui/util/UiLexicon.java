// Stand-in for the UI module's lexicon accessor (module absent): the "bajaui" lexicon, whose keys stand for their text.
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public class UiLexicon
  extends Lexicon
{
  public static UiLexicon bajaui() { return BAJAUI; }

  private UiLexicon(String module) { super(module); }

  private static final UiLexicon BAJAUI = new UiLexicon("bajaui");
}
