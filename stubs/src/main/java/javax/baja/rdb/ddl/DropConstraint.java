// Stand-in for the rdb module's DDL command that drops a table's constraint (rdb module absent).
package javax.baja.rdb.ddl;

public class DropConstraint
  extends DdlCommand
{
  public DropConstraint(String tableName, String constraintName)
  {
    super("ALTER TABLE " + tableName + " DROP CONSTRAINT " + constraintName);
  }
}
