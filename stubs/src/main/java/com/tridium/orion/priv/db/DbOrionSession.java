// Stand-in for the Orion module's JDBC session: one connection to the database's rdbms, tracked by the session manager.
package com.tridium.orion.priv.db;

import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.OrionException;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.util.OrionSessionManager;

import java.sql.Connection;
import java.sql.SQLException;

import javax.baja.sys.Context;

public class DbOrionSession
  extends OrionSession
{
  public DbOrionSession(BLocalOrionDatabase db, Context cx)
  {
    super(db, cx);
    try
    {
      conn = db.getRdbms().getConnection();
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot connect to " + db.getId(), e);
    }
    manager.openSpy(this);
  }

  @Override
  public Connection getUnderylingConnection() { return conn; }

  @Override
  public void close()
  {
    manager.closeSpy(this);
    try
    {
      conn.close();
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot close the session", e);
    }
  }

  private static final OrionSessionManager manager = new OrionSessionManager();

  private final Connection conn;
}
