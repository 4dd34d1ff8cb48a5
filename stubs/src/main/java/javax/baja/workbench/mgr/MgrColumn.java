// Stand-in for the workbench shell's manager table column (the workbench module is absent): reads a row's value, loads/saves edit rows.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class MgrColumn
{
  public MgrColumn(String displayName) { this(displayName, 0); }

  public MgrColumn(String displayName, int flags)
  {
    this.displayName = displayName;
    this.flags = flags;
  }

  public String getDisplayName() { return displayName; }
  public int getFlags() { return flags; }

  /** The value shown for a row (a database component or a discovered object). */
  public Object get(Object row) { return null; }

  /** The cell value an edit row starts with. */
  public BValue load(MgrEditRow row)
  {
    Object v = get(row.getTarget());
    return v instanceof BValue ? (BValue)v : null;
  }

  /** Write an edited cell back to the row's component. */
  public void save(MgrEditRow row, BValue value, Context cx) {}

  public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
  {
    return BWbFieldEditor.makeFor(rows[0].getCell(colIndex), null);
  }

  public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor)
    throws Exception
  {
    BValue v = (BValue)editor.saveValue();
    for (MgrEditRow row : rows) row.setCell(colIndex, v);
  }

  public static class PropPath
    extends MgrColumn
  {
    public PropPath(Property[] props) { this(props[props.length - 1].getName(), props, 0); }
    public PropPath(String displayName, Property[] props, int flags)
    {
      super(displayName, flags);
      this.path = props;
    }

    public Object get(Object row)
    {
      BValue v = (BValue)row;
      for (Property p : path) v = ((BComplex)v).get(p);
      return v;
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComplex c = (BComplex)row.getTarget();
      for (int i = 0; i < path.length - 1; i++) c = (BComplex)c.get(path[i]);
      c.set(path[path.length - 1], value, cx);
    }

    private final Property[] path;
  }

  public static class Prop
    extends PropPath
  {
    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags) { this(prop.getName(), prop, flags); }
    public Prop(String displayName, Property prop, int flags) { super(displayName, new Property[] { prop }, flags); }
  }

  public static class Name
    extends MgrColumn
  {
    public Name() { this(0); }
    public Name(int flags) { super("name", flags); }
    public Object get(Object row) { return ((BComplex)row).getName(); }
  }

  public static class Type
    extends MgrColumn
  {
    public Type() { this(0); }
    public Type(int flags) { super("type", flags); }
    public Object get(Object row) { return ((BComplex)row).getType(); }
  }

  private final String displayName;
  private final int flags;
}
