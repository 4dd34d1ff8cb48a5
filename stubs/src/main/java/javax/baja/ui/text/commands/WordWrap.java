// Stand-in for the UI text module's word wrap command (module absent): breaks text into lines of at most so many columns.
package javax.baja.ui.text.commands;

public class WordWrap
{
  /** The text with each line broken at the last space before the column limit (or at the limit). */
  public static String wrap(String text, int cols)
  {
    StringBuilder out = new StringBuilder();
    for (String line : text.split("\n", -1))
    {
      if (out.length() > 0) out.append('\n');
      while (line.length() > cols)
      {
        int cut = line.lastIndexOf(' ', cols);
        if (cut <= 0) cut = cols;
        out.append(line, 0, cut).append('\n');
        line = line.substring(cut).trim();
      }
      out.append(line);
    }
    return out.toString();
  }
}
