// Stand-in for the host framework's ordered list of table columns (module absent).
package javax.baja.collection;

public interface ColumnList
{
  int size();

  Column get(int index);

  /** The column of that name, or null. */
  Column get(String name);

  /** The index of the column of that name, or -1. */
  int indexOf(String name);

  Column[] list();
}
