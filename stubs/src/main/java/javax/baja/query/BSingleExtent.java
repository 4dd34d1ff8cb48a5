// Stand-in for the host framework's query module (absent): BSingleExtent, only the members the web UI parts call.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSingleExtent extends BExtent
{
  public static final Type TYPE = Sys.loadType(BSingleExtent.class);
  @Override public Type getType() { return TYPE; }
  public BSingleExtent(javax.baja.util.BTypeSpec typeSpec) { if (typeSpec != null) add("typeSpec", typeSpec); }
  public BSingleExtent() { this(null); }

  /** The type of the rows read. */
  public javax.baja.util.BTypeSpec getTypeSpec() { return (javax.baja.util.BTypeSpec)get("typeSpec"); }

  /** One set: the rows of the type under the query's base. */
  public String[] list() { return new String[] { getTypeSpec() == null ? "" : getTypeSpec().toString() }; }

}
