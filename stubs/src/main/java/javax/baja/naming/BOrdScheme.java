// Stand-in for the host framework's ord scheme base class (the framework core is absent).
package javax.baja.naming;

import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOrdScheme
  extends BSingleton
{
  protected BOrdScheme(String id) { this.id = id; }

  public String getId() { return id; }

  public OrdQuery parse(String body) { return new BasicQuery(id, body); }

  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException;

  /** Resolves the query; a session's scheme logs its session in with the client's credentials. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query, com.tridium.authn.AuthenticationClient client)
    throws SyntaxException, UnresolvedException
  {
    return resolve(base, query);
  }

  /** The scheme registered for an id. */
  public static BOrdScheme lookup(String id)
  {
    TypeInfo t = Registry.getInstance().getOrdSchemeType(id);
    if (t == null) throw new UnknownSchemeException(id);
    return (BOrdScheme)t.getInstance();
  }

  public String toString() { return id; }

  public static final Type TYPE = Sys.loadType(BOrdScheme.class);

  private final String id;
}
