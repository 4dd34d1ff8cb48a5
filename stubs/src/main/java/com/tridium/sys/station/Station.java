// Stand-in for the host framework's station launcher: loads the station database, starts the tree, runs until stopped (the framework core is absent).
package com.tridium.sys.station;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.baja.io.ValueDocDecoder;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

public final class Station
{
  private Station() {}

  /** Usage: Station [path/to/config.bog] (default station/config.bog). */
  public static void main(String[] args) throws Exception
  {
    System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tT %4$s [%3$s] %5$s%6$s%n");
    Logger startLog = Logger.getLogger("sys.component");
    startLog.setLevel(Level.FINE);
    ConsoleHandler h = new ConsoleHandler();
    h.setLevel(Level.FINE);
    h.setFormatter(new SimpleFormatter());
    startLog.addHandler(h);
    startLog.setUseParentHandlers(false);

    File config = new File(args.length > 0 ? args[0] : "station/config.bog");
    BStation station = load(config);
    CountDownLatch stopped = new CountDownLatch(1);
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      // printed directly: the logging system may already be shut down by its own hook
      System.out.println("Stopping station " + station.getStationName());
      station.stop();
      System.out.println("Station stopped");
      stopped.countDown();
    }, "StationShutdown"));
    start(station);
    log.info("Station " + station.getStationName() + " started; Ctrl-C stops it");
    stopped.await();
  }

  /** Reads a station database and mounts it as the station, not yet started. */
  public static BStation load(File config) throws Exception
  {
    if (System.getProperty("station.home") == null)
      System.setProperty("station.home", config.getAbsoluteFile().getParent());
    BValue root;
    try (ValueDocDecoder dec = new ValueDocDecoder(config))
    {
      root = dec.decodeDocument();
    }
    if (!(root instanceof BStation)) throw new IllegalArgumentException(config + " does not hold a station");
    BStation station = (BStation)root;
    new BComponentSpace("station", station).setAbsoluteOrd(javax.baja.naming.BOrd.make("local:|station:"));
    Sys.setStation(station);
    return station;
  }

  /** Starts the station's services first, then the rest of its tree. */
  public static void start(BStation station)
  {
    log.info("Starting station " + station.getStationName() + " from " + Sys.getStationHome());
    station.start();
  }

  /** Told before and after each save of the station database. */
  public interface SaveListener
  {
    void stationSave();
    void stationSaveOk();
    void stationSaveFail(String cause);
  }

  public static void addSaveListener(SaveListener l) { saveListeners.add(l); }
  public static void removeSaveListener(SaveListener l) { saveListeners.remove(l); }

  /** Writes the station to its database file, telling the save listeners before and after. */
  public static void save(BStation station, File config) throws java.io.IOException
  {
    for (SaveListener l : saveListeners) l.stationSave();
    try (javax.baja.io.ValueDocEncoder enc = new javax.baja.io.ValueDocEncoder(config))
    {
      enc.encodeDocument(station);
    }
    catch (java.io.IOException | RuntimeException e)
    {
      for (SaveListener l : saveListeners) l.stationSaveFail(String.valueOf(e));
      throw e;
    }
    for (SaveListener l : saveListeners) l.stationSaveOk();
  }

  /** Saves the running station to its database file before returning. */
  public static void saveSync() throws java.io.IOException { saveSync("station"); }

  /** Saves the running station to its database file (station home's config.bog) before returning; caller names who asked. */
  public static void saveSync(Object caller) throws java.io.IOException
  {
    log.fine("Station save requested by " + caller);
    save(Sys.getStation(), new File(Sys.getStationHome(), "config.bog"));
  }

  private static final java.util.List<SaveListener> saveListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
  private static final Logger log = Logger.getLogger("sys.station");
}
