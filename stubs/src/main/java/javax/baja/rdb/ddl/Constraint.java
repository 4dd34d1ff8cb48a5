// Stand-in for the rdb module's table constraint (rdb module absent): a named key of a table, a foreign key naming the table it refers to.
package javax.baja.rdb.ddl;

public class Constraint
{
  public static final int FOREIGN_KEY = 2;

  public Constraint(String name, int constraintType, String refTable, String sql)
  {
    this.name = name;
    this.constraintType = constraintType;
    this.refTable = refTable;
    this.sql = sql;
  }

  public int getConstraintType() { return constraintType; }
  public String getRefTable() { return refTable; }
  public String getName() { return name; }
  /** The constraint's body, as it follows its name in SQL. */
  public String toSql() { return sql; }

  private final String name;
  private final int constraintType;
  private final String refTable;
  private final String sql;
}
