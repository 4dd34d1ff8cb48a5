// Stand-in for the ndriver module's message base (ndriver module absent): a frame with an address, a tag pairing request and response, and its own encoding.
package com.tridium.ndriver.comm;

import java.io.InputStream;
import java.io.OutputStream;

import com.tridium.ndriver.datatypes.BAddress;

public abstract class NMessage
{
  public NMessage() {}

  public NMessage(BAddress a) { address = a; }

  /** Writes the frame; true when more fragments follow. */
  public boolean toOutputStream(OutputStream out) throws Exception { return false; }

  /** Reads the frame; a message that is only sent reads nothing. */
  public void fromInputStream(InputStream in) throws Exception {}

  /** The tag pairing a request with its response. */
  public Object getTag() { return null; }

  /** Gives a request a fresh tag before it is sent. */
  public void setNextTag() {}

  public boolean isResponse() { return false; }

  public boolean isFragmentable() { return false; }

  public int getResponseTimeOut() { return responseTimeOut; }
  public void setResponseTimeOut(int ms) { responseTimeOut = ms; }

  public int getRetryCount() { return retryCount; }
  public void setRetryCount(int n) { retryCount = n; }

  public BAddress getAddress() { return address; }
  public void setAddress(BAddress a) { address = a; }

  private int retryCount = 3;
  private int responseTimeOut = 5000;
  private BAddress address;
}
