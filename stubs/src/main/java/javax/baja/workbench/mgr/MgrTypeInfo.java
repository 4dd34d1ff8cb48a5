// Stand-in for the workbench shell's manager type entry (the workbench module is absent): a type that new rows may be made of.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  /** The type of the prototype component. */
  public static MgrTypeInfo make(javax.baja.sys.BComponent prototype) { return new MgrTypeInfo(prototype.getType()); }

  private MgrTypeInfo(Type type) { this.type = type; }

  /** For entries that make their own instances. */
  protected MgrTypeInfo() { this.type = null; }

  public static MgrTypeInfo[] makeArray(javax.baja.registry.TypeInfo[] types)
  {
    MgrTypeInfo[] a = new MgrTypeInfo[types.length];
    for (int i = 0; i < a.length; i++) a[i] = new MgrTypeInfo(types[i].getType());
    return a;
  }

  public String getDisplayName() { return type.getName(); }
  /**
   * This stub gives no icon, while the workbench's entry gives the icon of its type.
   */
  public javax.baja.gx.BImage getIcon() { return null; }
  public boolean isMatchable(BComponent db) { return db.getType().is(type); }

  public Type getType() { return type; }

  public BComponent newInstance() { return (BComponent)type.getInstance(); }

  public String toString() { return type.toString(); }

  private final Type type;
}
