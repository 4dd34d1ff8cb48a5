/*
 * Sends property writes to the parent ACE device on a background thread. Callers use the `write`
 * methods, which enqueue an `ObjectProp` into a coalescing queue only while the device is
 * operational and the station is at steady state. The `Processor` thread takes entries one at a
 * time, sends each as an `AceWrite` through the network's comm stack, and reports the outcome to
 * the proxy extension when one is attached. `started` must run first to create the thread;
 * `stopped` interrupts it to end the loop.
 */
package com.tridium.ace.datatypes;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.BAceNetwork;
import com.tridium.ace.component.BAceComponent;
import com.tridium.ace.message.AceError;
import com.tridium.ace.message.AceMessage;
import com.tridium.ace.message.AceWrite;
import com.tridium.ace.message.ErrUtil;
import com.tridium.ace.point.BAceProxyExt;
import com.tridium.driver.util.DrUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;

@NiagaraType
public class BWriteWorker
        extends BComponent
{

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWriteWorker.class);

//endregion Type

  @Override
  public void started()
    throws Exception
  {
    super.started();
    // The thread is named after the network with a ".write" suffix, so it can be told apart in
    // thread dumps.
    thread = new Thread(new Processor(), ace().getNetworkName()+".write");
    thread.start();
  }

  @Override
  public void stopped()
    throws Exception
  {
    super.stopped();
    // Interrupting the thread makes the blocked dequeue throw `InterruptedException`, which
    // returns from `run` and ends the thread.
    thread.interrupt();
  }
  
  
  public void write(BAceComponent cp, Property p, int propId)
  {
    if ( dev().isOperational() && Sys.atSteadyState() ) {
      // The value is read from the component's property now, not at send time, and no proxy
      // extension is attached, so the result of this write is never reported back.
      ObjectProp op = new ObjectProp(cp.getObjectId(), propId, cp.getPrimitive(p),  null );
      coalesceQueue.enqueue(op);
    }
  }
  
  public void write(int compId, int propId, BAcePrimitive sv, BAceProxyExt pext)
  {
    if ( dev().isOperational()&&Sys.atSteadyState() ) {
      ObjectProp op = new ObjectProp(compId, propId, sv, pext );
      coalesceQueue.enqueue(op);
    }
  }
  
  class Processor implements Runnable {

    @Override
    public void run()
    { 
      isAlive = true;

      BAceNetwork ace = ace(); 
      while(isAlive) {
        try {
          // This blocks until an entry is queued, so the thread sits idle when nothing is pending.
          ObjectProp op = (ObjectProp) coalesceQueue.dequeue(-1);
          try {
                        AceWrite msg = AceWrite.make(op.objId, op.propId, op.primVal);
                        // The message is addressed to the enclosing device, so every write from
                        // this worker goes to that one device.
                        msg.setAddress(dev().getAddress());

            if(RD_WR_LOG.isLoggable(Level.FINE))
                            RD_WR_LOG.fine("send:" + msg.toTraceString());

                        AceMessage resp = (AceMessage) ace.ncomm().sendRequest(msg);

            if(RD_WR_LOG.isLoggable(Level.FINE))
                            RD_WR_LOG.fine("rcv:" + resp.toTraceString());

            // Only writes queued with a proxy extension get `writeOk` or `writeFail`; component
            // writes are fire-and-forget.
            if(op.proxyExt != null) {
                            if(resp.isError()) {
                                AceError  err = (AceError) resp;
                                // The error code's text is used, with ":" and the device's detail
                                // message appended only when that detail is non-empty.
                                String errMsg = ErrUtil.errToString(err.err) + (err.errMsg.length()>0? ":"+err.errMsg:"");
                                op.proxyExt.writeFail(errMsg);
                            }
                            else {
                op.proxyExt.writeOk(op.proxyExt.getWriteValue());
              }
                        }
          }
          catch (Exception ce) {
            // Any failure while building, sending or handling the request is reported to the proxy
            // as "comm error".
            if (op.proxyExt != null) op.proxyExt.writeFail("comm error");
          }
                }
        catch(InterruptedException e) {return;}
        catch(Throwable e) { e.printStackTrace(); }
      }
    }
  }
  
  public static class ObjectProp implements ICoalesceable
  {
    ObjectProp(int oid, int pid, BAcePrimitive pv, BAceProxyExt pExt ) {
      this.objId = oid;
      this.primVal = pv;
      this.propId = pid;
      this.proxyExt = pExt;
    }

    /**
     * Object and property ids are packed into one key, for example object 3, property 5 gives
     * (3<<8)|5 = 773. Queued writes with equal keys merge.
     */
    public Object getCoalesceKey() { return (objId<<8) | propId;  }
    /**
     * Returning the incoming entry means the newest value replaces any pending write for the same
     * object and property.
     */
    public ICoalesceable coalesce(ICoalesceable c) { return c; }
    @Override
    public String toString(){ return objId+":"+propId ;  }

    int objId;
    int propId;
    BAcePrimitive primVal;
    BAceProxyExt proxyExt = null;
  }
      
  public BAceNetwork ace() { return (BAceNetwork)DrUtil.getParent(this,BAceNetwork.TYPE); }
  public BAceDevice dev() { return (BAceDevice)DrUtil.getParent(this,BAceDevice.TYPE); }

  private static Logger RD_WR_LOG = BAceNetwork.RD_WR_LOG;
  CoalesceQueue coalesceQueue = new CoalesceQueue();
  boolean isAlive;
  Thread thread;
}
