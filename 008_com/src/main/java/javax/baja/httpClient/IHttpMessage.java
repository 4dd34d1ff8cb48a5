/*
 * Shared view of an HTTP message: optional header lookup by name, plus body.
 */
package javax.baja.httpClient;

import java.util.Optional;

public interface IHttpMessage
{
  Optional<String> getHeader( String name );

  String getBody();
}
