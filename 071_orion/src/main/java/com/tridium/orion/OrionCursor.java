package com.tridium.orion;

import com.tridium.orion.priv.util.OrionCursorManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.baja.query.BProjectionColumn;
import javax.baja.sys.Context;

/**
 * OrionCursor walks the rows of a select, giving each as a new Orion object. It closes itself
 * after the last row.
 */
public class OrionCursor
  implements javax.baja.sys.Cursor
{
  /**
   * Only OrionSession makes cursors.
   */
  OrionCursor(OrionSession session, OrionType type, BProjectionColumn[] columns, PreparedStatement st)
    throws SQLException
  {
    this.session = session;
    this.type = type;
    this.columns = columns;
    this.st = st;
    // The query runs on construction; when it throws, the cursor is never registered with the
    // manager.
    this.rs = st.executeQuery();
    manager.openSpy(this);
  }

  public boolean next()
  {
    try
    {
      // Past the last row, or after close, next closes the cursor and returns false.
      if (rs != null && rs.next()) return true;
      close();
      return false;
    }
    catch (SQLException e)
    {
      // A read error closes the statement before throwing.
      close();
      throw new OrionException("Cannot read " + type, e);
    }
  }

  /**
   * The object of the current row.
   */
  /** The objects of the remaining rows; the cursor is closed after. */
  public BIOrionObject[] toArray()
  {
    java.util.List<BIOrionObject> list = new java.util.ArrayList<>();
    while (next()) list.add(get());
    // the array is of the cursor's type, so that it can be cast to an array of that type
    return list.toArray((BIOrionObject[])java.lang.reflect.Array.newInstance(type.getTypeClass(), 0));
  }

  public BIOrionObject get()
  {
    try
    {
      // Valid only after next returned true. With columns, the row becomes a dynamic object of the
      // projected columns, not an object of the type.
      return columns == null ? session.load(type, rs) : session.load(type, columns, rs);
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot read " + type, e);
    }
  }

  /**
   * The session whose context the cursor reads in.
   */
  public Context getContext() { return session; }

  public void close()
  {
    // A second close does nothing; clearing rs first also makes next return false after.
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

  /**
   * Shared by all cursors; each one is reported open on construction and closed on close.
   */
  private static final OrionCursorManager manager = new OrionCursorManager();

  private final OrionSession session;
  private final OrionType type;
  private final BProjectionColumn[] columns;
  private final PreparedStatement st;
  private ResultSet rs;
}
