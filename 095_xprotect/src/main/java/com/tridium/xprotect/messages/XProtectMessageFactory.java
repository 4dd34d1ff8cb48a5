package com.tridium.xprotect.messages;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;

/**
 * Turns a frame of the image server into its reply: connect replies answer pings, alarms replies
 * answer event refreshes. Other frames (PTZ acknowledgements) answer nothing and are dropped.
 */
public class XProtectMessageFactory
  implements IMessageFactory
{
  public NMessage makeMessage(LinkMessage lm)
    throws Exception
  {
    byte[] b = new byte[lm.getLength()];
    lm.getInputStream().read(b);
    // The stream is rewound so the chosen reply can parse the frame from its start.
    lm.getInputStream().reset();
    String text = new String(b, "UTF-8");
    XProtectRsp rsp;
    // Matched on the exact method name element; a frame matching neither is dropped by returning
    // null.
    if (text.contains("<methodname>connect</methodname>")) rsp = new XProtectCameraPingRsp(lm.getInputStream());
    else if (text.contains("<methodname>alarms</methodname>")) rsp = new XProtectEventRefreshRsp(lm.getInputStream());
    else return null;
    rsp.setAddress((BAddress)lm.address);
    return rsp;
  }
}
