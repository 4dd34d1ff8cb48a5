package com.tridium.nd.virtual;

import com.tridium.fox.message.FoxString;
import com.tridium.fox.message.FoxTuple;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.nd.point.BPointChannel;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The "niagaraVirtual" fox channel: the other station's components by their virtual ords
 * ("virtual:/a/b" for the station's "slot:/a/b"). It answers "slots" requests with the slot infos
 * of the components the ords name, or of their children.
 */
@NiagaraType
public class BNiagaraVirtualChannel
  extends BFoxChannel
{
  public BNiagaraVirtualChannel() { super("niagaraVirtual"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualChannel.class);

  @Override
  public FoxResponse process(FoxRequest request)
    throws Throwable
  {
    if (!request.command.equals("slots")) throw new IllegalArgumentException("Unknown virtual command: " + request.command);
    FoxRequest slots = new BPointChannel().makeRequest("slots");
    for (FoxTuple t : request.list("ord")) slots.add("ord", toStationOrd(BOrd.make(((FoxString)t).value)).toString());
    slots.add("children", request.getBoolean("children", false));
    FoxResponse res = getConnection().getChannels().get("point", BPointChannel.TYPE).process(slots);
    return res;
  }

  /** The virtual ord of a station ord: its slot path under "virtual:". */
  public static BOrd toVirtualOrd(BOrd stationOrd)
  {
    String s = stationOrd.toString();
    int i = s.indexOf("slot:");
    return BOrd.make(VIRTUAL + (i < 0 ? s : s.substring(i + 5)));
  }

  /** The station ord of a virtual ord. */
  public static BOrd toStationOrd(BOrd virtualOrd)
  {
    String s = virtualOrd.toString();
    return BOrd.make("station:|slot:" + (s.startsWith(VIRTUAL) ? s.substring(VIRTUAL.length()) : s));
  }

  private static final String VIRTUAL = "virtual:";
}
