// Stand-in for the UI module's lexicon accessor (module absent): the "bajaui" lexicon, whose keys stand for their text.
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public class UiLexicon
  extends Lexicon
{
  public static UiLexicon bajaui() { return BAJAUI; }

  public static UiLexicon makeUiLexicon(Class<?> cls) { return new UiLexicon(javax.baja.sys.Sys.moduleOf(cls)); }

  /** An empty menu titled with the text of the key. */
  public javax.baja.ui.BMenu buildMenu(String key) { return new javax.baja.ui.BMenu(getText(key)); }

  private UiLexicon(String module) { super(module); }

  private static final UiLexicon BAJAUI = new UiLexicon("bajaui");
}
