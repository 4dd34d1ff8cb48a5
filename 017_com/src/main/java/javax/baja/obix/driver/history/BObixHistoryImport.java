package javax.baja.obix.driver.history;

import com.tridium.obix.server.BObixHistoryAppend;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.util.BDescriptor;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

import obix.Abstime;
import obix.Contract;
import obix.Err;
import obix.Obj;
import obix.Uri;

/**
 * BObixHistoryImport imports a remote oBIX history into a local history:
 * each execute queries the records after the last one imported and appends
 * them, making the local history on the first import.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "href", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "historyId", type = "BHistoryId", defaultValue = "BHistoryId.NULL")
})
public class BObixHistoryImport
  extends BDescriptor
{
  /** The href of the remote history, relative to the client's lobby. */
  public static final Property href = newProperty(0, "", null);
  public String getHref() { return getString(href); }
  public void setHref(String v) { setString(href, v, null); }

  /** The id of the local history. */
  public static final Property historyId = newProperty(0, BHistoryId.NULL, null);
  public BHistoryId getHistoryId() { return (BHistoryId)get(historyId); }
  public void setHistoryId(BHistoryId v) { set(historyId, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixHistoryImport.class);

  /** Executions are queued by the device extension, which throttles faulted imports. */
  @Override
  public IFuture post(Action a, BValue arg, Context cx)
  {
    // Only execute goes to the extension's queue. Other actions, and an import under any other
    // parent, post as usual.
    if (a == execute && getParent() instanceof BObixHistoryDeviceExt)
      return ((BObixHistoryDeviceExt)getParent()).post(new ArchiveInvocation(this, a, arg, cx));
    return super.post(a, arg, cx);
  }

  @Override
  public void doExecute()
  {
    executeInProgress();
    try
    {
      // A parent other than the device extension fails the import through the catch below.
      BObixClient client = ((BObixHistoryDeviceExt)getParent()).getObixClient();
      Obj history = client.obixRead(new Uri(getHref()));
      if (history.isErr()) throw new IllegalStateException(history.toDisplayString());
      Obj query = history.get("query");
      if (query == null || query.getHref() == null) throw new IllegalStateException("Not a history: " + getHref());

      Obj filter = new Obj();
      filter.setIs(new Contract("obix:HistoryFilter"));
      // Zero means nothing has been imported yet, so the first query has no start and asks for the
      // whole history.
      if (lastImported > 0) filter.add("start", new Abstime(lastImported));
      Obj out = client.obixInvoke(query.getNormalizedHref(), filter);
      if (out.isErr()) throw new IllegalStateException(((Err)out).toDisplayString());

      List<BNumericTrendRecord> recs = new ArrayList<>();
      // Starts at the previous mark, so a query with no usable records leaves the next start
      // unchanged.
      long newest = lastImported;
      for (Obj r : out.get("data").list())
      {
        Obj t = r.get("timestamp");
        Obj v = r.get("value");
        // Records without an abstime timestamp, or with a missing or null value, are skipped and
        // do not move the mark.
        if (!(t instanceof Abstime) || v == null || v.isNull()) continue;
        BNumericTrendRecord rec = new BNumericTrendRecord();
        rec.setTimestamp(BAbsTime.make(((Abstime)t).getMillis()));
        // Ints are read as ints; any other value is read as a real.
        rec.setValue(v.isInt() ? v.getInt() : v.getReal());
        recs.add(rec);
        newest = Math.max(newest, ((Abstime)t).getMillis());
      }
      BHistoryId id = getHistoryId();
      // With no id set, the id is made from the client's name and the remote history's name. The
      // descriptor's own name is used when the history has none.
      if (id.isNull()) id = BHistoryId.make(client.getName(), history.getName() != null ? history.getName() : getName());
      BObixHistoryAppend.append(id, recs);
      // The mark moves only after the append returns, so a failed append queries the same records
      // again next time.
      lastImported = newest;
      executeOk();
    }
    catch (Exception x)
    {
      executeFail(x);
    }
  }

  // Millis of the newest record imported, zero before the first import; it is a plain field, not a
  // property.
  private long lastImported;
}
