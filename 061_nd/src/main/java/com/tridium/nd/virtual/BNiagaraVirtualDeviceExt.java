package com.tridium.nd.virtual;

import com.tridium.nd.BINiagaraDeviceExt;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.point.BPointChannel;
import com.tridium.nv.BNiagaraVirtualGateway;
import com.tridium.nv.BSlotInfo;

import java.util.Iterator;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BNiagaraVirtualDeviceExt extends BNiagaraVirtualGateway implements BINiagaraDeviceExt
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BNiagaraVirtualDeviceExt.class);

  /**
   * All access to the listener list locks on the list itself.
   */
  private Array<IDeviceStatusListener> deviceStatusListeners = new Array<>(IDeviceStatusListener.class);

  /**
   * Drops all registered device status listeners.
   */
  @Override public void stopped() throws Exception
  {
    // Stopping drops all listeners, so they must register again after a restart.
    synchronized (deviceStatusListeners) { deviceStatusListeners.clear(); }
  }

  /**
   * Handles the device status change and notifies all registered listeners.
   */
  public void deviceStatusChanged()
  {
    // The local handler runs before any listener is notified.
    doDeviceStatusChanged();
    synchronized (deviceStatusListeners)
    {
      // Listeners are called while the lock is held, so a listener that adds or removes a listener
      // in this same call runs that change on the iterating list.
      Iterator<IDeviceStatusListener> it = deviceStatusListeners.iterator();
      while (it.hasNext()) it.next().deviceStatusChanged();
    }
  }

  /**
   * Handles the closed client connection and notifies all registered listeners.
   */
  @Override public void clientClosed()
  {
    // Same order as deviceStatusChanged: local handling first, then every listener under the lock.
    doClientClosed();
    synchronized (deviceStatusListeners)
    {
      Iterator<IDeviceStatusListener> it = deviceStatusListeners.iterator();
      while (it.hasNext()) it.next().clientClosed();
    }
  }

  /**
   * Reads the remote slots through the station's niagaraVirtual channel; the adapter that names
   * the station is added first when the ext has none.
   */
  @Override
  protected BSlotInfo[] readVirtualSlots(BOrd[] virtualOrds) throws Exception
  {
    BNiagaraStation station = (BNiagaraStation)getParent();
    if (getStationAdapter() == null) add(station.getName(), new BNiagaraVirtualFoxStation(), Flags.TRANSIENT | Flags.HIDDEN);
    return BPointChannel.discoverPartialSlotsViaVirtualChannel(virtualOrds, station.getClientConnection());
  }

  @Override
  protected BSlotInfo[] readVirtualChildSlots(BOrd slotOrd) throws Exception
  {
    return BPointChannel.discoverPointsViaVirtualChannel(BNiagaraVirtualChannel.toVirtualOrd(slotOrd), ((BNiagaraStation)getParent()).getClientConnection());
  }

  /** The remote value, resolved at the station over its data channel. */
  @Override
  protected javax.baja.sys.BValue readVirtualValue(BOrd slotOrd) throws Exception
  {
    return (javax.baja.sys.BValue)com.tridium.nd.discover.NiagaraLearnUtil.getDataChannel(((BNiagaraStation)getParent()).getClientConnection()).resolve(slotOrd);
  }

  /** A point of a kind the driver registers a virtual type for gets that type, any other component a plain virtual. */
  @Override
  protected com.tridium.nv.BNiagaraVirtualComponent makeVirtualComponent(BSlotInfo info)
  {
    switch (info.getTypeSpec())
    {
      case "control:BooleanPoint": return new BNiagaraVirtualBooleanPoint();
      case "control:BooleanWritable": return new BNiagaraVirtualBooleanWritable();
      case "control:EnumPoint": return new BNiagaraVirtualEnumPoint();
      case "control:EnumWritable": return new BNiagaraVirtualEnumWritable();
      default: return new BNiagaraVirtualComponent();
    }
  }

  @Override public void clientOpened() { }

  @Override public void serverOpened() { }

  @Override public void serverClosed() { }

  public final void addDeviceStatusListener(IDeviceStatusListener listener)
  {
    synchronized (deviceStatusListeners)
    {
      deviceStatusListeners.add(listener);
    }
  }

  public final void removeDeviceStatusListener(IDeviceStatusListener listener)
  {
    synchronized (deviceStatusListeners)
    {
      deviceStatusListeners.remove(listener);
    }
  }

  public interface IDeviceStatusListener
  {
    void clientClosed();

    void deviceStatusChanged();
  }
}
