// Stand-in for the workbench shell's manager type entry (the workbench module is absent): a type that new rows may be made of.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  private MgrTypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  public BComponent newInstance() { return (BComponent)type.getInstance(); }

  public String toString() { return type.toString(); }

  private final Type type;
}
