package com.tridium.event;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;

import javax.baja.event.BEvent;
import javax.baja.event.BEventService;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEventChannel is the fox channel "Event" between two stations: an event
 * sent on one end is routed by the event service of the station at the
 * other end.
 */
@NiagaraType
public class BEventChannel
  extends BFoxChannel
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEventChannel.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BEventChannel()
  {
    // "Event" is the channel name that both ends must share.
    super("Event");
  }

  /**
   * Send the event to the station at the other end.
   */
  public void sendEvent(BEvent event)
  {
    try
    {
      FoxRequest req = makeRequest("event");
      req.add("event", ValueDocEncoder.marshal(event));
      sendSync(req);
    }
    catch (Exception e)
    {
      // Any failure, marshalling included, becomes unchecked and names the event's uuid.
      throw new BajaRuntimeException("Cannot send event " + event.getUuid(), e);
    }
  }

  /**
   * An event from the other end is routed by the event service of the station this end of the
   * connection belongs to.
   */
  public FoxResponse process(FoxRequest request)
    throws Exception
  {
    BEvent event = (BEvent)ValueDocDecoder.unmarshal(request.getString("event"));
    // Prefer the event service among the services of the station at this end of the connection. If
    // the space has no station root or no such service, BEventService.get() handles the event.
    // With several, the last one found is used.
    BEventService service = null;
    BComponentSpace space = getConnection().getComponentSpace();
    if (space != null && space.getRootComponent() instanceof BStation)
      for (BComponent s : ((BStation)space.getRootComponent()).getServices().getChildComponents())
        if (s instanceof BEventService) service = (BEventService)s;
    (service == null ? BEventService.get() : service).process(event);
    // Replies to the request once the event has been processed.
    return new FoxResponse(request);
  }
}
