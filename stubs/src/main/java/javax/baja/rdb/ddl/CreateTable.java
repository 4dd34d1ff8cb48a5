// Stand-in for the rdb module's DDL command that creates a table (rdb module absent): its statement and its constraints.
package javax.baja.rdb.ddl;

public class CreateTable
  extends DdlCommand
{
  public CreateTable(String sql, Constraint[] constraints)
  {
    super(sql);
    this.constraints = constraints;
  }

  public Constraint[] getConstraints() { return constraints; }

  private final Constraint[] constraints;
}
