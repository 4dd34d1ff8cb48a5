package com.tridium.platform;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The size and use of a platform's file system; -1 where the platform does
 * not report a figure.
 */
@NiagaraType
@NiagaraProperty(name = "totalKb", type = "long", defaultValue = "-1", flags = Flags.READONLY)
@NiagaraProperty(name = "freeKb", type = "long", defaultValue = "-1", flags = Flags.READONLY)
@NiagaraProperty(name = "maxFileCount", type = "long", defaultValue = "-1", flags = Flags.READONLY)
@NiagaraProperty(name = "currentFileCount", type = "long", defaultValue = "-1", flags = Flags.READONLY)
public class BFilesystemAttributes
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property totalKb = newProperty(Flags.READONLY, -1L, null);
  /**
   * Sizes are in kilobytes. Check for -1 before deriving figures: totalKb 1000 and freeKb 250 give
   * 750 used.
   */
  public long getTotalKb() { return getLong(totalKb); }
  public void setTotalKb(long v) { setLong(totalKb, v, null); }

  public static final Property freeKb = newProperty(Flags.READONLY, -1L, null);
  public long getFreeKb() { return getLong(freeKb); }
  public void setFreeKb(long v) { setLong(freeKb, v, null); }

  /**
   * File counts share the -1 rule, so a -1 limit must not be read as a count.
   */
  public static final Property maxFileCount = newProperty(Flags.READONLY, -1L, null);
  public long getMaxFileCount() { return getLong(maxFileCount); }
  public void setMaxFileCount(long v) { setLong(maxFileCount, v, null); }

  public static final Property currentFileCount = newProperty(Flags.READONLY, -1L, null);
  public long getCurrentFileCount() { return getLong(currentFileCount); }
  public void setCurrentFileCount(long v) { setLong(currentFileCount, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilesystemAttributes.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BFilesystemAttributes() {}

  /**
   * READONLY limits users only; these setters still write the values. Pass -1 for any figure the
   * platform does not report.
   */
  public BFilesystemAttributes(long totalKb, long freeKb, long maxFileCount, long currentFileCount)
  {
    setTotalKb(totalKb);
    setFreeKb(freeKb);
    setMaxFileCount(maxFileCount);
    setCurrentFileCount(currentFileCount);
  }
}
