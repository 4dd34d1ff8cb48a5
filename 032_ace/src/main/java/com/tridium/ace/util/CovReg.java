/*
 * Collects COV register and unregister requests for one device's components and proxy points in a
 * coalescing queue, then sends them from a task posted to the network's async runner. The add and
 * delete methods enqueue an item and call checkRun, which posts this object unless a post is
 * already pending. Each run drains the queue into at most one register and one unregister message,
 * stopping early when either reaches its maximum count. It sends those messages outside the lock
 * and posts itself again if items remain.
 */
package com.tridium.ace.util;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.BAceNetwork;
import com.tridium.ace.component.BAceComponent;
import com.tridium.ace.enums.BAceCovRegisterTypeEnum;
import com.tridium.ace.message.AceCovRegistration;
import com.tridium.ace.message.AceMessage;
import com.tridium.ace.point.BAceProxyExt;

import java.util.logging.Level;

import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;

/**
 * This class is responsible for register and unregister COV
 * subscription in the controller.
 *
 */
public class CovReg implements Runnable {

  public CovReg(BAceDevice dev) {
    this.dev = dev;
    queue = new CoalesceQueue(5050);
  }

  public void add(BAceComponent cp) {

    // components without an object id are not registered
    if (cp.getObjectId() < 0)
      return;

    queue.enqueue(cp);
    checkRun();
  }

  public void delete(BAceComponent cp) {

    if (cp.getObjectId() < 0)
      return;

    // 0xFF is the same property id that run uses by default for component entries, so a component
    // remove targets the whole object.
    queue.enqueue(new Remove(cp.getObjectId(), 0xFF));
    checkRun();
  }

  public void add(BAceProxyExt pext) {
    queue.enqueue(pext);
    checkRun();
  }

  public void delete(BAceProxyExt pext) {
    queue.enqueue(new Remove(pext.getCompId(), pext.getPropId()));
    checkRun();
  }

  /**
   * The posted flag keeps at most one run pending. Run clears it first, so adds made while
   * messages are being sent post a new run.
   */
  private synchronized void checkRun() {
    if (!posted) {
      posted = true;
      dev.getAceNetwork().postAsync(this);
    }
  }

  public void run() {

    synchronized (this) {
      posted = false;

      regMsg = null;
      unregMsg = null;
      done = false;

      // Done is set by addRegister or addUnregister once a message is full. Any unread items stay
      // queued for the repost below.
      while (!done && !queue.isEmpty()) {

        Object o = queue.dequeue();

        boolean needsReg;
        int objectId = 0, propId = 0xFF;

        if (o instanceof BAceComponent) {
          BAceComponent cp = (BAceComponent) o;
          // A component wants registration only while it has subscribers.
          needsReg = cp.getSubscribers().length > 0;

          // skip when the component reports its registration as already handled
          if (cp.verifyRegistration(needsReg))
            continue;

          objectId = cp.getObjectId();

          // let the proxy points on this object reassert their COV state
          if (!needsReg)
            dev.getPoints().reassertProxyCov(objectId);
        } else if (o instanceof BAceProxyExt) {
          BAceProxyExt pext = (BAceProxyExt) o;
          needsReg = pext.getParentPoint().isSubscribed();
          objectId = pext.getCompId();
          propId = pext.getPropId();

        } else if (o instanceof Remove) {
          Remove rem = (Remove) o;
          needsReg = false;
          objectId = rem.objectId;
          propId = rem.propId;
        }  else
          continue;

        if (needsReg)
          addRegister(objectId, propId);
        else
          addUnregister(objectId, propId);
      }
    }

    // If a register message follows, the unregister is sent without waiting for a response. Only
    // the last message sent is a request.
    if (unregMsg != null)
      sendReg(unregMsg, regMsg == null);
    if (regMsg != null)
      sendReg(regMsg, true);

    // The run stopped early because a message was full, or items arrived while sending. Repost to
    // handle them.
    if (!queue.isEmpty())
      checkRun();
  }

  private void addRegister(int objectId, int propId) {

    if (regMsg == null) {
      regMsg = AceCovRegistration.make(BAceCovRegisterTypeEnum.Register);
      regMsg.setAddress(dev.getAddress());
    }
    regMsg.addObjProp(objectId, propId);
    if (regMsg.isMaxCount())
      done = true;
  }

  private void addUnregister(int objectId, int propId) {

    if (unregMsg == null) {
      unregMsg = AceCovRegistration.make(BAceCovRegisterTypeEnum.Unregister);
      unregMsg.setAddress(dev.getAddress());
    }
    unregMsg.addObjProp(objectId, propId);
    if (unregMsg.isMaxCount())
      done = true;
  }

  /**
   * When request is true, this waits for and logs the response. Any exception is only logged, and
   * the items already dequeued are not queued again.
   */
  private void sendReg(AceMessage msg, boolean request) {
    try {
      if(BAceNetwork.COV_LOG.isLoggable(Level.FINE))
        BAceNetwork.COV_LOG.fine("send:" + msg.toTraceString());
      if (request) {
        AceMessage response = (AceMessage)dev.comm().sendRequest(msg);
        if(BAceNetwork.COV_LOG.isLoggable(Level.FINE))
          BAceNetwork.COV_LOG.fine("rcv:" + response.toTraceString());
      }
      else
        dev.comm().sendMessage(msg);
    }
    catch (Exception e) {
      BAceDevice.ACE_LOG.warning("Error sending " + msg.getClass().getName() + ":" + e.getMessage());
    }
  }

  /////////////////////////////////////////////////////
  // Remove
  /////////////////////////////////////////////////////

  static class Remove implements ICoalesceable {
    public Remove(int objectId, int propId) {
      this.objectId = objectId;
      this.propId = propId;
    }
    public Object getCoalesceKey() {
      // The key packs the property above the object id, for example propId 2 and objectId 100 give
      // (2<<13)+100 = 16484.
      return (propId<<KEY_PROP_SHIFT) + objectId;
    }
    public ICoalesceable coalesce(ICoalesceable other) {
      // This entry is returned unchanged, so two removes with the same key merge into one.
      return this;
    }

    int objectId;
    int propId;
  }

  boolean posted = false;

  BAceDevice dev;

  CoalesceQueue queue;

  AceCovRegistration regMsg;
  AceCovRegistration unregMsg;
  boolean done;

  public static final int KEY_PROP_SHIFT = 13;
}
