/*
 * Provides two static RPC calls, reachable over both box and web transports, that convert between
 * an encoded analytic time range and its bounds. One decodes the encoding into a JSON object
 * holding startTime and endTime. The other builds a range from millisecond bounds and returns its
 * encoding.
 */
package com.norderio.analytics.util;

import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.time.BAnalyticTimeRange;

@NiagaraType
public final class BAnalyticsRpc
        extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticsRpc.class);


  @NiagaraRpc(
          permissions = "unrestricted",
          transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
  public static JSONObject getStartEndTime(String analyticTimeRangeEncoding, Context cx)
  {
    JSONObject obj = new JSONObject();

    BAnalyticTimeRange timeRange = (BAnalyticTimeRange)BAnalyticTimeRange.DEFAULT.decodeFromString(analyticTimeRangeEncoding);

    obj.put("startTime", timeRange.getStart());
    obj.put("endTime", timeRange.getEnd());

    return obj;
  }

  @NiagaraRpc(
          permissions = "unrestricted",
          transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
  public static String getAnalyticTimeRangeEncoding(double startMillis, double endMillis, Context cx)
  {
    // The millisecond doubles are truncated to long, so 1500.9 becomes 1500 ms.
    BAbsTime startTime = BAbsTime.make((long)startMillis);
    BAbsTime endTime = BAbsTime.make((long)endMillis);
    
    // An end of 0 means an open-ended range
    if (Utils.isEqualTo(endMillis, 0.0)){
      endTime = BAbsTime.END_OF_TIME;
    }
    
    // The start is used as given, and the end is END_OF_TIME when the end argument equals 0.0.
    BAnalyticTimeRange timeRange = BAnalyticTimeRange.make(startTime, endTime);

    return timeRange.encodeToString();
  }
  
}
