package com.tridium.orion;

import com.tridium.orion.priv.audit.BOrionAudit;
import com.tridium.orion.priv.model.BDynamicOrionObject;
import com.tridium.orion.sql.BPage;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.rdb.jdbc.RdbmsDialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.baja.nre.util.Array;
import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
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
  /**
   * A null context means the station itself is writing, and such writes are never audited.
   */
  protected OrionSession(BLocalOrionDatabase db, Context cx)
  {
    this.db = db;
    this.cx = cx;
  }

  public BOrionDatabase getOrionDatabase() { return db; }

  /**
   * Every statement of the session runs on this connection, so auto-commit and transactions cover
   * all of them.
   */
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
    // Each property is matched by its column name, with one parameter per value, in order.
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
      // With no ordering, only the first row the database returns is loaded when several match.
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
    // Only BOrionObject instances can be inserted; another BIOrionObject fails the cast.
    BOrionObject o = (BOrionObject)obj;
    OrionType type = o.getOrionType();
    Property[] props = type.getPersistentProperties();
    try
    {
      // Locking the database object keeps two sessions of this station from taking the same id
      // between the max query and the insert.
      synchronized (db)
      {
        for (Property k : type.getKey())
        {
          // Only a key that is 0 or negative is filled in; a key already set is kept.
          if (BOrionObject.isDbSourced(k) && o.getInt(k) <= 0)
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
    // Reached only after the row is written, so a failed insert leaves the object without a
    // database or originals.
    o.setOrionDatabase(db);
    // The inserted values become the originals, so isModified is false until the next change.
    o.fw(BOrionAudit.ORION_INIT_ORIG, null, null, null, null);
    if (isAudited(o))
    {
      BOrionAudit.auditCreated(o, getUserName(), getAuditMode(), this);
    }
    // Runs after auditing, once the object is fully stored.
    o.afterInsert(this);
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
    // Keys appear only in the WHERE clause, so update never changes a key.
    Property[] set = cols.trim();
    BValue[] params = new BValue[set.length + key.length];
    // Parameters follow the statement: the SET values first, then the key values.
    System.arraycopy(values(o, set), 0, params, 0, set.length);
    System.arraycopy(values(o, key), 0, params, set.length, key.length);
    try (PreparedStatement st = prepare(dialect().update(type.getTableName(), names(set), names(key)), params))
    {
      // No row with the key means nothing was written; this throws rather than inserting.
      if (st.executeUpdate() == 0)
      {
        throw new OrionException("Not in the database: " + o.toDisplayString(this));
      }
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot update " + o.toDisplayString(this), e);
    }
    // Auditing comes before the originals are reset below, since isModified compares against them.
    if (isAudited(o))
    {
      for (Property p : set)
      {
        // A property with no original, as on an object never read, is not audited.
        if (o.fw(BOrionAudit.ORION_GET_ORIG_VALUE, p, null, null, null) != null && o.isModified(p))
        {
          BOrionAudit.auditModified(o, p, getUserName(), getAuditMode(), this);
        }
      }
    }
    o.setOrionDatabase(db);
    o.fw(BOrionAudit.ORION_INIT_ORIG, null, null, null, null);
    o.afterUpdate(this);
  }

  /**
   * Deletes the row with the object's key.
   */
  public void delete(BIOrionObject obj)
  {
    BOrionObject o = (BOrionObject)obj;
    Property[] key = o.getOrionType().getKey();
    BExpression where = null;
    // Each key property becomes an equality, and the equalities are joined with AND.
    for (Property k : key)
    {
      BExpression e = Predicates.eq(k, (BSimple)o.get(k));
      where = where == null ? e : Predicates.and(where, e);
    }
    // The object keeps its database and originals; afterDelete runs only when the delete did not
    // throw.
    delete(o.getOrionType(), where);
    o.afterDelete(this);
  }

  /**
   * Deletes the rows of the type that match the predicate (all of them for null): comparisons of
   * the type's properties with values, joined by and and or.
   */
  public void delete(OrionType type, BExpression where)
  {
    List<BValue> params = new ArrayList<>();
    // A null predicate gives a DELETE of every row of the table.
    String sql = "DELETE FROM " + dialect().quote(type.getTableName()) + (where == null ? "" : " WHERE " + sql(where, params));
    try (PreparedStatement st = prepare(sql, params.toArray(new BValue[0])))
    {
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot delete " + type, e);
    }
  }

  /** Every object of the type. */
  public OrionCursor scan(OrionType type) { return select(type); }

  /** True when a row with the object's key is stored. */
  public boolean exists(BIOrionObject obj)
  {
    Property[] key = obj.getOrionType().getKey();
    PropertyValue[] values = new PropertyValue[key.length];
    for (int i = 0; i < key.length; ++i) values[i] = new PropertyValue(key[i], obj.get(key[i]));
    return read(obj.getOrionType(), values) != null;
  }

  /** Updates the object when its row is stored, else inserts it. */
  public void persist(BIOrionObject obj)
  {
    // exists reads by the full key, so the choice between update and insert rests on the key
    // alone.
    if (exists(obj)) update(obj);
    else insert(obj);
  }

  public BatchStatement batchInsert(OrionType type) { return new BatchStatement(this::insert); }
  public BatchStatement batchUpdate(OrionType type) { return new BatchStatement(this::update); }
  public BatchStatement batchDelete(OrionType type) { return new BatchStatement(this::delete); }

  /**
   * The objects of the query's type in key order, or in the query's order; one page of them when
   * the query has a page; only the projection's columns when it has one.
   */
  public OrionCursor select(BSqlQuery query)
  {
    OrionType type = query.getOrionType();
    BPage page = query.getPage();
    List<BValue> where = new ArrayList<>();
    // The predicate's values are added first, so they come before offset and limit among the
    // parameters.
    String whereSql = query.hasPredicate() ? " WHERE " + sql(query.getPredicate().getPredicateExpr(), where) : "";
    if (page != null)
    {
      where.add(BInteger.make(page.getOffset()));
      where.add(BInteger.make(page.getLimit()));
    }
    BValue[] params = where.toArray(new BValue[0]);
    // Key order unless the query has its own ordering.
    String[] order = names(type.getKey());
    if (query.getOrdering() != null)
    {
      BOrderByColumn[] cols = query.getOrdering().getOrderByColumns();
      order = new String[cols.length];
      for (int i = 0; i < cols.length; ++i)
      {
        // Only ascending orderings are accepted; a descending one throws before any SQL runs.
        if (cols[i].isDescending()) throw new OrionException("Descending order is not supported");
        // Each ordering column must be a plain field; any other expression fails the cast.
        order[i] = ((BFieldExpression)cols[i].getColumnExpression()).getField();
      }
    }
    try
    {
      BProjectionColumn[] columns = query.getProjection() == null ? null : query.getProjection().getProjectionColumns();
      String head = "SELECT * FROM " + dialect().quote(type.getTableName());
      if (columns != null && query.getProjection().isDistinct())
      {
        // a distinct selection is ordered by its own columns
        order = new String[columns.length];
        for (int i = 0; i < columns.length; ++i) order[i] = ((BFieldExpression)columns[i].getColumnExpression()).getField();
        head = "SELECT DISTINCT " + String.join(", ", Arrays.stream(order).map(dialect()::quote).toArray(String[]::new))
          + " FROM " + dialect().quote(type.getTableName());
      }
      // The dialect writes the ORDER BY and paging on a select with no WHERE. Its leading "SELECT
      // * FROM table" is cut off and replaced by the head and WHERE built here, so the dialect's
      // select must begin with exactly that text.
      String sql = dialect().select(type.getTableName(), new String[0], order, page != null);
      sql = head + whereSql + sql.substring(("SELECT * FROM " + dialect().quote(type.getTableName())).length());
      // The cursor owns the statement and closes it after the last row or on close.
      return new OrionCursor(this, type, columns, prepare(sql, params));
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot select " + type, e);
    }
  }

  /** Runs the DDL statement on the session's connection. */
  public void invokeDdl(javax.baja.rdb.ddl.DdlCommand ddl)
  {
    try (java.sql.Statement st = getUnderylingConnection().createStatement())
    {
      // Runs as a plain statement, since DDL text takes no parameters.
      st.execute(ddl.toSql());
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot run " + ddl.toSql(), e);
    }
  }

  /** The context of the session's rdbms. */
  public javax.baja.rdb.RdbmsContext getRdbmsContext() { return dialect(); }

  /** The stored copy of the object, read by its key, or null. */
  public BIOrionObject read(BIOrionObject obj)
  {
    Property[] key = obj.getOrionType().getKey();
    PropertyValue[] values = new PropertyValue[key.length];
    for (int i = 0; i < key.length; ++i) values[i] = new PropertyValue(key[i], obj.get(key[i]));
    return read(obj.getOrionType(), values);
  }

  /** The object of the type whose single key is the id, or null. */
  public BIOrionObject read(OrionType type, javax.baja.sys.BSimple id)
  {
    // Only the first key property is matched, so this is for types with a single key.
    return read(type, new PropertyValue(type.getKey()[0], id));
  }

  /** The number of objects of the type whose property has the value. */
  public int count(OrionType type, Property property, BValue value)
  {
    int n = 0;
    // Counts by reading every matching row; the cursor closes itself after the last one.
    OrionCursor c = select(type, new PropertyValue(property, value));
    while (c.next()) n++;
    return n;
  }

  /**
   * The objects whose properties have the given values, in key order.
   */
  public OrionCursor select(OrionType type, PropertyValue... values)
  {
    String[] where = new String[values.length];
    BValue[] params = new BValue[values.length];
    for (int i = 0; i < values.length; ++i)
    {
      where[i] = values[i].getProperty().getName();
      params[i] = values[i].getValue();
    }
    try
    {
      // Ordered by the key properties.
      return new OrionCursor(this, type, null, prepare(dialect().select(type.getTableName(), where, names(type.getKey()), false), params));
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot select " + type, e);
    }
  }

////////////////////////////////////////////////////////////////
// Transactions
////////////////////////////////////////////////////////////////

  /**
   * With auto-commit off, the writes stay in one transaction until commit or rollback.
   */
  public void setAutoCommit(boolean autoCommit)
  {
    try
    {
      getUnderylingConnection().setAutoCommit(autoCommit);
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot set auto-commit", e);
    }
  }

  public void commit()
  {
    try
    {
      // With auto-commit on, each write is already committed, so commit does nothing.
      if (!getUnderylingConnection().getAutoCommit()) getUnderylingConnection().commit();
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot commit", e);
    }
  }

  /**
   * Drops the writes of the open transaction; a closed session has none left.
   */
  public void rollback()
  {
    try
    {
      // Checked for open first, so rolling back a closed session does nothing instead of throwing.
      if (isOpen() && !getUnderylingConnection().getAutoCommit()) getUnderylingConnection().rollback();
    }
    catch (SQLException e)
    {
      throw new OrionException("Cannot roll back", e);
    }
  }

  public boolean isOpen()
  {
    try
    {
      return !getUnderylingConnection().isClosed();
    }
    catch (SQLException e)
    {
      // A connection that cannot report its state counts as closed.
      return false;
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
      // The count statement is taken to give one row, with the count in its first column.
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
      // Runs at every boot and for every late registration, so it relies on the dialect's
      // statements to leave existing tables and indexes as they are.
      execute(dialect().createTable(table, type.getPersistentProperties(), type.getKey()));
      for (Index i : type.getIndexes())
      {
        boolean[] desc = new boolean[i.getFields().length];
        for (int f = 0; f < desc.length; ++f) desc[f] = i.isDescending(f);
        execute(dialect().createIndex(table, i.getName(), i.isUnique(), names(i.getFields()), desc));
      }
      for (Property p : type.getPersistentProperties())
      {
        // A property with the unique or indexed facet gets its own ascending, single-column index
        // named after the property.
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
    // The type's new instance must be a BOrionObject.
    BOrionObject o = (BOrionObject)type.newInstance();
    for (Property p : type.getPersistentProperties())
    {
      // Each column is read by property name; the default value tells the dialect what type to
      // decode.
      o.set(p, dialect().getValue(rs, p.getName(), p.getDefaultValue()), null);
    }
    o.setOrionDatabase(db);
    // The read values become the originals, so the object starts unmodified.
    o.fw(BOrionAudit.ORION_INIT_ORIG, null, null, null, null);
    return o;
  }

  /**
   * A row of a projection: each column's value under its alias, or its field's name.
   */
  BIOrionObject load(OrionType type, BProjectionColumn[] columns, ResultSet rs)
    throws SQLException
  {
    BDynamicOrionObject o = new BDynamicOrionObject();
    for (BProjectionColumn c : columns)
    {
      String field = ((BFieldExpression)c.getColumnExpression()).getField();
      // A column is stored under its alias when it has one, else under its field; example: field
      // name with alias n lands in property n.
      o.add(c.hasAlias() ? c.getAlias() : field, dialect().getValue(rs, field, type.getProperty(field).getDefaultValue()));
    }
    return o;
  }

  /**
   * The SQL of a predicate, its values added to the parameters.
   */
  private String sql(BExpression e, List<BValue> params)
  {
    // Fields become quoted column names; each value becomes "?", added to params in the order it
    // appears.
    if (e instanceof BFieldExpression) return dialect().quote(((BFieldExpression)e).getField());
    if (e instanceof BSimpleExpression)
    {
      params.add(((BSimpleExpression)e).getSimpleValue());
      return "?";
    }
    // LOWER is the only function accepted, and only on its first argument.
    if (e instanceof javax.baja.query.expression.BFunctionExpression && ((javax.baja.query.expression.BFunctionExpression)e).getFunctionName().equalsIgnoreCase("lower"))
      return "LOWER(" + sql(((javax.baja.query.expression.BFunctionExpression)e).getParameters()[0], params) + ")";
    if (e instanceof BBinaryExpression)
    {
      BBinaryExpression b = (BBinaryExpression)e;
      // Upper-cased with Locale.ROOT, so "and" or "like" match the list whatever the default
      // locale.
      String op = b.op().toUpperCase(Locale.ROOT);
      // AND and OR are in the list, so nested predicates recurse, each operation in parentheses.
      // Example: a = 1 AND b LIKE 'x%' gives ((a = ?) AND (b LIKE ?)) with quoted columns and
      // params 1 and 'x%'.
      if (COMPARISONS.contains(op)) return "(" + sql(b.lhs(), params) + " " + op + " " + sql(b.rhs(), params) + ")";
    }
    // Any other expression or operator throws.
    throw new OrionException("Unsupported predicate: " + e);
  }

  private int nextId(OrionType type, Property key)
    throws SQLException
  {
    try (PreparedStatement st = prepare(dialect().max(type.getTableName(), key.getName()));
         ResultSet rs = st.executeQuery())
    {
      // Example: with a max of 7, the next id is 8. On an empty table the max is SQL NULL, which
      // getInt reads as 0, so the first id is 1.
      return rs.next() ? rs.getInt(1) + 1 : 1;
    }
  }

  private PreparedStatement prepare(String sql, BValue... params)
    throws SQLException
  {
    PreparedStatement st = getUnderylingConnection().prepareStatement(sql);
    for (int i = 0; i < params.length; ++i)
    {
      // JDBC parameters count from 1.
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
    // The rdbms's context is taken to be the dialect that writes the SQL.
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
  /**
   * A session with no context has no user, so nothing it writes is audited.
   */
  public BUser getUser() { return cx == null ? null : cx.getUser(); }
  public BFacets getFacets() { return cx == null ? BFacets.NULL : cx.getFacets(); }
  public BObject getFacet(String name) { return getFacets().get(name); }
  /**
   * Without a context, the JVM's default language is used.
   */
  public String getLanguage() { return cx == null ? Locale.getDefault().getLanguage() : cx.getLanguage(); }
  public String getLanguageTag() { return getLanguage(); }

  /**
   * Operators are compared after upper-casing, so the list holds upper-case names only.
   */
  private static final List<String> COMPARISONS = Arrays.asList("=", "!=", "<", "<=", ">", ">=", "LIKE", "AND", "OR");

  private final BLocalOrionDatabase db;
  private final Context cx;
}
