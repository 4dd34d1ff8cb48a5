// Stand-in for the host framework's plain list of table columns (collection module absent).
package com.tridium.collection;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;

public class GenericColumnList
  implements ColumnList
{
  public GenericColumnList(Column[] columns) { this.columns = columns.clone(); }

  public int size() { return columns.length; }
  public Column get(int index) { return columns[index]; }
  public Column get(String name) { int i = indexOf(name); return i < 0 ? null : columns[i]; }

  public int indexOf(String name)
  {
    for (int i = 0; i < columns.length; i++) if (columns[i] != null && columns[i].getName().equals(name)) return i;
    return -1;
  }

  public Column[] list() { return columns.clone(); }

  private final Column[] columns;
}
