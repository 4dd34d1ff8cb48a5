// Stand-in for the rdb module's SQL dialect (rdb module absent): the statements Orion asks for, with '?' for every value, and the column types and binding of values.
package com.tridium.rdb.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class RdbmsDialect
  extends javax.baja.rdb.RdbmsContext
{
  public void issueCheckpoint(Connection conn)
    throws SQLException
  {
    try (Statement st = conn.createStatement())
    {
      st.execute("CHECKPOINT");
    }
  }

  public String quote(String name) { return '"' + name + '"'; }

  public String createTable(String table, Property[] columns, Property[] key)
  {
    StringBuilder s = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
    for (int i = 0; i < columns.length; ++i)
    {
      s.append(i == 0 ? "" : ", ").append(quote(columns[i].getName())).append(' ').append(columnType(columns[i]));
    }
    if (key.length > 0) s.append(", PRIMARY KEY (").append(list(key(key), ", ", "")).append(')');
    return s.append(')').toString();
  }

  public String createIndex(String table, String name, boolean unique, String[] columns, boolean[] descending)
  {
    StringBuilder s = new StringBuilder("CREATE ").append(unique ? "UNIQUE " : "").append("INDEX IF NOT EXISTS ")
      .append(quote(table + "_" + name)).append(" ON ").append(quote(table)).append(" (");
    for (int i = 0; i < columns.length; ++i)
    {
      s.append(i == 0 ? "" : ", ").append(quote(columns[i])).append(descending[i] ? " DESC" : "");
    }
    return s.append(')').toString();
  }

  public String insert(String table, String[] columns)
  {
    String marks = String.join(", ", java.util.Collections.nCopies(columns.length, "?"));
    return "INSERT INTO " + quote(table) + " (" + list(columns, ", ", "") + ") VALUES (" + marks + ")";
  }

  public String update(String table, String[] columns, String[] where)
  {
    return "UPDATE " + quote(table) + " SET " + list(columns, ", ", " = ?") + where(where);
  }

  /** Paged selects take the offset and the row count as their last two parameters. */
  public String select(String table, String[] where, String[] orderBy, boolean paged)
  {
    return "SELECT * FROM " + quote(table) + where(where)
      + (orderBy.length == 0 ? "" : " ORDER BY " + list(orderBy, ", ", ""))
      + (paged ? " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY" : "");
  }

  public String count(String table) { return "SELECT COUNT(*) FROM " + quote(table); }

  public String max(String table, String column) { return "SELECT MAX(" + quote(column) + ") FROM " + quote(table); }

  /** The column type of a property, from its default value; other simples are stored encoded, complexes as XML. */
  public String columnType(Property p)
  {
    BValue v = p.getDefaultValue();
    if (v instanceof BBoolean) return "BOOLEAN";
    if (v instanceof BInteger) return "INTEGER";
    if (v instanceof BLong) return "BIGINT";
    if (v instanceof BFloat || v instanceof BDouble) return "DOUBLE PRECISION";
    if (v instanceof BComplex) return "CHARACTER LARGE OBJECT";
    int width = p.getFacets().geti("width", 0);
    return width > 0 ? "VARCHAR(" + width + ")" : "VARCHAR";
  }

  public void setValue(PreparedStatement st, int index, BValue v)
    throws SQLException
  {
    try
    {
      if (v instanceof BBoolean) st.setBoolean(index, ((BBoolean)v).getBoolean());
      else if (v instanceof BInteger) st.setInt(index, ((BInteger)v).getInt());
      else if (v instanceof BLong) st.setLong(index, ((BLong)v).getLong());
      else if (v instanceof BFloat || v instanceof BDouble) st.setDouble(index, Double.parseDouble(((BSimple)v).encodeToString()));
      else if (v instanceof BString) st.setString(index, ((BString)v).getString());
      else if (v instanceof BComplex) st.setString(index, ValueDocEncoder.marshal(v));
      else st.setString(index, ((BSimple)v).encodeToString());
    }
    catch (java.io.IOException e)
    {
      throw new SQLException("Cannot encode " + v, e);
    }
  }

  /** The value of a column, of the type of the template (the property's default). */
  public BValue getValue(ResultSet rs, String column, BValue template)
    throws SQLException
  {
    try
    {
      if (template instanceof BBoolean) return BBoolean.make(rs.getBoolean(column));
      if (template instanceof BInteger) return BInteger.make(rs.getInt(column));
      if (template instanceof BLong) return BLong.make(rs.getLong(column));
      if (template instanceof BFloat) return BFloat.make((float)rs.getDouble(column));
      if (template instanceof BDouble) return BDouble.make(rs.getDouble(column));
      if (template instanceof BString) return BString.make(rs.getString(column));
      if (template instanceof BComplex) return ValueDocDecoder.unmarshal(rs.getString(column));
      return (BValue)((BSimple)template).decodeFromString(rs.getString(column));
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new SQLException("Cannot decode " + column, e);
    }
  }

  private static String[] key(Property[] key)
  {
    String[] names = new String[key.length];
    for (int i = 0; i < names.length; ++i) names[i] = key[i].getName();
    return names;
  }

  private String where(String[] columns)
  {
    return columns.length == 0 ? "" : " WHERE " + list(columns, " AND ", " = ?");
  }

  private String list(String[] columns, String separator, String suffix)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < columns.length; ++i) s.append(i == 0 ? "" : separator).append(quote(columns[i])).append(suffix);
    return s.toString();
  }
}
