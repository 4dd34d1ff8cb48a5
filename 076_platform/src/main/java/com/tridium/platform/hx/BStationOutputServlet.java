/*
 * Web servlet that answers GET with the local station's output as plain text. It looks up the
 * local daemon session and, if there is none, writes a lexicon message instead. Otherwise it
 * copies the station surrogate's output stream into the response in 4096-byte chunks until the
 * stream ends.
 */
package com.tridium.platform.hx;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.LocalSessionUtil;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.ServletOutputStream;

/**
 * BStationOutputServlet streams the local station's output as plain text.
 */
@NiagaraType
@NiagaraProperty(
  name = "servletName",
  type = "String",
  defaultValue = "stationOutput",
  override = true
)
public class BStationOutputServlet
  extends BWebServlet
{
  ////////////////////////////////////////////////////////////////
  // Property "servletName"
  ////////////////////////////////////////////////////////////////

  public static final Property servletName = newProperty(0, "stationOutput", null);

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BStationOutputServlet.class);

  /**
   * Registers the servlet under its own type as the service type.
   */
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  @Override
  public void doGet(WebOp op)
    throws Exception
  {
    // doPrivileged makes the session lookup run with this class's own permissions rather than
    // those of every caller on the stack.
    BDaemonSession session = AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession);
    op.setContentType("text/plain");

    // With no local session the body is just the one-line "not available" message.
    if (session == null)
    {
      op.getWriter().println(getLexicon().getHtmlSafeText("StationOutputServlet.notAvailable"));
      return;
    }

    ServletOutputStream outputStream = op.getResponse().getOutputStream();

    BStationSurrogate surrogate = BStationSurrogate.make(session, Sys.getStation().getStationName());
    InputStream in = surrogate.getStationOutput(false, false);
    try
    {
      int len = 4096;
      byte[] buf = new byte[len];
      while (true)
      {
        try
        {
          // A -1 from read ends the copy, and 0 bytes writes nothing and reads again. An
          // InterruptedIOException is swallowed and the loop retries, while an EOFException ends
          // the copy the same way -1 does.
          int n = in.read(buf, 0, len);
          if (n < 0) return;
          if (n > 0)
          {
            outputStream.write(buf, 0, n);
          }
        }
        catch (InterruptedIOException e)
        {
        }
        catch(EOFException e)
        {
          break;
        }
      }
    }
    finally
    {
      // Runs after a return too, and any error while closing is ignored.
      try { in.close(); } catch(Exception e) {}
    }
  }
}
