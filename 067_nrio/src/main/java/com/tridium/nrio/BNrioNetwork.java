package com.tridium.nrio;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.nrio.comm.NrioCommReceiver;
import com.tridium.nrio.components.BOutputFailsafeConfig;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioNetwork is the serial bus of NRIO modules; its devices are BNrioDevices.
 */
@NiagaraType
@NiagaraProperty(name = "outputFailsafeConfig", type = "BOutputFailsafeConfig", defaultValue = "new BOutputFailsafeConfig()")
public class BNrioNetwork
  extends BSerialNetwork
{
  public static final Property outputFailsafeConfig = newProperty(0, new BOutputFailsafeConfig(), null);
  public BOutputFailsafeConfig getOutputFailsafeConfig() { return (BOutputFailsafeConfig)get(outputFailsafeConfig); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioNetwork.class);

  protected Comm makeComm()
  {
    return new Comm(this, new NrioCommReceiver(), new CommTransmitter());
  }
}
