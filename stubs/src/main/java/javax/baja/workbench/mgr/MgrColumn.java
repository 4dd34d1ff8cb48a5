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

  /** The manager the column is shown in, once its model is made. */
  public BAbstractManager getManager() { return manager; }
  public void setManager(BAbstractManager manager) { this.manager = manager; }
  public javax.baja.workbench.BWbShell getWbShell() { return manager == null ? null : javax.baja.workbench.BWbShell.getWbShell(manager); }
  private BAbstractManager manager;
  public int getFlags() { return flags; }

  /** True when the column's value may be edited. */
  public boolean isEditable() { return !isReadonly(); }

  /** The value shown for a row (a database component or a discovered object). */
  public Object get(Object row) { return null; }

  /** The value rows are sorted by in this column: the cell value by default. */
  public Object toSortKey(Object row) { return get(row); }

  /** The text a cell of the row shows. */
  public String toDisplayString(Object row, Object cell, Context cx)
  {
    return cell instanceof javax.baja.sys.BObject ? ((javax.baja.sys.BObject)cell).toString(cx) : String.valueOf(cell);
  }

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

  /** Whether the column's cells cannot be edited: flag 1 marks an editable column. */
  public boolean isReadonly() { return (flags & 1) == 0; }

  /** Saves the field editor's value into the column's cell of each row. */
  public void fromFieldEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor, Context cx)
    throws Exception
  {
    BValue v = (BValue)editor.saveValue(cx);
    for (MgrEditRow row : rows) row.setCell(colIndex, v);
  }

  /** A column of the row's text. */
  public static class ToString
    extends MgrColumn
  {
    public ToString(String displayName, int flags) { super(displayName, flags); }
    public Object get(Object row) { return row instanceof javax.baja.sys.BObject ? ((javax.baja.sys.BObject)row).toString(null) : String.valueOf(row); }
  }

  /** A column of the row component's slot path. */
  public static class Path
    extends MgrColumn
  {
    public Path(int flags) { super("path", flags); }
    public Object get(Object row) { return ((javax.baja.sys.BComponent)row).getSlotPath(); }
  }

  public static class PropPath
    extends MgrColumn
  {
    public PropPath(Property[] props) { this(props[props.length - 1].getName(), props, 0); }
    public PropPath(Property[] props, int flags) { this(props[props.length - 1].getName(), props, flags); }
    public PropPath(String displayName, Property[] props, int flags)
    {
      super(displayName, flags);
      this.path = props;
      this.props = props;
      this.prop = props[props.length - 1];
    }

    /** The field editor of the cell, made for the facets of the last property of the path. */
    protected javax.baja.workbench.fieldeditor.BWbFieldEditor toFieldEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor, Property[] props)
    {
      return javax.baja.workbench.fieldeditor.BWbFieldEditor.makeFor(rows[0].getCell(colIndex), props[props.length - 1].getFacets());
    }

    /** The property path, and its last property. */
    protected final Property[] props;
    protected final Property prop;

    /** The value at the end of the path; null for a row without it (a folder among devices). */
    public Object get(Object row)
    {
      BValue v = (BValue)row;
      for (Property p : path)
      {
        if (!(v instanceof BComplex) || ((BComplex)v).getProperty(p.getName()) == null) return null;
        v = ((BComplex)v).get(p);
      }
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

  /** A property path followed from the row's mixin of a type; empty for rows without that mixin. */
  public static class MixinProp
    extends PropPath
  {
    public MixinProp(javax.baja.sys.Type mixinType, Property[] props, int flags) { this(mixinType, props[props.length - 1].getName(), props, flags); }
    public MixinProp(javax.baja.sys.Type mixinType, String displayName, Property[] props, int flags)
    {
      super(displayName, props, flags);
      this.mixinType = mixinType;
    }

    public javax.baja.sys.Type getMixinType() { return mixinType; }

    public Object get(Object row)
    {
      javax.baja.sys.BValue mixin = ((javax.baja.sys.BComponent)row).getMixIn(mixinType);
      return mixin == null ? null : super.get(mixin);
    }

    private final javax.baja.sys.Type mixinType;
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
