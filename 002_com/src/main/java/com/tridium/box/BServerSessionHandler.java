/*
 * Serves as the abstract base for components that handle transient BOX requests as children of a
 * server session. The framework callback records the start time in the "created" property and logs
 * starts and stops at FINE. Parents are restricted to BServerSession, which the cast in
 * getServerSession relies on. Subclasses must implement init. detachEvents and service default to
 * no result and to not handled. Two static helpers test a component for operatorRead permission,
 * one throwing and one returning a boolean.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BServerSessionHandler is used within a server session to handle a transient BOX request.
 */
@NiagaraType
@NiagaraProperty(
  name     = "created",
  type     = "BAbsTime",
  defaultValue = "BAbsTime.NULL",
  flags    = 65
)
public abstract class BServerSessionHandler extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "created"

  /**
   * Slot for the {@code created} property.
   * @see #getCreated
   * @see #setCreated
   */
  public static final Property created = newProperty(65, BAbsTime.NULL, null);
  
  /**
   * Get the {@code created} property.
   * @see #created
   */
  public BAbsTime getCreated() { return (BAbsTime)get(created); }
  
  /**
   * Set the {@code created} property.
   * @see #created
   */
  public void setCreated(BAbsTime v) { set(created, v, null); }

  //endregion Property "created"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerSessionHandler.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BServerSessionHandler()
  {
  }

  /**
   * fw is final, so subclasses cannot take over these callbacks. super.fw still runs for every id,
   * including the two handled here.
   */
  @Override
  public final Object fw(int id, Object a, Object b, Object c, Object d)
  {
    // 11 = started, 12 = stopped
    switch (id)
    {
      case 11:
        fwStarted();
        break;
      case 12:
        fwStopped();
    }
    return super.fw(id, a, b, c, d);
  }

  private void fwStarted()
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Server Session Handler Started: " + toPathString());
    }
    // The creation time is stamped each time the component starts.
    setCreated(BAbsTime.now());
  }

  private void fwStopped()
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Server Session Handler Stopped: " + toPathString());
    }
  }


  @Override
  public final boolean isParentLegal(BComponent parent)
  {
    // A parent that is not a BServerSession is refused, so getServerSession's cast does not fail
    // once the handler is mounted.
    return parent instanceof BServerSession;
  }

  /**
   * Removes this handler from its parent session.
   */
  public final void delete()
  {
    ((BComponent)getParent()).remove(this);
  }

  public final BServerSession getServerSession()
  {
    return (BServerSession) getParent();
  }

  /**
   * Subclasses set up the handler from the request body and return the value to send back.
   */
  public abstract Object init(Object jObj, BoxOp op) throws Exception;

  /**
   * The default returns null, for handlers that have no events to detach.
   */
  public Object detachEvents(BoxOp op) throws Exception
  {
    return null;
  }

  /**
   * The default returns false for every function, so a subclass must override this to handle any
   * call.
   */
  public boolean service(String func, Object obj, BoxWriter writer, BoxOp op) throws Exception
  {
    return false;
  }

  protected static void checkReadPermissions(BIProtected comp, Context cx)
  {
    BPermissions permissions = comp.getPermissions(cx);
    if (!permissions.has(BPermissions.operatorRead))
    {
      // The message shows the permissions held next to the operatorRead permission that was
      // needed.
      throw new PermissionException(permissions + " < " + BPermissions.operatorRead);
    }
  }

  protected static boolean hasReadPermissions(BIProtected comp, Context cx)
  {
    BPermissions permissions = comp.getPermissions(cx);
    // Performs the same test as checkReadPermissions but returns false instead of throwing.
    return permissions.has(BPermissions.operatorRead);
  }

  private static final Logger log = Logger.getLogger("box.serverSessionHandler");
}
