package com.tridium.xprotect.soap;

import javax.xml.bind.JAXBElement;

/**
 * What a login to the management server returns: the session token, its time to live in
 * milliseconds, the server's URI and its id.
 */
public class LoginAttributes
{
  /**
   * Each value is a JAXBElement whose value is null when the reply lacked that element; the time
   * to live stays text for the caller to parse.
   */
  public JAXBElement<String> getToken() { return token; }
  public void setToken(JAXBElement<String> v) { token = v; }

  public JAXBElement<String> getTokenTimeToLive() { return tokenTimeToLive; }
  public void setTokenTimeToLive(JAXBElement<String> v) { tokenTimeToLive = v; }

  public JAXBElement<String> getUri() { return uri; }
  public void setUri(JAXBElement<String> v) { uri = v; }

  public JAXBElement<String> getServerid() { return serverid; }
  public void setServerid(JAXBElement<String> v) { serverid = v; }

  protected JAXBElement<String> token;
  protected JAXBElement<String> tokenTimeToLive;
  protected JAXBElement<String> uri;
  protected JAXBElement<String> serverid;
}
