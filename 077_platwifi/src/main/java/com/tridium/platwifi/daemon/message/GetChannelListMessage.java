package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

public class GetChannelListMessage
    extends XmlResponseMessage
{
  /*
   * Construct a <code>GetChannelListMessage</code>.
   */
  public GetChannelListMessage()
  {
  }

  /**
   * The country code is appended without URL encoding, unlike the adapter values in other
   * messages.
   */
  public GetChannelListMessage(String countryCode)
  {
    cc = countryCode;
  }

  /*
   * Returns the path (to be osame for a GET request) associated with this
   * message.
   *
   * @return a <code>String</code> containing the path associated with this
   * message.
   */
  public String getMessageString()
  {
    // The builder is rebuilt on each call, so repeated calls never accumulate duplicate
    // parameters.
    sb = new StringBuilder("qnxwifi?sendChannelList=true");
    // The constant comes first, so a null cc gives false and "&cc=null" is appended; only an empty
    // code omits the parameter.
    if (!"".equals(cc))
    {
      sb.append("&cc=").append(cc);
    }
    return sb.toString();
  }

  private StringBuilder sb;
  private String cc = "";
}
