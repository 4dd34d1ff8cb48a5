/*
 * Turns the Nrio input/output module into an access-control device. It replaces the default points
 * extension with BAccessIOPoints and delegates start-up, the remote check and the
 * general-use-point repair to AccessDeviceUtil. toStatusString reports which digital inputs read
 * true. A skip-init flag can be raised and then queried.
 */
package com.norderio.accessDriver;

import com.tridium.nrio.BNrioInputOutputModule;
import com.norderio.accessDriver.enums.BDoorConfigureEnum;
import com.norderio.accessDriver.points.BAccessIOPoints;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({
  @NiagaraProperty( //
    name = "initialDoors", //
    type = "BDoorConfigureEnum", //
    defaultValue = "BDoorConfigureEnum.noDoors" //
  ), //

  @NiagaraProperty( //
    name = "points", //
    type = "BNrioPointDeviceExt", //
    defaultValue = "new BAccessIOPoints()", //
    override=true //
  )
})

public class BAccessInputOutputModule
        extends BNrioInputOutputModule implements BIAccessDevice
{

////////////////////////////////////////////////////////////////
// Property: initialDoors
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code initialDoors} property.
   * Initial Doors property (default: noDoors).
   */
  public static final Property initialDoors = newProperty(0, BDoorConfigureEnum.noDoors, null);

  /**
   * Get the {@code initialDoors} property.
   * Initial Doors property (default: noDoors).
   */
  public BDoorConfigureEnum getInitialDoors() { return (BDoorConfigureEnum)get(initialDoors); }

  /**
   * Set the {@code initialDoors} property.
   * Initial Doors property (default: noDoors).
   */
  public void setInitialDoors(BDoorConfigureEnum v) { set(initialDoors, v, null); }

////////////////////////////////////////////////////////////////
// Property: points
////////////////////////////////////////////////////////////////



  public static final Property points = newProperty(0, new BAccessIOPoints(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  static public final Type TYPE = Sys.loadType(BAccessInputOutputModule.class);

  public void started()
          throws Exception
  {
    // The base module starts first, so AccessDeviceUtil runs against a started device.
    super.started();
    AccessDeviceUtil.started(this);
  }

  @Override
  public boolean getIsRemote()
  {
    return AccessDeviceUtil.getIsRemote(this);
  }

  @Override
  public void fixGeneralUsePoints()
  {
    AccessDeviceUtil.fixGeneralUsePoints(this);
  }

  // Status text and a space, then the name and a space for each true input, in the order Di1, Di2,
  // Sdi1 to Sdi8. Example: only Di2 and Sdi5 true give the status followed by " Di2 Sdi5 ", ending
  // with a space.
  public String toStatusString(Context context)
  {
    StringBuffer b = new StringBuffer();
    b.append(getStatus().toString()).append(" ");

    // Assumes the points slot still holds a BAccessIOPoints, which its default does.
    BAccessIOPoints points = (BAccessIOPoints)getPoints();

    if (points.getDi1().getBoolean())
    {
      b.append("Di1").append(" ");
    }
    if (points.getDi2().getBoolean())
    {
      b.append("Di2").append(" ");
    }

    if (points.getSdi1().getBoolean())
    {
      b.append("Sdi1").append(" ");
    }
    if (points.getSdi2().getBoolean())
    {
      b.append("Sdi2").append(" ");
    }
    if (points.getSdi3().getBoolean())
    {
      b.append("Sdi3").append(" ");
    }
    if (points.getSdi4().getBoolean())
    {
      b.append("Sdi4").append(" ");
    }
    if (points.getSdi5().getBoolean())
    {
      b.append("Sdi5").append(" ");
    }
    if (points.getSdi6().getBoolean())
    {
      b.append("Sdi6").append(" ");
    }
    if (points.getSdi7().getBoolean())
    {
      b.append("Sdi7").append(" ");
    }
    if (points.getSdi8().getBoolean())
    {
      b.append("Sdi8").append(" ");
    }

    return b.toString();
  }

  @Override
  public void skipInit()
  {
    // This is one-way: nothing in this class sets the flag back to false.
    skipInit = true;
  }

  @Override
  public boolean isSkipInit()
  {
    return skipInit;
  }

  // A plain field, not a property, so it is not saved with the component and starts false on each
  // load.
  private boolean skipInit;
}
