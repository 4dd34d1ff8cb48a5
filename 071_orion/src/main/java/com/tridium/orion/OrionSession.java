package com.tridium.orion;

import com.tridium.orion.priv.audit.BOrionAudit;
import com.tridium.orion.sql.BPage;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.rdb.jdbc.RdbmsDialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import javax.baja.nre.util.Array;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.user.BUser;

/**
 * OrionSession reads and writes Orion objects in one database over one connection: each object
 * is a row of its type's table, with a column per persistent property. The session is also the
 * context of its calls (its user is the audited one).
 */
public abstract class OrionSession
  implements Context, AutoCloseable
{
  protected OrionSession(BLocalOrionDatabase db, Context cx)
  {
    this.db = db;
    this.cx = cx;
  }

  public BOrionDatabase getOrionDatabase() { return db; }

  public abstract Connection getUnderylingConnection();

  @Override
  public abstract void close();

////////////////////////////////////////////////////////////////
// Objects
////////////////////////////////////////////////////////////////

  /**
   * The object whose properties have the given values (usually its key), or null.
   */
  public BIOrionObject read(OrionType type, PropertyValue... values)
  {
    String[] where = new String[values.length];
    BValue[] params = new BValue[values.length];
    for (int i = 0; i < values.length; ++i)
    {
      where[i] = values[i].getProperty().getName();
      params[i] = values[i].getValue();
    }
    try (PreparedStatement st = prepare(dialect().select(type.getTableName(), where, new String[0], false), params);
         ResultSet rs = st.executeQuery())
    {
      return rs.next() ? load(type, rs) : null;
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot read " + type, e);
    }
  }

  /**
   * Inserts the object; a database sourced key still 0 gets the next free id.
   */
  public void insert(BIOrionObject obj)
  {
    BOrionObject o = (BOrionObject)obj;
    OrionType type = o.getOrionType();
    Property[] props = type.getPersistentProperties();
    try
    {
      synchronized (db)
      {
        for (Property k : type.getKey())
        {
          if (BOrionObject.isDbSourced(k) && o.getInt(k) == 0)
          {
            o.setInt(k, nextId(type, k), null);
          }
        }
        try (PreparedStatement st = prepare(dialect().insert(type.getTableName(), names(props)), values(o, props)))
        {
          st.executeUpdate();
        }
      }
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot insert " + o.toDisplayString(this), e);
    }
    o.setOrionDatabase(db);
    o.fw(BOrionAudit.ORION_INIT_ORIG, null, null, null, null);
    if (isAudited(o))
    {
      BOrionAudit.auditCreated(o, getUserName(), getAuditMode(), this);
    }
  }

  /**
   * Writes the non-key properties of the object to the row with its key; a change to a property
   * of an object that was read is audited.
   */
  public void update(BIOrionObject obj)
  {
    BOrionObject o = (BOrionObject)obj;
    OrionType type = o.getOrionType();
    Property[] key = type.getKey();
    Array<Property> cols = new Array<>(Property.class);
    for (Property p : type.getPersistentProperties())
    {
      if (!BOrionObject.isKey(p)) cols.add(p);
    }
    Property[] set = cols.trim();
    BValue[] params = new BValue[set.length + key.length];
    System.arraycopy(values(o, set), 0, params, 0, set.length);
    System.arraycopy(values(o, key), 0, params, set.length, key.length);
    try (PreparedStatement st = prepare(dialect().update(type.getTableName(), names(set), names(key)), params))
    {
      if (st.executeUpdate() == 0)
      {
        throw new OrionException("Not in the database: " + o.toDisplayString(this));
      }
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot update " + o.toDisplayString(this), e);
    }
    if (isAudited(o))
    {
      for (Property p : set)
      {
        if (o.fw(BOrionAudit.ORION_GET_ORIG_VALUE, p, null, null, null) != null && o.isModified(p))
        {
          BOrionAudit.auditModified(o, p, getUserName(), getAuditMode(), this);
        }
      }
    }
    o.setOrionDatabase(db);
    o.fw(BOrionAudit.ORION_INIT_ORIG, null, null, null, null);
  }

  /**
   * The objects of the query's type in key order, one page of them when the query has a page.
   */
  public OrionCursor select(BSqlQuery query)
  {
    OrionType type = query.getOrionType();
    BPage page = query.getPage();
    BValue[] params = page == null ? new BValue[0] :
      new BValue[] { BInteger.make(page.getOffset()), BInteger.make(page.getLimit()) };
    try
    {
      return new OrionCursor(this, type,
        prepare(dialect().select(type.getTableName(), new String[0], names(type.getKey()), page != null), params));
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot select " + type, e);
    }
  }

  /**
   * The number of rows in the type's table.
   */
  public int count(OrionType type)
  {
    try (PreparedStatement st = prepare(dialect().count(type.getTableName()));
         ResultSet rs = st.executeQuery())
    {
      rs.next();
      return rs.getInt(1);
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot count " + type, e);
    }
  }

  /**
   * Creates the type's table, and its indexes, when they are missing.
   */
  void createTable(OrionType type)
  {
    String table = type.getTableName();
    try
    {
      execute(dialect().createTable(table, type.getPersistentProperties(), type.getKey()));
      for (Index i : type.getIndexes())
      {
        boolean[] desc = new boolean[i.getFields().length];
        for (int f = 0; f < desc.length; ++f) desc[f] = i.isDescending(f);
        execute(dialect().createIndex(table, i.getName(), i.isUnique(), names(i.getFields()), desc));
      }
      for (Property p : type.getPersistentProperties())
      {
        boolean unique = p.getFacets().getb("unique", false);
        if (unique || p.getFacets().getb("indexed", false))
        {
          execute(dialect().createIndex(table, p.getName(), unique, new String[] { p.getName() }, new boolean[1]));
        }
      }
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot create the table of " + type, e);
    }
  }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  /**
   * A new object of the type from the current row.
   */
  BIOrionObject load(OrionType type, ResultSet rs)
    throws SQLException
  {
    BOrionObject o = (BOrionObject)type.newInstance();
    for (Property p : type.getPersistentProperties())
    {
      o.set(p, dialect().getValue(rs, p.getName(), p.getDefaultValue()), null);
    }
    o.setOrionDatabase(db);
    o.fw(BOrionAudit.ORION_INIT_ORIG, null, null, null, null);
    return o;
  }

  private int nextId(OrionType type, Property key)
    throws SQLException
  {
    try (PreparedStatement st = prepare(dialect().max(type.getTableName(), key.getName()));
         ResultSet rs = st.executeQuery())
    {
      return rs.next() ? rs.getInt(1) + 1 : 1;
    }
  }

  private PreparedStatement prepare(String sql, BValue... params)
    throws SQLException
  {
    PreparedStatement st = getUnderylingConnection().prepareStatement(sql);
    for (int i = 0; i < params.length; ++i)
    {
      dialect().setValue(st, i + 1, params[i]);
    }
    return st;
  }

  private void execute(String sql)
    throws SQLException
  {
    try (PreparedStatement st = prepare(sql))
    {
      st.execute();
    }
  }

  private RdbmsDialect dialect()
  {
    return (RdbmsDialect)db.getRdbms().getRdbmsContext();
  }

  private static String[] names(Property[] props)
  {
    String[] names = new String[props.length];
    for (int i = 0; i < names.length; ++i) names[i] = props[i].getName();
    return names;
  }

  private static BValue[] values(BOrionObject o, Property[] props)
  {
    BValue[] values = new BValue[props.length];
    for (int i = 0; i < values.length; ++i) values[i] = o.get(props[i]);
    return values;
  }

  /**
   * Changes are audited in the service's audit mode when made by a user; the station's own
   * writes (such as copies made by a migration) are not.
   */
  private boolean isAudited(BOrionObject o)
  {
    return o.isAuditable() && getUser() != null && !getAuditMode().equals(BAuditMode.none);
  }

  private BAuditMode getAuditMode() { return db.getService().getAuditMode(); }

  private String getUserName() { return getUser().getUsername(); }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  public Context getBase() { return cx; }
  public BUser getUser() { return cx == null ? null : cx.getUser(); }
  public BFacets getFacets() { return cx == null ? BFacets.NULL : cx.getFacets(); }
  public BObject getFacet(String name) { return getFacets().get(name); }
  public String getLanguage() { return cx == null ? Locale.getDefault().getLanguage() : cx.getLanguage(); }
  public String getLanguageTag() { return getLanguage(); }

  private final BLocalOrionDatabase db;
  private final Context cx;
}
