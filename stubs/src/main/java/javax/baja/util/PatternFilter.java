// Stand-in for the host framework's wildcard filter (the framework core is absent): "*" matches any run of characters, "?" one, case ignored.
package javax.baja.util;

import java.util.regex.Pattern;

public class PatternFilter
{
  public PatternFilter(String pattern)
  {
    this.pattern = pattern;
    StringBuilder re = new StringBuilder();
    for (char c : pattern.toCharArray())
    {
      if (c == '*') re.append(".*");
      else if (c == '?') re.append('.');
      else re.append(Pattern.quote(String.valueOf(c)));
    }
    this.regex = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE);
  }

  public boolean accept(String s) { return regex.matcher(s).matches(); }

  /** The filters of a list of patterns separated by ',' or ';'; none for an empty list. */
  public static PatternFilter[] parseList(String list)
  {
    java.util.List<PatternFilter> a = new java.util.ArrayList<>();
    for (String p : list.split("[,;]")) if (!p.trim().isEmpty()) a.add(new PatternFilter(p.trim()));
    return a.toArray(new PatternFilter[0]);
  }

  /** The pattern as given. */
  public String getPattern() { return pattern; }

  /** Whether the pattern has a wildcard: '*' or '?'. */
  public boolean hasWildChars() { return pattern.indexOf('*') >= 0 || pattern.indexOf('?') >= 0; }

  private final String pattern;
  private final Pattern regex;
}
