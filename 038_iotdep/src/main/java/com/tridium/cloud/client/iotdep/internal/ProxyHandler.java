/*
 * Builds the HTTP CONNECT request used to open a tunnel through a proxy, taking the target from
 * the authority part of the host name parsed as a URI.
 */
package com.tridium.cloud.client.iotdep.internal;

import com.microsoft.azure.proton.transport.proxy.impl.ProxyHandlerImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Map;

public class ProxyHandler extends ProxyHandlerImpl
{
  @Override
  public String createProxyRequest(String hostName, Map<String, String> additionalHeaders)
  {
    StringBuilder connectRequestBuilder = new StringBuilder();

    URI uri = null;
    try
    {
      uri = new URI(hostName);
    }
    catch (URISyntaxException e)
    {
      // If the host name does not parse as a URI, the base class builds the request instead.
      return super.createProxyRequest(hostName, additionalHeaders);
    }
    connectRequestBuilder.append(
      String.format(Locale.ROOT,
        "CONNECT %1$s HTTP/1.1%2$sHost: %1$s%2$sConnection: Keep-Alive%2$s",
        uri.getAuthority(),
        "\r\n"));

    if (additionalHeaders != null)
    {
      additionalHeaders.forEach((header, value) -> {
        connectRequestBuilder.append(String.format("%s: %s", header, value));
        connectRequestBuilder.append("\r\n");
      });
    }

    // The empty line ends the header block.
    connectRequestBuilder.append("\r\n");
    return connectRequestBuilder.toString();
  }
}
