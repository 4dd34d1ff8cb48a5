package javax.baja.ui.text;

/**
 * FindPattern is text to search for; the last one searched is current.
 */
public class FindPattern
{
  public FindPattern(String text, boolean matchCase)
  {
    this.text = text;
    this.matchCase = matchCase;
  }

  public static FindPattern getCurrent() { return current; }
  /**
   * One pattern shared by every editor.
   */
  public static void setCurrent(FindPattern pattern) { current = pattern; }

  public String getText() { return text; }

  /** The string with every match of the pattern replaced. */
  public String replace(String s, String replacement)
  {
    // An empty pattern would match between every character, so it changes nothing.
    if (text.isEmpty()) return s;
    // Quoting makes the text match literally and the replacement insert literally, so characters
    // such as "." or "$" carry no regex meaning.
    return s.replaceAll((matchCase ? "" : "(?i)") + java.util.regex.Pattern.quote(text), java.util.regex.Matcher.quoteReplacement(replacement));
  }

  /**
   * The start and end of the first match at or after the position, or null.
   */
  public Position[] find(TextModel model, Position from)
  {
    if (text.isEmpty()) return null;
    // Case is ignored by lower-casing both the text and the pattern.
    String all = matchCase ? model.getText() : model.getText().toLowerCase();
    int i = all.indexOf(matchCase ? text : text.toLowerCase(), model.toOffset(from));
    if (i < 0) return null;
    return new Position[] { model.toPosition(i), model.toPosition(i + text.length()) };
  }

  private static FindPattern current;
  private final String text;
  private final boolean matchCase;
}
