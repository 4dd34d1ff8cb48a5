package com.norderio.jsonToolkit.proofOfConcept.tools;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.HistoryException;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * Writes messages from two inputs, each tagged with its own prefix, into a string history through
 * a background thread. It can also echo them to the log.
 */
@NiagaraType
@NiagaraProperties({
        // historyConfig defaults to id jsonToolkit/messageLog with a capacity of 50 records.
        // DEFAULT_ON_CLONE gives a copied component the default config rather than this one's.
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true",
                flags = Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "console",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "inputAPrefix",
                type = "BString",
                defaultValue = "<- ",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "inputBPrefix",
                type = "BString",
                defaultValue = "-> ",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "historyConfig",
                type = "BHistoryConfig",
                defaultValue = "new BHistoryConfig(BHistoryId.make(\"jsonToolkit\", \"messageLog\"), BStringTrendRecord.TYPE.getTypeSpec(), BCapacity.makeByRecordCount(50))",
                flags = Flags.DEFAULT_ON_CLONE
        )
})
@NiagaraActions({
        @NiagaraAction(
                name = "inputA",
                parameterType = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.SUMMARY | Flags.NO_AUDIT
        ),
        @NiagaraAction(
                name = "inputB",
                parameterType = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.SUMMARY | Flags.NO_AUDIT
        ),
        @NiagaraAction(
                name = "clear",
                flags = Flags.NO_AUDIT
        ),
        @NiagaraAction(
                name = "setup",
                flags = Flags.NO_AUDIT | Flags.HIDDEN
        )
})
public class BTwinnedMessageLogger extends BComponent {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(Flags.SUMMARY, true, null);
  
  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "console"

  /**
   * Slot for the {@code console} property.
   * @see #getConsole
   * @see #setConsole
   */
  public static final Property console = newProperty(0, false, null);
  
  /**
   * Get the {@code console} property.
   * @see #console
   */
  public boolean getConsole() { return getBoolean(console); }
  
  /**
   * Set the {@code console} property.
   * @see #console
   */
  public void setConsole(boolean v) { setBoolean(console, v, null); }

  //endregion Property "console"

  //region Property "inputAPrefix"

  /**
   * Slot for the {@code inputAPrefix} property.
   * @see #getInputAPrefix
   * @see #setInputAPrefix
   */
  public static final Property inputAPrefix = newProperty(Flags.HIDDEN, "<- ", null);
  
  /**
   * Get the {@code inputAPrefix} property.
   * @see #inputAPrefix
   */
  public String getInputAPrefix() { return getString(inputAPrefix); }
  
  /**
   * Set the {@code inputAPrefix} property.
   * @see #inputAPrefix
   */
  public void setInputAPrefix(String v) { setString(inputAPrefix, v, null); }

  //endregion Property "inputAPrefix"

  //region Property "inputBPrefix"

  /**
   * Slot for the {@code inputBPrefix} property.
   * @see #getInputBPrefix
   * @see #setInputBPrefix
   */
  public static final Property inputBPrefix = newProperty(Flags.HIDDEN, "-> ", null);
  
  /**
   * Get the {@code inputBPrefix} property.
   * @see #inputBPrefix
   */
  public String getInputBPrefix() { return getString(inputBPrefix); }
  
  /**
   * Set the {@code inputBPrefix} property.
   * @see #inputBPrefix
   */
  public void setInputBPrefix(String v) { setString(inputBPrefix, v, null); }

  //endregion Property "inputBPrefix"

  //region Property "historyConfig"

  /**
   * Slot for the {@code historyConfig} property.
   * @see #getHistoryConfig
   * @see #setHistoryConfig
   */
  public static final Property historyConfig = newProperty(Flags.DEFAULT_ON_CLONE, new BHistoryConfig(BHistoryId.make("jsonToolkit", "messageLog"), BStringTrendRecord.TYPE.getTypeSpec(), BCapacity.makeByRecordCount(50)), null);
  
  /**
   * Get the {@code historyConfig} property.
   * @see #historyConfig
   */
  public BHistoryConfig getHistoryConfig() { return (BHistoryConfig)get(historyConfig); }
  
  /**
   * Set the {@code historyConfig} property.
   * @see #historyConfig
   */
  public void setHistoryConfig(BHistoryConfig v) { set(historyConfig, v, null); }

  //endregion Property "historyConfig"

  //region Action "inputA"

  /**
   * Slot for the {@code inputA} action.
   * @see #inputA(BString parameter)
   */
  public static final Action inputA = newAction(Flags.SUMMARY | Flags.NO_AUDIT, BString.DEFAULT, null);
  
  /**
   * Invoke the {@code inputA} action.
   * @see #inputA
   */
  public void inputA(BString parameter) { invoke(inputA, parameter, null); }

  //endregion Action "inputA"

  //region Action "inputB"

  /**
   * Slot for the {@code inputB} action.
   * @see #inputB(BString parameter)
   */
  public static final Action inputB = newAction(Flags.SUMMARY | Flags.NO_AUDIT, BString.DEFAULT, null);
  
  /**
   * Invoke the {@code inputB} action.
   * @see #inputB
   */
  public void inputB(BString parameter) { invoke(inputB, parameter, null); }

  //endregion Action "inputB"

  //region Action "clear"

  /**
   * Slot for the {@code clear} action.
   * @see #clear()
   */
  public static final Action clear = newAction(Flags.NO_AUDIT, null);
  
  /**
   * Invoke the {@code clear} action.
   * @see #clear
   */
  public void clear() { invoke(clear, null, null); }

  //endregion Action "clear"

  //region Action "setup"

