package com.tridium.orion;

import com.tridium.orion.priv.util.OrionCursorManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * OrionCursor walks the rows of a select, giving each as a new Orion object. It closes itself
 * after the last row.
 */
public class OrionCursor
{
  OrionCursor(OrionSession session, OrionType type, PreparedStatement st)
    throws SQLException
  {
    this.session = session;
    this.type = type;
    this.st = st;
    this.rs = st.executeQuery();
    manager.openSpy(this);
  }

  public boolean next()
  {
    try
    {
      if (rs != null && rs.next()) return true;
      close();
      return false;
    }
    catch (SQLException e)
    {
      close();
      throw new OrionException("Cannot read " + type, e);
    }
  }

  /**
   * The object of the current row.
   */
  public BIOrionObject get()
  {
    try
    {
      return session.load(type, rs);
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot read " + type, e);
    }
  }

  public void close()
  {
    if (rs == null) return;
    rs = null;
    manager.closeSpy(this);
    try
    {
      st.close();
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot close the cursor of " + type, e);
    }
  }

  private static final OrionCursorManager manager = new OrionCursorManager();

  private final OrionSession session;
  private final OrionType type;
  private final PreparedStatement st;
  private ResultSet rs;
}
