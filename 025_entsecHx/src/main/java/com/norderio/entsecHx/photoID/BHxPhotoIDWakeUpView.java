package com.norderio.entsecHx.photoID;

import com.norderio.entsec.photoID.BIPhotoIDClientDevice;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxPhotoIDWakeUpView is the page a photo ID client device polls: it answers "wakeUp" once after
 * a capture has woken the device, else "sleep".
 */
@NiagaraType
@NiagaraSingleton
public class BHxPhotoIDWakeUpView
  extends BHxView
{
  public static final BHxPhotoIDWakeUpView INSTANCE = new BHxPhotoIDWakeUpView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPhotoIDWakeUpView.class);

  protected BHxPhotoIDWakeUpView() {}

  /** Wakes the device: its next poll answers "wakeUp". */
  public static void wakeUp(BIPhotoIDClientDevice device, HxOp op)
  {
    woken.add(device);
  }

  public void write(HxOp op)
    throws Exception
  {
    // remove is true only while the device is in the set, so one wake gives one "wakeUp" and later
    // polls "sleep"; test and clear are one synchronized call.
    op.getHtmlWriter().w(woken.remove(op.get()) ? "wakeUp" : "sleep");
  }

  /**
   * Weak keys let a device that is no longer referenced drop out; the set is synchronized because
   * wakeUp and the polls may come on different threads.
   */
  private static final Set<Object> woken = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
}
