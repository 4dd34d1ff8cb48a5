// Stand-in for the host framework's tag query evaluator (neql module absent): "a:b" tests a tag, "a:b = 'x'" (or !=, <, >, <=, >=) its value; "and", "or", "not" and parentheses combine.
package javax.baja.neql;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;

public final class NeqlEntityEvaluator
{
  private NeqlEntityEvaluator() {}

  public static Predicate<Entity> makePredicate(String expression)
  {
    NeqlEntityEvaluator p = new NeqlEntityEvaluator();
    p.tokens = tokenize(expression);
    Predicate<Entity> ret = p.or();
    if (p.pos < p.tokens.size()) throw new IllegalArgumentException("Invalid neql: " + expression);
    return ret;
  }

  private Predicate<Entity> or()
  {
    Predicate<Entity> ret = and();
    while (peek("or")) { pos++; ret = ret.or(and()); }
    return ret;
  }

  private Predicate<Entity> and()
  {
    Predicate<Entity> ret = unary();
    while (peek("and")) { pos++; ret = ret.and(unary()); }
    return ret;
  }

  private Predicate<Entity> unary()
  {
    if (peek("not")) { pos++; return unary().negate(); }
    if (peek("("))
    {
      pos++;
      Predicate<Entity> ret = or();
      if (!peek(")")) throw new IllegalArgumentException("Missing )");
      pos++;
      return ret;
    }
    Id id = Id.newId(tokens.get(pos++));
    if (pos < tokens.size() && tokens.get(pos).matches("=|!=|<|>|<=|>="))
    {
      String op = tokens.get(pos++);
      String lit = tokens.get(pos++);
      return e -> compare(value(e, id), op, lit);
    }
    return e -> value(e, id).isPresent();
  }

  private static Optional<BIDataValue> value(Entity e, Id id) { return e.tags().get(id); }

  private static boolean compare(Optional<BIDataValue> v, String op, String lit)
  {
    if (!v.isPresent()) return false;
    int c;
    if (v.get() instanceof BINumeric && !lit.startsWith("'"))
      c = Double.compare(((BINumeric)v.get()).getNumeric(), Double.parseDouble(lit));
    else
    {
      String s = lit.startsWith("'") ? lit.substring(1, lit.length() - 1) : lit;
      c = ((BObject)v.get()).toString(null).compareTo(s);
    }
    switch (op)
    {
      case "=": return c == 0;
      case "!=": return c != 0;
      case "<": return c < 0;
      case ">": return c > 0;
      case "<=": return c <= 0;
      default: return c >= 0;
    }
  }

  private boolean peek(String t) { return pos < tokens.size() && tokens.get(pos).equals(t); }

  private static List<String> tokenize(String s)
  {
    List<String> ret = new ArrayList<>();
    int i = 0;
    while (i < s.length())
    {
      char c = s.charAt(i);
      if (Character.isWhitespace(c)) { i++; continue; }
      int j = i + 1;
      if (c == '\'') { j = s.indexOf('\'', i + 1) + 1; if (j == 0) throw new IllegalArgumentException("Unterminated string"); }
      else if (c == '(' || c == ')') {}
      else if (c == '=' ) {}
      else if ("!<>".indexOf(c) >= 0) { if (j < s.length() && s.charAt(j) == '=') j++; }
      else while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "()=!<>'".indexOf(s.charAt(j)) < 0) j++;
      ret.add(s.substring(i, j));
      i = j;
    }
    return ret;
  }

  private List<String> tokens;
  private int pos;
}
