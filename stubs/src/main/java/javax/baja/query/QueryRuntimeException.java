// Stand-in for the host framework's query failure (module absent).
package javax.baja.query;

import javax.baja.sys.BajaRuntimeException;

public class QueryRuntimeException
  extends BajaRuntimeException
{
  public QueryRuntimeException(String message) { super(message); }

  public QueryRuntimeException(String message, Throwable cause) { super(message, cause); }
}
