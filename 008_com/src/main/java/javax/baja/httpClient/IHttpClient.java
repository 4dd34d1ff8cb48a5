/*
 * Declares synchronous, asynchronous and fire-and-forget sending, plus access to the last
 * response, its body and code.
 */
package javax.baja.httpClient;

import java.util.Optional;
import java.util.concurrent.Future;

public interface IHttpClient
{
  String sendSync()
    throws Exception;

  Future<IHttpResponse> sendAsync();

  void send();

  Optional<IHttpResponse>  getLastResult();
  boolean hasResponse();
  String  getLastResponseBody();
  int     getLastResponseCode();
}
