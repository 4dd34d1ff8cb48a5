// Stand-in for the host framework's interface of remote objects that answer queries (the framework core is absent).
package javax.baja.naming;

import javax.baja.sys.BObject;

public interface RemoteQueryable
{
  /** Runs the query ord remotely, relative to the base target. */
  default BObject bqlQuery(BOrd ord, javax.baja.sys.Context base)
  {
    throw new UnresolvedException("Remote query not supported: " + ord);
  }
}
