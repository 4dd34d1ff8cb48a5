// Stand-in for the host framework's HTTP client connection (the framework core is absent): one request over java.net.HttpURLConnection.
package javax.baja.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection
{
  /** A request of the given method; a content length of 0 or more makes a request with a body. */
  public HttpConnection(URL url, String method, long contentLength, int timeout)
    throws IOException
  {
    con = (HttpURLConnection)url.openConnection();
    setRequest(method, contentLength, timeout);
  }

  /** Sets the method, body length (0 or more for a body) and timeout of a request not sent yet. */
  public void setRequest(String method, long contentLength, int timeout)
    throws IOException
  {
    con.setRequestMethod(method);
    con.setConnectTimeout(timeout);
    con.setReadTimeout(timeout);
    if (contentLength >= 0)
    {
      con.setDoOutput(true);
      con.setFixedLengthStreamingMode(contentLength);
    }
  }

  /** The socket the request went over, where the connection keeps it; a plain one does not. */
  public java.net.Socket getSocket() { return null; }

  protected HttpURLConnection getURLConnection() { return con; }

  public void setRequestHeader(String name, String value) { con.setRequestProperty(name, value); }

  /** Sends a request without a body and reads the reply's status. */
  public void connect() throws IOException { code = con.getResponseCode(); }

  public OutputStream getOutputStream() throws IOException { return con.getOutputStream(); }

  /** Ends the body of a request and reads the reply's status. */
  public int postComplete() throws IOException
  {
    con.getOutputStream().close();
    return code = con.getResponseCode();
  }

  /** The reply's status, 0 while the request is not finished. */
  public int getResponseCode() { return code; }

  /** A reply header, null while the request is not finished. */
  public String getResponseHeader(String name) { return code == 0 ? null : con.getHeaderField(name); }

  public long getResponseHeaderDate(String name) { return code == 0 ? 0 : con.getHeaderFieldDate(name, 0); }

  public InputStream getInputStream() throws IOException
  {
    return code >= 400 ? con.getErrorStream() : con.getInputStream();
  }

  public void close() { con.disconnect(); }

  private final HttpURLConnection con;
  private int code;
}
