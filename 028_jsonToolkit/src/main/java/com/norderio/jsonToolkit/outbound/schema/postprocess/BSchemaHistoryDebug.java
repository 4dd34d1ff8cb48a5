package com.norderio.jsonToolkit.outbound.schema.postprocess;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaDebugFolder;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Simple method for logging schemas as they occur by holding them in memory in a slot.
 * <p>
 *    A historyMaxSize size field lets you set the size of this, just set it to something very large
 *    to allow crazy amounts of schemas to be generated (doing this means you get acres of memory use).
 * </p>
 * <p>
 *    Note: Doesn't monitor the JVMs/BajaStack's usage! Do use with caution.
 * </p>
 */
@NiagaraType
@NiagaraProperties({
        // Flags value 2 is kept as declared so the generated slot below matches it; enabled is not
        // read anywhere in this class, so history is recorded whether or not it is set.
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true", flags = 2),
        @NiagaraProperty(name = "historyMaxSize", type = "int", defaultValue = "BInteger.make(10)")
})
@NiagaraAction(name = "reset")
public class BSchemaHistoryDebug extends BComponent implements BIPostProcessor
{
//region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $BSchemaHistoryDebug.enabled(-1022750312)1.0$ @*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(2, true, null);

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

  //region Property "historyMaxSize"

  /**
   * Slot for the {@code historyMaxSize} property.
   * @see #getHistoryMaxSize
   * @see #setHistoryMaxSize
   */
  public static final Property historyMaxSize = newProperty(0, BInteger.make(10), null);

  /**
   * Get the {@code historyMaxSize} property.
   * @see #historyMaxSize
   */
  public int getHistoryMaxSize() { return getInt(historyMaxSize); }

  /**
   * Set the {@code historyMaxSize} property.
   * @see #historyMaxSize
   */
  public void setHistoryMaxSize(int v) { setInt(historyMaxSize, v, null); }

  //endregion Property "historyMaxSize"

//endregion Properties

//region Actions
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $BSchemaHistoryDebug.reset(33792333)1.0$ @*/

  //region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(0, null);

  /** Invoke the {@code reset} action. */
  public void reset() { invoke(reset, null, null); }

  //endregion Action "reset"

//endregion Actions

//region Type
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $BSchemaHistoryDebug.type(2765049226)1.0$ @*/



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSchemaHistoryDebug.class);
///*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//endregion Type

  @Override
  public boolean isParentLegal(BComponent parent) {
    return ParentLegal.is(this.getType(),parent.getType(),BJsonSchemaDebugFolder.TYPE,null);
  }

  // Trimming only runs while the component is running; on a shrink from 10 to 3 the seven
  // lowest-numbered entries are dropped at once.
  @Override
  public void changed(Property property, Context context) {
    // If history size changed then drop any old entries
    if (isRunning() && property.equals(historyMaxSize)) {
      // The isEmpty check keeps the loop finite if historyMaxSize is set negative, since size()
      // can never drop below zero. Oldest entries go first because keys are ascending history
      // numbers.
      while (histMap.size() > getHistoryMaxSize() && !histMap.isEmpty()){
        histMap.pollFirstEntry();
      }
    }
  }

  @Override
  public void postProcess(BJsonSchema schema, Exception ex) {
    // Any failure while recording is only logged, so a broken history entry never disturbs the
    // schema that triggered it.
    try {
    	Date updateTime = new Date();
      // Keys come from an ever-increasing counter, so each entry gets a unique number and the
      // TreeMap stays in generation order. The base path is only captured for relative schemas;
      // other schemas store null, shown as "N/A" in spy.
      histMap.put(count.incrementAndGet(), new HistoryItem(updateTime,
                                                           schema.getOutput(),
                                                           ex,
                                                           schema instanceof BRelativeJsonSchema?
                                                           ((BRelativeJsonSchema)schema).getCurrentBasePath():
                                                           null));
      // Only one entry is removed per call, which is enough because exactly one was added; with
      // historyMaxSize 10 the 11th schema evicts number 1.
      if (histMap.size() > getHistoryMaxSize()){
        histMap.pollFirstEntry();
      }
    }
    catch (Exception e) {
      BJsonSchemaService.log.warning("Spy failed: " + e.getMessage());
    }
  }

  // Renders the history as a spy table with one row per entry, newest first.
  @Override
  public void spy(SpyWriter out)  {
    out.startTable(true);
    out.th("No.");
    out.th("Date");
    out.th("Base Item");
    out.th("Result");
    out.th("Error");
    // Newest entries first
    histMap.descendingMap().keySet().forEach(histNo -> spyHistoryItem(histNo, out, histMap.get(histNo)));
    out.endTable();
  }

  // Immutable snapshot of one schema generation. Date is mutable, so it is cloned on the way in
  // and out to keep the stored time fixed.
  static class HistoryItem {
    HistoryItem(Date time, String json, Exception exception, String baseItem){
      this.time = (Date) time.clone();
      this.json = json;
      this.exception = exception;
      this.baseItem = baseItem;
    }

    Date getTime() {
      return (Date)time.clone();
    }

    String getJson() {
      return json;
    }

    Optional<Exception> getError() {
      return Optional.ofNullable(exception);
    }

    Optional<String> getBaseItem() {
      return Optional.ofNullable(baseItem);
    }

    private final Date time;
    private final String json;
    private final Exception exception;
    private final String baseItem;
  }

  @Override
  public BIcon getIcon()
  {
    return DEBUG_ICON;
  }

  /**
   * Get the item (json String) stored under the given history number.
   * History numbers count up from 1 with each processed schema; only the
   * newest {@link #getHistoryMaxSize()} entries are kept (see {@link #currentSize()}).
   *
   * @param index history number of the schema to get out
   * @return null if not in history otherwise the schema's json String.
   */
  public String historyAt(int index) {
    // History numbers that were evicted or never issued return null rather than throwing.
    return (histMap.containsKey(index) ? histMap.get(index).getJson() : null);
  }

  /**
   *
   * @return the current number of schemas in history.
   *
   */
  public int currentSize() {
    return histMap.size();
  }

  private static void spyHistoryItem(Integer histNo, SpyWriter out, HistoryItem historyItem) {
    out.tr(histNo, historyItem.getTime(),
                   historyItem.getBaseItem().orElse("N/A"),
                   historyItem.getJson(),
                   outputStack(historyItem));
  }

  private static String outputStack(HistoryItem historyItem) {
    return historyItem.getError().isPresent() ? stackTraceToString(historyItem.getError().get()) : "";
  }

  // Captures the full stack trace as text so it can be shown in the spy table's Error column.
  private static String stackTraceToString(Exception e) {
    StringWriter writer = new StringWriter();
    e.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  // The TreeMap is not synchronized; postProcess, changed, reset and spy all touch it without
  // locking.
  private final AtomicInteger count = new AtomicInteger();
  private final TreeMap<Integer, HistoryItem> histMap = new TreeMap<>();

  /**
   * Clear history and restart the history numbering.
   */
  public void doReset() {
    // Clearing before resetting the counter means new entries restart at 1 with no leftover keys
    // to collide with.
    histMap.clear();
    count.set(0);
  }

  private static final BIcon DEBUG_ICON = BIcon.make("module://icons/x16/bug.png");

}
