package com.tridium.bql.projection;

import com.tridium.bql.Projection;
import com.tridium.bql.collection.BqlColumnList;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

/**
 * Projection that keeps the inner table's columns, optionally
 * limited to a set of override columns.
 */
public class NoProjection
  implements Projection
{

  ///////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////
  
  public NoProjection()
  {
    // No override list means every inner column is accepted.
    this(null);
  }

  public NoProjection(ColumnList overrideCols)
  {
    this.overrideCols = overrideCols;
  }
  
  ///////////////////////////////////////////////////////////////
  // Projection
  ///////////////////////////////////////////////////////////////

  public BITable<? extends BIObject> getTable(BITable<? extends BIObject> table, Context cx)
  {
    BqlColumnList columns = new BqlColumnList();
    addProjColumns(columns, table.getColumns());
    return new BProjectionTable<>(columns, table);
  }

  /**
   * Add to projCols the inner columns (from innerCols) that will
   * be shown in this table.
   */
  protected void addProjColumns(BqlColumnList projCols, ColumnList innerCols)
  {
    // With overrides, columns are taken in override order and looked up by name in the inner
    // table.
    Column[] toAdd = innerCols.list();
    if (this.overrideCols != null)
    {
      toAdd = new Column[this.overrideCols.size()];
      for(int i=0; i < toAdd.length; i++)
        toAdd[i] = innerCols.get(this.overrideCols.get(i).getName());
    }
    
    for(Column aToAdd : toAdd)
    {
      // An override name missing from the inner table aborts projection instead of yielding a
      // partial column set.
      if (aToAdd == null) throw new IllegalStateException();
      
      // Duplicate names are added once; the first occurrence wins.
      if (projCols.get(aToAdd.getName()) == null && acceptColumn(aToAdd))
        projCols.addColumn(new ColumnProjectionColumn(aToAdd, null));
    }
  }
  
  /**
   * Should we accept the specified column in this projection?
   */
  protected boolean acceptColumn(Column col)
  {
    if (this.overrideCols == null) return true;

    return this.overrideCols.get(col.getName()) != null;
  }

  @Override
  public String toString()
  {
    // Renders as a blank so it adds nothing visible to a query string.
    return " ";
  }
  
  protected final ColumnList overrideCols;
}
