// Stand-in for the ndriver module's HTTP response message (ndriver module absent): status, headers and body.
package com.tridium.ndriver.comm.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import com.tridium.ndriver.comm.NMessage;

public class NHttpResponse
  extends NMessage
{
  public NHttpResponse(int status, Map<String, String> headers, byte[] data)
  {
    this.status = status;
    this.headers = headers;
    this.data = data;
  }

  public int getStatusCode() { return status; }
  public String getHeader(String name) { return headers.get(name); }
  public byte[] getData() { return data; }

  public boolean isResponse() { return true; }

  public boolean toOutputStream(OutputStream out) throws Exception { out.write(data); return false; }
  public void fromInputStream(InputStream in) { throw new UnsupportedOperationException(); }

  private final int status;
  private final Map<String, String> headers;
  private final byte[] data;
}
