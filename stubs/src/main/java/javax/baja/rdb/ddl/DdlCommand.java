// Stand-in for the rdb module's DDL command (rdb module absent): one statement that changes a database's schema.
package javax.baja.rdb.ddl;

public class DdlCommand
{
  public DdlCommand(String sql)
  {
    this.sql = sql;
  }

  /** The statement, in the SQL that the database runs. */
  public String toSql() { return sql; }

  private final String sql;
}
