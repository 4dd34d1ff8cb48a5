// Stand-in for the ndriver module's HTTP request message (ndriver module absent): method, path, headers and body to a device address.
package com.tridium.ndriver.comm.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.security.BUsernameAndPassword;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

public class NHttpRequest
  extends NMessage
{
  public NHttpRequest(BIpAddress adr, String method, String uri)
  {
    super(adr);
    this.method = method;
    this.uri = uri;
  }

  public String getMethod() { return method; }
  public String getUri() { return uri; }
  public Map<String, String> getHeaders() { return headers; }

  public void addHeader(String name, String value) { headers.put(name, value); }

  public void setUsernamePassword(BUsernameAndPassword up) { credentials = up; }
  public BUsernameAndPassword getUsernamePassword() { return credentials; }

  public void addBasicAuthorization(String user, String pass)
  {
    addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8)));
  }

  public byte[] getContent() { return content; }
  public void setContent(byte[] b) { content = b; }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    StringBuilder sb = new StringBuilder(method + " " + uri + " HTTP/1.1\r\n");
    for (Map.Entry<String, String> h : headers.entrySet()) sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
    out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    if (content != null) out.write(content);
    return false;
  }

  public void fromInputStream(InputStream in) { throw new UnsupportedOperationException(); }

  private final String method;
  private final String uri;
  private final Map<String, String> headers = new LinkedHashMap<>();
  private BUsernameAndPassword credentials;
  private byte[] content;
}
