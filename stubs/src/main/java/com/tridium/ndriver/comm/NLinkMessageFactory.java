// Stand-in for the ndriver module's maker of link-layer frames (ndriver module absent): a fresh frame for each one received.
package com.tridium.ndriver.comm;

public class NLinkMessageFactory
{
  public NLinkMessageFactory(int poolSize, int maxLen)
  {
    this.maxLen = maxLen;
  }

  /** A frame to receive into. */
  public LinkMessage getLinkMessage() { return createLinkMessage(); }

  protected LinkMessage createLinkMessage() { return new LinkMessage(maxLen); }

  private final int maxLen;
}
