// Stand-in for the host framework's result of a tag query (the framework core is absent): the query, its scope and the entities found.
package javax.baja.query;

import java.util.stream.Stream;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

public abstract class BQueryResult
  extends BObject
{
  public abstract BQuery getQuery();
  public abstract OrdTarget getScope();
  public abstract Stream<Entity> stream();

  /** The entities found that are objects. */
  public Iterable<javax.baja.sys.BIObject> cursor() { return () -> stream().filter(e -> e instanceof javax.baja.sys.BIObject).map(e -> (javax.baja.sys.BIObject)e).iterator(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryResult.class);
}
