/*
 * Request message that adds optional lookup of a parameter by name.
 */
package javax.baja.httpClient;

import java.util.Optional;

public interface IHttpRequest extends IHttpMessage
{
  Optional<String> getParameter( String name );
}
