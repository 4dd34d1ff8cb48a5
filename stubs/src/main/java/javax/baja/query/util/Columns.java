// Stand-in for the host framework's projection and ordering factory (module absent).
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BInteger;

public final class Columns
{
  private Columns() {}

  public static BProjection projection() { return new BProjection(false); }

  public static BProjection distinctProjection() { return new BProjection(true); }

  public static BProjectionColumn make(BExpression expr) { return new BProjectionColumn(expr); }

  public static BOrderByColumn orderBy(BExpression expr) { return new BOrderByColumn(expr); }

  /** Orders by the projection column at the 1-based index, held as a literal number. */
  public static BOrderByColumn orderBy(int column) { return new BOrderByColumn(Exprs.simple(BInteger.make(column))); }
}
