// Stand-in for the Orion database's table builder that 071_orion does not hold: the DDL that drops and creates an Orion type's table.
package com.tridium.orion.sql;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;
import com.tridium.rdb.jdbc.RdbmsDialect;

import java.util.ArrayList;
import java.util.List;

import javax.baja.rdb.ddl.Constraint;
import javax.baja.rdb.ddl.CreateTable;
import javax.baja.rdb.ddl.DdlCommand;
import javax.baja.sys.Property;

public class TableBuilder
{
  public TableBuilder(BOrionDatabase db, OrionType type)
  {
    this.db = db;
    this.type = type;
  }

  public String getTableName() { return type.getTableName(); }

  public DdlCommand[] dropTable()
  {
    return new DdlCommand[] { new DdlCommand("DROP TABLE IF EXISTS " + dialect().quote(getTableName())) };
  }

  /** The table with its key, and a foreign key for each bound reference property. */
  public DdlCommand[] createTable()
  {
    RdbmsDialect d = dialect();
    List<Constraint> fks = new ArrayList<>();
    for (Property p : type.getPersistentProperties())
    {
      if (!(p.getDefaultValue() instanceof BRef) || ((BRef)p.getDefaultValue()).getTargetOrionTypeId() == null) continue;
      OrionType target = db.getType(((BRef)p.getDefaultValue()).getTargetOrionTypeId());
      fks.add(new Constraint(getTableName() + "_" + p.getName() + "_fk", Constraint.FOREIGN_KEY, target.getTableName(),
        "FOREIGN KEY (" + d.quote(p.getName()) + ") REFERENCES " + d.quote(target.getTableName())));
    }
    return new DdlCommand[] { new CreateTable(d.createTable(getTableName(), type.getPersistentProperties(), type.getKey()), fks.toArray(new Constraint[0])) };
  }

  private RdbmsDialect dialect() { return (RdbmsDialect)db.getRdbms().getRdbmsContext(); }

  private final BOrionDatabase db;
  private final OrionType type;
}
