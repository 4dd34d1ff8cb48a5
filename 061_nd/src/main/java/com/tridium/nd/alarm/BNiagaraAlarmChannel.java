package com.tridium.nd.alarm;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The "niagaraAlarm" fox channel between two stations: the client sends an alarm ("route") or an
 * ack ("ack"), the server hands it to its alarm service.
 */
@NiagaraType
public class BNiagaraAlarmChannel
  extends BFoxChannel
{
  public BNiagaraAlarmChannel() { super("niagaraAlarm"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraAlarmChannel.class);

  /** Sends the alarm to the station at the other end with the command. */
  void send(String command, BAlarmRecord alarm)
    throws Exception
  {
    // The request carries the command, "route" or "ack", that process dispatches on at the other
    // end.
    FoxRequest req = makeRequest(command);
    req.add("alarm", marshal(alarm));
    // Blocks until the other station has answered.
    sendSync(req);
  }

  @Override
  public FoxResponse process(FoxRequest request)
    throws Throwable
  {
    // The record is unmarshaled before the command is checked, so every command must carry an
    // alarm.
    BAlarmRecord alarm = (BAlarmRecord)unmarshal(request.getString("alarm"));
    BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    // The two commands match exactly, case included; anything else fails the request.
    if (request.command.equals("route")) service.routeAlarm(alarm);
    else if (request.command.equals("ack")) service.ackAlarm(alarm);
    else throw new IllegalArgumentException("Unknown alarm command: " + request.command);
    return new FoxResponse(request);
  }
}
