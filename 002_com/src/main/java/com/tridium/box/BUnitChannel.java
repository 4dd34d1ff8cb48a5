/*
 * Serves the "unit" box channel, which sends the unit database to clients as compact JSON, or only
 * the time stamp marking its last change. The full reply lists each quantity with its units under
 * "db" and the English/metric conversion pairs under "cdb", together with the time stamp and a
 * format version. The time stamp is the latest of the units file's modification time, the
 * conversion file's modification time and the registry's last build time. A client passing
 * ifModifiedSince at or after that value receives only the time stamp.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.json.JSONObject;
import com.tridium.sys.Nre;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.units.UnitDatabase;

@NiagaraType
public class BUnitChannel extends BBoxChannel
{
 //region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUnitChannel.class);
 //endregion

////////////////////////////////////////////////////////////////
// Object model
////////////////////////////////////////////////////////////////

  private static final long VERSION = 1L;

  /**
   * Returns null when the request is not a JSONObject or lacks ifModifiedSince, which forces a
   * full reply.
   */
  private static Long getOnlyIfModifiedSince(Object reqParams)
  {
    if (reqParams instanceof JSONObject)
    {
      JSONObject jObj = (JSONObject)reqParams;
      if (jObj.has("ifModifiedSince"))
      {
        return jObj.getLong("ifModifiedSince");
      }
    }

    return null;
  }

  /**
   * Keys are single letters: n name, d encoded dimension and u units, with each unit adding s
   * symbol, sc scale, o offset and p whether it is a prefix. Unit names and symbols are taken
   * through cx.
   */
  private static void writeQuantities(BoxWriter out, Context cx)
  {
    UnitDatabase unitDb = UnitDatabase.getDefault();
    UnitDatabase.Quantity[] quantities = unitDb.getQuantities();
    out.array();

    for (UnitDatabase.Quantity q : quantities)
    {
      out.object();
      out.key("n").value(q.getName());
      out.key("d").value(q.getDimension().encodeToString());
      out.key("u").array();
      for (BUnit unit : q.getUnits())
      {
        out.object()
          .key("n").value(unit.getUnitName(cx))
          .key("s").value(unit.getSymbol(cx))
          .key("d").value(unit.getDimension().encodeToString())
          .key("sc").value(unit.getScale())
          .key("o").value(unit.getOffset())
          .key("p").value(unit.getIsPrefix())
          .endObject();
      }
      out.endArray();
      out.endObject();
    }

    out.endArray();
  }

  private static void writeUnitConversions(BoxWriter out)
  {
    out.array();

    for (BUnitConversion.Entry entry : BUnitConversion.getEntries())
    {
      out.object()
        .key("english").value(entry.getEnglish().getUnitName())
        .key("metric").value(entry.getMetric().getUnitName())
        .endObject();
    }

    out.endArray();
  }

  private static void writeUnitDatabase(Object reqParams, BoxWriter out, Context cx)
  {
    Long modifiedSince   = getOnlyIfModifiedSince(reqParams);
    long buildTimestamp  = getUnitDatabaseBuildTimestamp();

    // For example, a client sending 1000 when the computed time stamp is 1000 gets only
    // {buildTime:1000}, while sending 999 gets the whole database.
    if ((modifiedSince != null) && (modifiedSince >= buildTimestamp))
    {
      // client's copy is not older than the build time, just return the build time
      writeUnitDatabaseBuildTimestamp(out);
    }
    else
    {
      out.object();

      out.key("buildTime").value(buildTimestamp);
      // v carries VERSION, currently 1, alongside the data so the layout can be checked.
      out.key("v").value(VERSION);

      out.key("db");
      writeQuantities(out, cx);

      out.key("cdb");
      writeUnitConversions(out);

      out.endObject();
    }

  }

  /**
   * Runs privileged because it reads file modification times. File.lastModified returns 0 for a
   * missing file, so the maximum then falls to the other sources.
   */
  private static long getUnitDatabaseBuildTimestamp()
  {
    return AccessController.doPrivileged(
      (PrivilegedAction<Long>)() -> Math.max(
        UNITS_XML_FILE.lastModified(),
        Math.max(
          UNIT_CONVERSION_XML_FILE.lastModified(),
          Sys.getRegistry().getLastBuildTime().getMillis()
        )));
  }

  /**
   * The time stamp is recomputed on every call, so a changed file or rebuilt registry shows up
   * without a restart.
   */
  private static void writeUnitDatabaseBuildTimestamp(BoxWriter out)
  {
    out.object().key("buildTime").value(getUnitDatabaseBuildTimestamp()).endObject();
  }

////////////////////////////////////////////////////////////////
// Boxable
////////////////////////////////////////////////////////////////

  @Override
  public String getChannelName()
  {
    return "unit";
  }

  /**
   * Unknown verbs return false so the caller knows this channel did not handle them.
   */
  @Override
  public boolean service(String verb, Object reqParams, BoxWriter out, BoxOp cx)
  {
    boolean dispatched = true;
    switch(verb)
    {
      case "getUnitDatabase":
        writeUnitDatabase(reqParams, out, cx);
        break;

      case "getUnitDatabaseBuildTime":
        writeUnitDatabaseBuildTimestamp(out);
        break;

      default:
        dispatched = false;
        break;
    }

    return dispatched;
  }

////////////////////////////////////////////////////////////////
// Unit database files
////////////////////////////////////////////////////////////////

  private static final String   UNITS_XML_PATH    = "/defaults/units.xml"           .replace('/', File.separatorChar);
  /**
   * Both files are located under the Niagara home directory, with slashes turned into the platform
   * separator once at class load.
   */
  private static File           UNITS_XML_FILE    = new File(Nre.niagaraHome, UNITS_XML_PATH);

  private static final String   UNIT_CONVERSION_XML_PATH    = "/defaults/unitConversion.xml"           .replace('/', File.separatorChar);
  private static File           UNIT_CONVERSION_XML_FILE    = new File(Nre.niagaraHome, UNIT_CONVERSION_XML_PATH);
  
}
