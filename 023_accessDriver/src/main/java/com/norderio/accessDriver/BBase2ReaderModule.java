package com.norderio.accessDriver;

import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.norderio.accessDriver.points.BBase2ReaderPoints;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reader module for the base board, fixed as local through a read-only hidden isRemote of false.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "isRemote",
                type = "boolean",
                defaultValue = "false",
                flags = Flags.READONLY | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "points",
                type = "BNrioPointDeviceExt",
                defaultValue = "new BBase2ReaderPoints()",
                override = true
        ),
        @NiagaraProperty(
                name = "deviceType",
                type = "BNrioDeviceTypeEnum",
                defaultValue = "BNrioDeviceTypeEnum.baseBoardReader",
                override = true,
                flags = Flags.READONLY
        )
})
public class BBase2ReaderModule extends BAccess2ReaderModule {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "isRemote"

  /**
   * Slot for the {@code isRemote} property.
   * @see #getIsRemote
   * @see #setIsRemote
   */
  public static final Property isRemote = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

  /**
   * Get the {@code isRemote} property.
   * @see #isRemote
   */
  @Override
  public boolean getIsRemote() { return getBoolean(isRemote); }

  /**
   * Set the {@code isRemote} property.
   * @see #isRemote
   */
  public void setIsRemote(boolean v) { setBoolean(isRemote, v, null); }

  //endregion Property "isRemote"

  //region Property "points"

  /**
   * Slot for the {@code points} property.
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BBase2ReaderPoints(), null);

  //endregion Property "points"

  //region Property "deviceType"

  /**
   * Slot for the {@code deviceType} property.
   * @see #getDeviceType
   * @see #setDeviceType
   */
  public static final Property deviceType = newProperty(Flags.READONLY, BNrioDeviceTypeEnum.baseBoardReader, null);

  //endregion Property "deviceType"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBase2ReaderModule.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BBase2ReaderModule() {
    // Sets the device type again in the constructor, on top of the slot default.
    setDeviceType(BNrioDeviceTypeEnum.baseBoardReader);
  }

  @Override
  public void started() throws Exception {
    super.started();
  }

  // Status text is the status followed by the name of each input point that reads true, for
  // example "{ok} Di1 Sdi3 ".
  @Override
  public String toStatusString(Context cx) {
    StringBuffer b = new StringBuffer();
    b.append(getStatus().toString()).append(" ");
    // The cast assumes the points slot still holds a BBase2ReaderPoints, the default this class
    // installs.
    BBase2ReaderPoints pnts = (BBase2ReaderPoints) getPoints();

    if (pnts.getDi1().getBoolean()) {
      b.append("Di1 ");
    }
    if (pnts.getDi2().getBoolean()) {
      b.append("Di2 ");
    }
    if (pnts.getDi3().getBoolean()) {
      b.append("Di3 ");
    }
    if (pnts.getSdi1().getBoolean()) {
      b.append("Sdi1 ");
    }
    if (pnts.getSdi2().getBoolean()) {
      b.append("Sdi2 ");
    }
    if (pnts.getSdi3().getBoolean()) {
      b.append("Sdi3 ");
    }
    if (pnts.getSdi4().getBoolean()) {
      b.append("Sdi4 ");
    }
    if (pnts.getSdi5().getBoolean()) {
      b.append("Sdi5 ");
    }
    if (pnts.getSdi6().getBoolean()) {
      b.append("Sdi6 ");
    }
    return b.toString();
  }
}
