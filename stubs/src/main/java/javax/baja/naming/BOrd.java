// Stand-in for the host framework's ord: a "|"-separated list of scheme:body queries naming an object (the framework core is absent).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd
  extends BSimple
  implements Comparable<BOrd>
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s)
  {
    if (s == null) return NULL;
    s = s.trim();
    return s.isEmpty() || s.equals("null") ? NULL : new BOrd(s);
  }

  public static BOrd make(BOrd base, String child)
  {
    if (base == null || base.isNull()) return make(child);
    if (child == null || child.isEmpty()) return base;
    return new BOrd(base.s + "|" + child);
  }

  public static BOrd make(BOrd base, BOrd child)
  {
    if (child == null || child.isNull()) return base == null ? NULL : base;
    return make(base, child.s);
  }

  public static BOrd make(BOrd base, OrdQuery child) { return make(base, child.toString()); }

  public static BOrd make(OrdQuery[] queries)
  {
    StringBuilder sb = new StringBuilder();
    for (OrdQuery q : queries) sb.append(sb.length() == 0 ? "" : "|").append(q);
    return make(sb.toString());
  }

  public static BOrd make(OrdQuery q) { return make(q.toString()); }

  /** The ord of the queries from start (included) to end (excluded). */
  public static BOrd make(OrdQuery[] queries, int start, int end) { return make(java.util.Arrays.copyOfRange(queries, start, end)); }

  private BOrd(String s) { this.s = s; }

  /** The ord itself, as an entry of an ord list answers. */
  public BOrd getOrd() { return this; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  /** Does the ord hold variables, written $(name), to substitute before it resolves. */
  public boolean hasVariables() { return s.contains("$("); }

  /** The ord with each $(name) replaced by the text of the variable of that name; unknown variables stay. */
  public BOrd substitute(javax.baja.sys.BFacets vars)
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\(([^)]*)\\)").matcher(s);
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      javax.baja.sys.BObject v = vars == null ? null : vars.get(m.group(1));
      m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(v == null ? m.group() : v.toString()));
    }
    m.appendTail(sb);
    return make(sb.toString());
  }

  /** The ord of the queries from start (included) to end (excluded). */
  public BOrd getSubOrd(int start, int end)
  {
    return make(String.join("|", split(s).subList(start, end)));
  }

  /** Parses each query with its scheme. */
  public OrdQuery[] parse()
  {
    if (isNull()) return new OrdQuery[0];
    List<OrdQuery> list = new ArrayList<>();
    for (String part : split(s))
    {
      int colon = part.indexOf(':');
      if (colon <= 0) throw new SyntaxException("Missing scheme: " + part);
      String scheme = part.substring(0, colon).trim();
      list.add(BOrdScheme.lookup(scheme).parse(part.substring(colon + 1)));
    }
    return list.toArray(new OrdQuery[0]);
  }

  /** Splits on "|" outside of quotes, brackets and braces. */
  static List<String> split(String s)
  {
    List<String> parts = new ArrayList<>();
    int depth = 0;
    boolean quote = false;
    int start = 0;
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c == '\'' || c == '"') quote = !quote;
      else if (!quote && (c == '(' || c == '[' || c == '{')) depth++;
      else if (!quote && (c == ')' || c == ']' || c == '}')) depth--;
      else if (c == '|' && depth <= 0 && !quote)
      {
        parts.add(s.substring(start, i));
        start = i + 1;
      }
    }
    parts.add(s.substring(start));
    return parts;
  }

  /** The ord less the last name of its last query's path ("file:^a/b.x" gives "file:^a"); the ord itself when it has no path. */
  public BOrd getParent()
  {
    int q = s.lastIndexOf('|');
    int i = s.lastIndexOf('/');
    if (i <= q || i < 0) return this;
    return make(s.substring(0, i));
  }

  public BOrd normalize()
  {
    OrdQueryList list = new OrdQueryList(parse());
    for (int pass = 0; pass < 16; ++pass)
    {
      boolean changed = false;
      for (int i = 0; i < list.size(); ++i)
      {
        int size = list.size();
        OrdQuery q = list.get(i);
        list.get(i).normalize(list, i);
        if (list.size() != size || (i < list.size() && list.get(i) != q)) { changed = true; break; }
      }
      if (!changed) break;
    }
    return make(list.toArray());
  }

  public OrdTarget resolve() { return resolve(null, null); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  public OrdTarget resolve(BObject base, Context cx) { return resolve(base, cx, null); }

  /** Resolves the ord; the sessions it opens log in with the client's credentials. */
  public OrdTarget resolve(BObject base, Context cx, com.tridium.authn.AuthenticationClient client)
  {
    // The null ord parses to no queries, so in this stub it resolves to the base, or to the local
    // host when there is none; the framework throws NullOrdException instead.
    OrdQuery[] queries = parse();
    OrdTarget target = new OrdTarget(null, base == null ? BLocalHost.INSTANCE : base, cx);
    for (OrdQuery q : queries)
    {
      OrdTarget next = BOrdScheme.lookup(q.getScheme()).resolve(target, q, client);
      target = next.withOrd(BOrd.make(target.getOrdOrNull(), q.toString()), cx);
    }
    return target;
  }

  public BObject get() { return resolve().get(); }
  public BObject get(BObject base) { return resolve(base).get(); }
  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }

  /** The ord less its host and session queries. */
  public BOrd relativizeToSession()
  {
    OrdQuery[] q = parse();
    int start = 0;
    for (int i = 0; i < q.length; ++i) if (q[i].isHost() || q[i].isSession()) start = i + 1;
    OrdQuery[] rest = new OrdQuery[q.length - start];
    System.arraycopy(q, start, rest, 0, rest.length);
    return make(rest);
  }

  public BOrd relativizeToHost()
  {
    OrdQuery[] q = parse();
    int start = 0;
    for (int i = 0; i < q.length; ++i) if (q[i].isHost()) start = i + 1;
    OrdQuery[] rest = new OrdQuery[q.length - start];
    System.arraycopy(q, start, rest, 0, rest.length);
    return make(rest);
  }

  public static BOrd toSession(BOrd ord) { return ord.relativizeToSession(); }

  /** The space the object is in: a component's component space, else null. */
  public static javax.baja.space.BSpace toSpace(javax.baja.sys.BObject o)
  {
    return o instanceof javax.baja.sys.BComponent ? ((javax.baja.sys.BComponent)o).getComponentSpace() : null;
  }

  /**
   * The session an object belongs to: itself when it is one, else the session of its component
   * space; the local host for a space of this program, which no session reaches. Null otherwise.
   */
  public static BISession toSession(BObject obj)
  {
    if (obj instanceof BISession) return (BISession)obj;
    javax.baja.space.BComponentSpace space = obj instanceof javax.baja.space.BComponentSpace ? (javax.baja.space.BComponentSpace)obj
      : obj instanceof javax.baja.sys.BComponent ? ((javax.baja.sys.BComponent)obj).getComponentSpace() : null;
    if (space == null) return null;
    return space.getSession() != null ? space.getSession() : BLocalHost.INSTANCE;
  }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String str) { return make(str); }
  public String toString(Context cx) { return s; }
  public String toString() { return s; }
  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public int compareTo(BOrd o) { return s.compareTo(o.s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;
}
