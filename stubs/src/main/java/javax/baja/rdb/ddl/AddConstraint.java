// Stand-in for the rdb module's DDL command that adds a constraint to a table (rdb module absent).
package javax.baja.rdb.ddl;

public class AddConstraint
  extends DdlCommand
{
  public AddConstraint(String tableName, Constraint constraint)
  {
    super("ALTER TABLE " + tableName + " ADD CONSTRAINT " + constraint.getName() + " " + constraint.toSql());
  }
}
