/*
 * Sends a host exemption to the crypto servlet with the setExemption action. The query string
 * holds only the action, and the POST body wraps the exemption's encodeToString output in an
 * exemption element.
 */
package com.tridium.platcrypto.daemon.messages;

import com.tridium.crypto.core.cert.NHostExemption;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.baja.xml.XWriter;

/**
 * Set the exemption
 */
public class SetExemptionMessage
 extends CryptoServletMessage
{
  ////////////////////////////////////////////////////////////////
  // DaemonMessage
  ////////////////////////////////////////////////////////////////

  @Override
  public String getMethod()
  {
    return "POST";
  }

/////////////////////////////////////////////////////////////////////////////////////////////////

   public String getAction()
   {
      return ACTION;
   }

/////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  private static final String ACTION = "setExemption";

/////////////////////////////////////////////////////////////////////////////////////////////////

  public SetExemptionMessage(NHostExemption exemption)
  {
    // The base constructor writes the action into the query string here, which works because
    // ACTION is a static constant.
    super();
    this.exemption = exemption;
  }

  @Override
  public void write(OutputStream out)
  {

    String classname = SetExemptionMessage.class.getSimpleName();
    // A null exemption writes no body at all, not even an empty element.
    if (exemption != null)
    {
      XWriter xml = null;
      try
      {
        xml = new XWriter(out);
        xml.w("<exemption>")
           .w(exemption.encodeToString())
           .w("</exemption>");
      }
      catch (Exception e)
      {
        // Errors are logged rather than thrown; the stack trace appears only when FINE logging is
        // on.
        if (LOG.isLoggable(Level.FINE))
        {
          LOG.log(Level.WARNING, "Failed to create " + classname + " output", e);
        }
        else
        {
          LOG.log(Level.WARNING, "Failed to create " + classname + " output: " + e);
        }
      }
      finally
      {
        // Flushing happens only here, so the body reaches the stream both on success and after a
        // partial failure.
        if (xml != null)
        {
          xml.flush();
          xml.close();
        }
      }
    }
  }

  private final NHostExemption exemption;
}
