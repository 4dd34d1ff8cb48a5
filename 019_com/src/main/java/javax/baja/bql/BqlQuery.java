package javax.baja.bql;

import com.tridium.bql.compiler.BqlParser;
import com.tridium.bql.compiler.BqlTokenizer;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.query.BNull;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

/**
 * BqlQuery is the ord query of the "bql" scheme: the parsed form of a BQL
 * statement, which resolves against a base target.
 */
public abstract class BqlQuery
  implements OrdQuery
{
  /**
   * Parse a BQL statement.
   */
  public static BqlQuery make(String bql)
  {
    BqlQuery query = new BqlParser().parse(new BqlTokenizer(bql));
    // The raw text is the body unless the parser already set one.
    if (query.body == null) query.setBody(bql);
    return query;
  }

  /**
   * The query that selects the objects of the type for which the expression is true.
   */
  public static BqlQuery make(String type, String expr)
  {
    // The type and expression are pasted in unquoted, so each must already be valid BQL text.
    return make("select * from " + type + " where " + expr);
  }

  /**
   * The BQL literal for a value: strings quoted, numbers and booleans as
   * they are, other simples as their type spec followed by their quoted
   * encoding.
   */
  public static String toBqlLiteral(BObject value)
  {
    // A null reference and a null value both give the BQL null literal.
    if (value == null || value.isNull()) return BNull.NULL.toString(null);
    if (value instanceof BString) return "'" + value + "'";
    if (value instanceof BNumber || value instanceof BBoolean) return value.toString();
    // Any other value must be a BSimple, or the cast throws ClassCastException.
    return value.getType().getTypeSpec() + " '" + ((BSimple)value).encode() + "'";
  }

  /**
   * Resolve the query against the base target.
   */
  public abstract OrdTarget resolve(OrdTarget base);

////////////////////////////////////////////////////////////////
// OrdQuery
////////////////////////////////////////////////////////////////

  public boolean isHost() { return false; }
  public boolean isSession() { return false; }
  public String getScheme() { return "bql"; }
  public String getBody() { return body; }
  public void normalize(OrdQueryList list, int index) {}

  protected void setBody(String body) { this.body = body; }

  /**
   * Prints as scheme and body, e.g. "bql:select * from ...".
   */
  public String toString() { return getScheme() + ":" + getBody(); }

  private String body;
}