  /**
   * Slot for the {@code setup} action.
   * @see #setup()
   */
  public static final Action setup = newAction(Flags.NO_AUDIT | Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code setup} action.
   * @see #setup
   */
  public void setup() { invoke(setup, null, null); }

  //endregion Action "setup"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTwinnedMessageLogger.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    private boolean stopping;

    public void doSetup() {
        final BHistoryConfig config = getHistoryConfig();
        // The time zone is set before the create or reconfigure call, so the stored history uses
        // the station's local zone.
        config.setTimeZone(BTimeZone.getLocal());
        try (HistoryDatabaseConnection conn = getDb().getDbConnection(null)) {
            // An existing history is reconfigured rather than recreated, so edits such as capacity
            // apply to it while its records are kept.
            if (conn.getHistory(getHistoryConfig().getId()) == null) {
                conn.createHistory(getHistoryConfig());
            } else {
                conn.reconfigureHistory(getHistoryConfig());
            }
        } catch (Exception e) {
            // A failure here is only logged; the writer thread below is still started.
            log.log(Level.WARNING, "Setting up history", e);
        }
        log.info("The history is now created, added into the database");
        historyThread = new HistoryThread();
        historyThread.setName("tml-history");
        historyThread.start();
    }

    public void started() {
        if (!isRunning()) {
            return;
        }
        setup();
    }

    public void stopped() throws Exception {
        if (historyThread != null) {
            // The interrupt ends the writer's wait. stopping tells the writer the interrupt is
            // expected, so no severe message is logged for it.
            historyThread.interrupt();
        }
        stopping = true;
    }

    public void doClear() {
        try (final HistoryDatabaseConnection conn = getDb().getDbConnection(null)) {
            final BHistoryId mine = getHistoryConfig().getId();
            final BIHistory h = conn.getHistory(mine);
            // Records are cleared only if the history exists. Queued entries not yet written are
            // dropped as well, so they do not reappear after the clear.
            if (h != null) {
                conn.clearAllRecords(mine);
            }
            synchronized (entryQueue) {
                entryQueue.clear();
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "Clearing history", e);
        }
    }

    public void doInputA(BString in) {
        // The prefix is prepended, so "hello" becomes "<- hello" on inputA and "-> hello" on
        // inputB.
        enqueueEntry(BString.make(String.format("%s%s", getInputAPrefix(), in)));
    }

    public void doInputB(BString in) {
        enqueueEntry(BString.make(String.format("%s%s", getInputBPrefix(), in)));
    }

    private void enqueueEntry(BString input) {
        // While stopped or disabled, messages skip the history, but they are still echoed when
        // console is on.
        if (isRunning() && getEnabled()) {
            final long time = System.currentTimeMillis();
            synchronized (entryQueue) {
                // Entries are keyed by millisecond. Messages arriving in the same millisecond
                // share one list in arrival order, so none overwrites another.
                if (entryQueue.containsKey(time)) {
                    entryQueue.get(time).add(input);
                } else {
                    final List<BString> entries = new ArrayList<BString>();
                    entries.add(input);
                    entryQueue.put(time, entries);
                }
                // Wakes the writer now rather than at the end of its 100 ms wait.
                entryQueue.notify();
            }
        }
        if (getConsole()) {
            log.info(input.getString());
        }
    }

    class HistoryThread extends Thread {
        public void run() {
            while (true) {
                synchronized(entryQueue) {
                    try {
                        // The wait releases the lock and returns on notify or after 100 ms. Each
                        // pass writes only the earliest millisecond's entries, so records reach
                        // the history oldest first.
                        entryQueue.wait(100);
                        if (!entryQueue.isEmpty()) {
                            long entryTime = entryQueue.firstKey();
                            List<BString> entries = entryQueue.get(entryTime);
                            entries.forEach(entry -> historyLogIt(entryTime, entry.getString()));
                            entryQueue.remove(entryTime);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during stop is expected; any other interrupt is logged. The
                        // interrupt flag is restored and the loop ends, which ends the thread.
                        if (!stopping) {
                            log.severe(e.getMessage());
                        }
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        private void historyLogIt(long entryTime, String in) {
            // enabled is checked again at write time. Entries queued before disabling are removed
            // from the queue without being written.
            if (!getEnabled()) {
                return;
            }
            try (HistorySpaceConnection conn = getDb().getConnection(null)) {
                final BIHistory history = conn.getHistory(getHistoryConfig().getId());
                if (history == null) {
                    log.log(Level.WARNING, "History not found: " + getHistoryConfig().getId());
                    return;
                }
                BStringTrendRecord newRecord = new BStringTrendRecord();
                // The record is stamped with the time the message was queued, not the time it is
                // written.
                newRecord.set(BAbsTime.make(entryTime), in, BStatus.ok);
                conn.append(history, newRecord);
                log.info("Appended " + newRecord.toString());
            } catch (HistoryException he) {
                // The full stack trace is logged only when FINE is enabled; otherwise only the
                // message is logged.
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.SEVERE, "Connecting to history", he);
                } else {
                    log.log(Level.SEVERE, he.getLocalizedMessage());
                }
            }
        }
    }

    // The history service is looked up on every call rather than cached.
    private static BHistoryDatabase getDb() {
        final BHistoryService service = (BHistoryService) Sys.getService(BHistoryService.TYPE);
        return service.getDatabase();
    }

    public BIcon getIcon() { return BIcon.std("script.png"); }

    private HistoryThread historyThread;
    // Ordered by timestamp so firstKey is always the oldest pending millisecond. Every access
    // synchronizes on this map, and it is also the monitor for the writer's wait and notify.
    private final TreeMap<Long, List<BString>> entryQueue = new TreeMap<>();
    private static final Logger log = BJsonSchemaService.childLogger(TYPE.getTypeName());
}
