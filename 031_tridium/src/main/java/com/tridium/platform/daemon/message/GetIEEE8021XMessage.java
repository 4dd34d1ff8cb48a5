/*
 * Requests the fixed ieee8021x path; the class extends the XML response message type.
 */
package com.tridium.platform.daemon.message;

public class GetIEEE8021XMessage
  extends XmlResponseMessage
{
  public String getMessageString()
  {
    return "ieee8021x";
  }
}
