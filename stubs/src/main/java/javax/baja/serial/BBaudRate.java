// Stand-in for the host's serial baud rate enum (serial module absent): ordinals are the line speeds; drivers may extend it with their own rates.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBaudRate
  extends BFrozenEnum
{
  public static final BBaudRate baud9600 = new BBaudRate(9600);
  public static final BBaudRate DEFAULT = baud9600;

  protected BBaudRate(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaudRate.class);
}
