package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.json.JSONObject;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.TimeZoneDatabase;

/**
 * BTimeZoneChannel provides time zone services.
 */
@NiagaraType
public class BTimeZoneChannel
  extends BBoxChannel
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTimeZoneChannel.class);

  @Override
  public String getChannelName()
  {
    return "timeZone";
  }

  @Override
  public boolean service(String func, Object obj, BoxWriter writer, BoxOp op)
    throws Exception
  {
    // Only one function is served; all other names return false.
    switch (func)
    {
      case "getTimeZoneDatabase":
        getTimeZoneDatabase(obj, writer, op);
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns the timezone database for the VM. This is the complete list of
   * the timezones possible.
   */
  private void getTimeZoneDatabase(Object obj, BoxWriter writer, Context cx)
    throws IOException
  {
    // The registry build time acts as the version of the time zone data sent to the client.
    long regBuildTime = Sys.getRegistry().getLastBuildTime().getMillis();
    Long onlyIfModifiedSince = getOnlyIfModifiedSince(obj);

    writer.object();
    writer.key("buildTime").value(regBuildTime);

    // The database is sent when the client gave no timestamp or an older one; an equal or newer
    // one gets only buildTime, e.g. client 1000 vs registry 1000 returns no "db".
    if (onlyIfModifiedSince == null || onlyIfModifiedSince < regBuildTime)
    {
      writer.key("db").object();

      for (String id : TimeZoneDatabase.getAllSupportedZoneIds())
      {
        BTimeZone tz = TimeZoneDatabase.getTimeZone(id);

        // Each zone is keyed by its id, with its encoded value and long and short display names
        // for standard and daylight time.
        writer.key(id).object();
        writer.key("v").value(tz.encodeToString());
        writer.key("dn").value(tz.getDisplayName(false, cx));
        writer.key("ddn").value(tz.getDisplayName(true, cx));
        writer.key("sdn").value(tz.getShortDisplayName(false, cx));
        writer.key("dsdn").value(tz.getShortDisplayName(true, cx));
        writer.endObject();
      }

      writer.endObject();
    }

    writer.endObject();
  }

  /**
   * If the client is passing an ifModifiedSince timestamp in the request
   * body, return that original Registry.lastBuildTime passed back by the
   * client. Returns null if no timestamp is passed in the request body.
   */
  private static Long getOnlyIfModifiedSince(Object body)
  {
    // Bodies that are not JSON objects, including null, count as no timestamp.
    if (body instanceof JSONObject)
    {
      JSONObject json = (JSONObject)body;
      if (json.has("ifModifiedSince"))
      {
        return json.getLong("ifModifiedSince");
      }
    }
    return null;
  }
}
