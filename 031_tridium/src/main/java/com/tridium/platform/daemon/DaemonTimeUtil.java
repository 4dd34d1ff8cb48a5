package com.tridium.platform.daemon;

import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.xml.XElem;

/**
 * Reads the clock of the host a platform daemon runs on.
 */
public final class DaemonTimeUtil
{
  private DaemonTimeUtil() {}

  /**
   * The daemon's time element, whose "millis" attribute is its clock in
   * milliseconds since the epoch; null when the daemon cannot be asked.
   */
  public static XElem getCurrentTimeElem(BDaemonSession session)
  {
    XmlResponseMessage msg = new XmlResponseMessage()
    {
      public String getMessageString() { return "time"; }
    };
    // The return runs inside the try, so the response is taken before the reply stream is closed.
    try (InputStream in = session.sendMessage(msg))
    {
      return msg.getResponse();
    }
    catch (IOException e)
    {
      LOG.log(Level.FINE, "Cannot read the time of " + session, e);
      return null;
    }
  }

  private static final Logger LOG = Logger.getLogger("platform.daemon");
}
