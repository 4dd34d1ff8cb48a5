/*
 * Response message that also exposes its integer response code.
 */
package javax.baja.httpClient;

public interface IHttpResponse extends IHttpMessage
{
  int getResponseCode();
}
