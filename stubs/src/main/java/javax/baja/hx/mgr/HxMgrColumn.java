// Stand-in for the Hx manager framework's column (hx module absent): a column of an Hx manager's table.
package javax.baja.hx.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public class HxMgrColumn
{
  public HxMgrColumn(String displayName) { this(displayName, 0); }

  public HxMgrColumn(String displayName, int flags)
  {
    this.displayName = displayName;
    this.flags = flags;
  }

  public String getDisplayName() { return displayName; }
  public int getFlags() { return flags; }

  /** The cell value of the row. */
  public Object get(Object row) { return null; }

  /** The cell's text. */
  public String toDisplayString(Object row, Object value, Context cx)
  {
    if (value == null) return "";
    return value instanceof javax.baja.sys.BObject ? ((javax.baja.sys.BObject)value).toString(cx) : value.toString();
  }

  /** The ord the cell links to, null for none. */
  public String getHyperlink(Object row, Object value, Context cx) { return null; }

  /** The row component's name. */
  public static class Name
    extends HxMgrColumn
  {
    public Name() { super("Name"); }
    public Object get(Object row) { return ((BComponent)row).getName(); }
  }

  /** A property of the row component. */
  public static class Prop
    extends HxMgrColumn
  {
    public Prop(Property prop, int flags) { this(prop.getName(), prop, flags); }

    public Prop(String displayName, Property prop, int flags)
    {
      super(displayName, flags);
      this.prop = prop;
    }

    public Property getProperty() { return prop; }
    public Object get(Object row) { return ((BComplex)row).get(prop); }

    protected final Property prop;
  }

  private final String displayName;
  private final int flags;
}
