package javax.baja.web.authn;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * AuthMessage is the value of an HTTP authentication header: a scheme and its parameters, as in
 * {@code HELLO username=YWRtaW4=, handshakeToken=abc}. A quoted parameter value keeps its quotes.
 */
public final class AuthMessage
{
  public AuthMessage(String scheme)
  {
    this.scheme = scheme;
  }

  /**
   * Parses a header value.
   *
   * @throws IllegalArgumentException if the value has no scheme or a parameter has no '='
   */
  public static AuthMessage decodeFromString(String s)
  {
    if (s == null || s.trim().isEmpty()) throw new IllegalArgumentException("empty auth message");
    s = s.trim();
    int sp = s.indexOf(' ');
    // The scheme is everything before the first space; "HELLO a=1, b=2" gives scheme HELLO with
    // parameters a=1 and b=2.
    AuthMessage msg = new AuthMessage(sp < 0 ? s : s.substring(0, sp));
    if (sp < 0) return msg;
    for (String part : s.substring(sp + 1).split(","))
    {
      part = part.trim();
      // Empty parts, as from a trailing comma, are skipped.
      if (part.isEmpty()) continue;
      int eq = part.indexOf('=');
      // A part with no '=', or one that starts with it, throws. Only the first '=' splits, so
      // padding such as "YWRtaW4=" stays in the value.
      if (eq <= 0) throw new IllegalArgumentException("invalid auth parameter: " + part);
      // A repeated name keeps its last value, in the position of its first.
      msg.params.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
    }
    return msg;
  }

  public String getScheme() { return scheme; }

  /** The parameter's value, or null. */
  public String getParameter(String name) { return params.get(name); }

  public void setParameter(String name, String value) { params.put(name, value); }

  public String encodeToString()
  {
    StringJoiner joiner = new StringJoiner(", ");
    for (Map.Entry<String, String> e : params.entrySet()) joiner.add(e.getKey() + '=' + e.getValue());
    // With no parameters only the scheme is written, with no trailing space.
    return params.isEmpty() ? scheme : scheme + ' ' + joiner;
  }

  @Override
  public String toString() { return encodeToString(); }

  private final String scheme;
  private final Map<String, String> params = new LinkedHashMap<>();
}
