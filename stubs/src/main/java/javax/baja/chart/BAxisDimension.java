// Stand-in for the chart module's axis dimension (chart module absent): x or y.
package javax.baja.chart;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAxisDimension
  extends BFrozenEnum
{
  public static final int X = 0;
  public static final int Y = 1;

  public static final BAxisDimension x = new BAxisDimension(X);
  public static final BAxisDimension y = new BAxisDimension(Y);

  public static final BAxisDimension DEFAULT = x;

  private BAxisDimension(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAxisDimension.class);
}
