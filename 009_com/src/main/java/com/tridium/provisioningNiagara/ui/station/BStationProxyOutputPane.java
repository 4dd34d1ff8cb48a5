/*
 * Displays a station proxy's output stream and can copy every appended piece of text to a capture
 * file. `getInputStream` asks the current station for its output, and `loadStation` triggers a
 * load only when the station changes. A capture writer is opened in `startUpdates` when a path is
 * set, written in `append`, and closed in `stopUpdates` after a wait for trailing output. A failed
 * write closes and drops the writer, so later text reaches only the screen.
 */
package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.ui.util.BInputStreamPane;
import com.tridium.provisioningNiagara.station.BStationProxy;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Text output pane for BStationProxy stdout and stderr.
 */
@NiagaraType
public class BStationProxyOutputPane extends BInputStreamPane
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationProxyOutputPane.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BStationProxyOutputPane()
  {
    setBufferTime(-1);
  }

  public BStationProxyOutputPane(int rows, int cols)
  {
    super(rows, cols);
    setBufferTime(-1);
  }

  public BStationProxyOutputPane(int rows, int cols, boolean updatesOnly)
  {
    super(rows, cols);
    setBufferTime(-1);
    this.updatesOnly = updatesOnly;
  }

/////////////////////////////////////////////////////////////////
// Implementation methods
/////////////////////////////////////////////////////////////////

  protected InputStream getInputStream()
  {
    try
    {
      // Runtime exceptions pass through unchanged, and checked ones are wrapped in
      // `BajaRuntimeException` because this method declares no checked exceptions.
      return station.getStationOutput(true, updatesOnly);
    }
    catch(RuntimeException re)
    {
      throw re;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public void loadStation(BStationProxy value)
  {
    BStationProxy oldStation = station;
    station = value;

    // Compares references, so passing the same proxy again does not reload; only a different
    // proxy, or the first non-null one, triggers `load()`.
    if (oldStation != station)
      load();
  }

/////////////////////////////////////////////////////////////////
// Capture output
/////////////////////////////////////////////////////////////////

  public void setCapturePath(FilePath value)
  {
    capturePath = value;
  }

  protected synchronized void startUpdates(BInputStreamPane.OutputWatcher value)
  {
    // If opening the capture file fails, the error is logged and the writer stays null, so updates
    // still start but nothing is captured.
    if (capturePath != null)
    {
      try 
      {
        captureWriter =
          new BufferedWriter(
            new OutputStreamWriter(
              BFileSystem.INSTANCE.makeFile(capturePath).getOutputStream()));
      } 
      catch(Exception e) 
      {
        log.log(Level.SEVERE, "Exception occurred while starting station proxy output updates", e);
      }
    }

    super.startUpdates(value);
  }

  public void append(String text)
  {
    super.append(text);

    if (captureWriter != null)
    {
      try
      {
        // The writer is buffered, so captured text may reach the file only when the writer is
        // closed in `stopUpdates`.
        captureWriter.write(text); 
      }
      catch(Exception e)
      {
        log.log(Level.SEVERE, "Exception occurred while appending station proxy output", e);
        // A close failure here is ignored, and the writer is nulled so later appends skip the
        // capture.
        try { captureWriter.close(); } catch(Exception e1) {}
        captureWriter = null;
      } 
    }
  }

  public synchronized void stopUpdates()
  {
    super.stopUpdates();

    // give remote side a chance to send over the remainder of its output

    try { Thread.sleep(BStationSurrogate.getStreamTimeoutMillis() + 100); } catch(Exception e) {}

    if (captureWriter != null)
    {
      try
      {
        captureWriter.close();
      }
      catch(Exception e)
      {
        log.log(Level.SEVERE, "Exception occurred while stopping station proxy output updates", e);
      }
      // Nulled even when `close` failed, so the next `startUpdates` opens a new writer.
      captureWriter = null;
    }
  }

  public BStationProxy getStation()
  {
    return station;
  }

/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////

    private BStationProxy station = null;
    private boolean updatesOnly = false;
    /**
     * Volatile because `append` reads these fields without the lock that `startUpdates` and
     * `stopUpdates` hold.
     */
    private volatile FilePath capturePath = null;
    private volatile Writer captureWriter = null;

    private static final Logger log = Logger.getLogger("provisioningNiagara");
}
