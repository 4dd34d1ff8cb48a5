// Stand-in for the host framework's diagnostics pages (spy module absent): a page on one object, its type and, for a component, its slots.
package javax.baja.spy;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;

public class ObjectSpy
  extends Spy
{
  public ObjectSpy(Object obj) { this.obj = obj; }

  public Object getObject() { return obj; }

  public void write(SpyWriter out)
    throws Exception
  {
    out.startProps(String.valueOf(obj));
    if (obj instanceof BObject) out.prop("type", ((BObject)obj).getType());
    if (obj instanceof BComplex)
      for (Property p : ((BComplex)obj).getPropertiesArray()) out.prop(p.getName(), ((BComplex)obj).get(p));
    out.endProps();
  }

  private final Object obj;
}
