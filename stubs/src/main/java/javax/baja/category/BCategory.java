// Stand-in for the host framework's category (the framework core is absent): a security category and its bit index in category masks.
package javax.baja.category;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCategory
  extends BAbstractCategory
{
  public static final Property index = newProperty(0, 1, null);
  public int getIndex() { return getInt(index); }
  public void setIndex(int v) { setInt(index, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategory.class);
}
