// Stand-in for the host framework's literal query expression (module absent): one simple value.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSimpleExpression
  extends BExpression
{
  public BSimpleExpression() {}

  public BSimpleExpression(BSimple value) { add("value", value); }

  public BSimple getSimpleValue() { return (BSimple)get("value"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleExpression.class);
}
