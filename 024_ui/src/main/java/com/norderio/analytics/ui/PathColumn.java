/*
 * Manager table column that shows and edits a property reached by following a slash-separated path
 * from each row's component. getParent follows every segment except the last through nested
 * BComplex values, and the last segment names the property that is read or written. A row where
 * the path yields no value does not match, so it displays as "-", is skipped on save and disables
 * editing for the whole selection.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.util.Strings;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;

public class PathColumn
  extends MgrColumn
{
  public PathColumn(String colName, String propPath, int flags)
  {
    super(colName, flags);
    // Segments are split on '/'; for segments a, b, c a row's value is row.get(a).get(b).get(c).
    this.propPath = Strings.fields(propPath, '/');
  }

  @Override
  public Object get(Object row)
  {
    return getValue((BComplex)row);
  }

  @Override
  public BValue load(MgrEditRow row)
  {
    BValue v = getValue(row.getTarget());
    if (v == null)
    {
      return null;
    }
    // Returns a copy so that editing the row does not change the live value.
    return v.newCopy();
  }

  @Override
  public void save(MgrEditRow row, BValue value, Context cx)
  {
    // Rows where the path yields nothing are left alone.
    if (!isMatch(row.getTarget()))
    {
      return;
    }
    BComplex parent = getParent(row.getTarget());
    Property prop = getProperty(row.getTarget(), parent);
    if (prop == null)
    {
      return;
    }
    parent.set(prop, value, cx);
  }

  @Override
  public String toDisplayString(Object row, Object value, Context cx)
  {
    if (value == null)
    {
      // Rows without a value at the path display as "-".
      return "-";
    }
    if (value instanceof BObject)
    {
      return ((BObject)value).toString(cx);
    }
    return value.toString();
  }

  @Override
  public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
  {
    BWbEditor ret = currentEditor;
    BValue v = null;
    BFacets slotFacets = null;
    for (int i = 0; i < rows.length; ++i)
    {
      BComplex target = rows[i].getTarget();
      if (!isMatch(target))
      {
        // If any selected row lacks the path, no editor is offered.
        return null;
      }
      // Value and facets come from the first row only; the other rows are only checked for a
      // match.
      if (v == null)
      {
        BComplex parent = getParent(target);
        Property prop = getProperty(target, parent);
        v = (BValue)rows[i].getCell(colIndex);
        slotFacets = parent.getSlotFacets(prop);
      }
    }
    if (ret == null)
    {
      // An editor passed in is reused; otherwise one is made for the value's type and facets.
      ret = BWbFieldEditor.makeFor(v, slotFacets);
    }
    ret.loadValue(v.newCopy(), slotFacets);
    return ret;
  }

  @Override
  public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor widget)
    throws Exception
  {
    BWbFieldEditor editor = (BWbFieldEditor) widget;
    BValue val = (BValue) editor.saveValue();
    for (int i = 0; i < rows.length; ++i)
    {
      // Each row gets its own copy, so no two rows share one instance.
      rows[i].setCell(colIndex, val.newCopy());
    }
  }

  private BComplex getParent(BComplex row)
  {
    BComplex ret = row;
    // Follows every segment except the last; a one-segment path returns the row itself, and a
    // missing step returns null.
    int len = propPath.length - 1;
    for (int i=0; i<len; ++i)
    {
      ret = (BComplex) ret.get(propPath[i]);
      if (ret == null)
      {
        return null;
      }
    }
    return ret;
  }

  private Property getProperty(BComplex row, BComplex parent)
  {
    // The row argument is unused; the property is looked up on parent by the last segment.
    return parent.getProperty(propPath[propPath.length-1]);
  }

  private BValue getValue(BComplex row)
  {
    BComplex parent = getParent(row);
    if (parent == null)
    {
      return null;
    }
    return (BValue) parent.get(propPath[propPath.length-1]);
  }

  private boolean isMatch(BComplex row)
  {
    return getValue(row) != null;
  }

  private String[] propPath;
}
