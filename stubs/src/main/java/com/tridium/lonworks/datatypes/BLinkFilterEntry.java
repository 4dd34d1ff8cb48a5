// Stand-in for the LonWorks driver's message seen by the link filter (driver module absent).
package com.tridium.lonworks.datatypes;

import com.tridium.lonworks.loncomm.NAppBuffer;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLinkFilterEntry
  extends BComponent
{
  public static final Property timeStamp = newProperty(0, BAbsTime.DEFAULT, null);
  public BAbsTime getTimeStamp() { return (BAbsTime)get(timeStamp); }
  public void setTimeStamp(BAbsTime v) { set(timeStamp, v, null); }
  public static final Property direction = newProperty(0, false, null);
  public boolean getDirection() { return getBoolean(direction); }
  public void setDirection(boolean v) { setBoolean(direction, v, null); }
  public static final Property netBytes = newProperty(0, BBlob.DEFAULT, null);
  public byte[] getNetBytes() { return ((BBlob)get(netBytes)).copyBytes(); }
  public void setNetBytes(byte[] v) { set(netBytes, BBlob.make(v), null); }

  /** The application buffer of the message's bytes. */
  public NAppBuffer getAppBuffer() { return new NAppBuffer(((BBlob)get(netBytes)).copyBytes()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkFilterEntry.class);
}
