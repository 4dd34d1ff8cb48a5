package com.tridium.platform.daemon;

import java.io.InputStream;

import com.tridium.platform.daemon.message.GetAppOutputMessage;

/**
 * BStationSurrogate stands for a station of a platform daemon's host: what the
 * daemon says of it, such as the station's console output.
 */
public class BStationSurrogate
{
  private BStationSurrogate(BDaemonSession session, String name)
  {
    this.session = session;
    this.name = name;
  }

  /**
   * Only wraps the session and name; nothing is asked of the daemon until output is requested.
   */
  public static BStationSurrogate make(BDaemonSession session, String stationName) { return new BStationSurrogate(session, stationName); }

  public String getStationName() { return name; }

  /** How long a followed output stream waits for new output before the daemon ends it. */
  public static long getStreamTimeoutMillis() { return 5000; }

  /**
   * The station's output: all of it, or only what is new; followed as it grows
   * when asked.
   */
  public InputStream getStationOutput(boolean follow, boolean updatesOnly)
    throws Exception
  {
    // The output is asked for as app type "station" with this station's name, and the reply is
    // read as text/plain.
    return session.getInputStream(new GetAppOutputMessage("station", name, follow, updatesOnly), "text/plain");
  }

  private final BDaemonSession session;
  private final String name;
}
