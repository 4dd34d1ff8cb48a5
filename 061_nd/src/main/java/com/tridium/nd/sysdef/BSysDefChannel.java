package com.tridium.nd.sysdef;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.nd.BNiagaraNetwork;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The fox channel "sysdef": a station sends its own SysDef entry, which the other end persists
 * in its network's SysDef store.
 */
public class BSysDefChannel
  extends BFoxChannel
{
  public BSysDefChannel() { super("sysdef"); }

  /** Sends the station's entry; answers which parts the other end found changed. */
  public BResolveBits sync(BProviderStation station)
    throws Exception
  {
    FoxRequest req = makeRequest("sync");
    // The name is sent on its own because the copy made by entryOf has no name of its own.
    req.add("station", station.getStationName());
    // Only the frozen properties go across, copied into a fresh entry.
    req.add("entry", marshal(entryOf(station)));
    return BResolveBits.make(sendSync(req).getInt("changed"));
  }

  public FoxResponse process(FoxRequest request)
    throws Throwable
  {
    if (!"sync".equals(request.command)) throw new IllegalArgumentException("Unknown sysdef command " + request.command);
    // The entry is rebuilt under the sent name, so the store keys it by that name.
    BProviderStation entry = new BProviderStation(request.getString("station"));
    entry.copyFrom((BProviderStation)unmarshal(request.getString("entry")));
    BNiagaraNetwork network = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    ProviderSession session = network.getSysDefProvider().createSession("sync", null);
    try
    {
      FoxResponse res = new FoxResponse(request);
      // persist compares every part, so "changed" holds the bits of the parts that differed, or 0.
      res.add("changed", session.persist(entry).getBits());
      return res;
    }
    finally
    {
      // The session is closed even when persisting throws.
      session.close();
    }
  }

  private static BProviderStation entryOf(BProviderStation station)
  {
    BProviderStation e = new BProviderStation();
    for (javax.baja.sys.Property p : e.getFrozenPropertiesArray()) e.set(p, station.get(p), null);
    return e;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSysDefChannel.class);
}
