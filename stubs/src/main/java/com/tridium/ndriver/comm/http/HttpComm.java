// Stand-in for the ndriver module's HTTP client stack (ndriver module absent): sends a request to its address over HTTP and returns the response.
package com.tridium.ndriver.comm.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BIpAddress;

public class HttpComm
  extends NComm
{
  public NHttpResponse sendRequest(NHttpRequest req)
    throws Exception
  {
    BIpAddress a = (BIpAddress)req.getAddress();
    URL url = new URL("http", a.getIpAddress(), a.getPort(), req.getUri());
    HttpURLConnection c = (HttpURLConnection)url.openConnection();
    c.setConnectTimeout(req.getResponseTimeOut());
    c.setReadTimeout(req.getResponseTimeOut());
    c.setRequestMethod(req.getMethod());
    for (Map.Entry<String, String> h : req.getHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
    if (req.getContent() != null)
    {
      c.setDoOutput(true);
      c.getOutputStream().write(req.getContent());
    }
    int status = c.getResponseCode();
    Map<String, String> headers = new HashMap<>();
    for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
      if (h.getKey() != null) headers.put(h.getKey(), h.getValue().get(0));
    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    if (in != null)
    {
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
      in.close();
    }
    return new NHttpResponse(status, headers, b.toByteArray());
  }
}
