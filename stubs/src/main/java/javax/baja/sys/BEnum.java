// Stand-in for the host framework's enum value base class (the framework core is absent).
package javax.baja.sys;

public abstract class BEnum
  extends BSimple
  implements BIEnum, BIComparable
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();

  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }
  public boolean isActive() { return getOrdinal() != 0; }
  public BEnum getEnum() { return this; }
  public BFacets getEnumFacets() { return BFacets.makeEnum(getRange()); }
  public int compareTo(Object o) { return Integer.compare(getOrdinal(), ((BEnum)o).getOrdinal()); }
  public String toString(Context cx) { return getDisplayTag(cx); }

  public static final Type TYPE = Sys.loadType(BEnum.class);
}
