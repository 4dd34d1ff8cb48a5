package com.tridium.history.ux;

import com.tridium.history.BHistory;

import java.io.IOException;

import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BHistoryRpc is a class that allows for specific client side rpc calls to be executed on the server.
 *
 */
@NiagaraType
public class BHistoryRpc
  extends BObject
{

  /**
   * Not a singleton; the RPC entry points below are static and need no instance.
   */
  public Type getType() { return TYPE; }
  /**
   * The type is loaded from this class, so the registered name must stay in step with it.
   */
  public static final Type TYPE = Sys.loadType(BHistoryRpc.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * setHistoryDisplayNameFormat allows for the history display name format to be set.
   *
   * @param ord form of "ord?history:[historyname]".
   * @param newNameFormat the new history display name format string.
   * @param context the current user context.
   * @return the new history display name (String)
   * @throws PermissionException if the user does not have write access to the history ord.
   */
  @NiagaraRpc(permissions = "unrestricted", transports = @Transport(type = TransportType.box))
  public static String setHistoryDisplayNameFormat(String ord, String newNameFormat, Context context) {

    // The ord is resolved with no base object, so it must be absolute, for example
    // "ord?history:[historyname]".
    OrdTarget historyOrd = BOrd.make(ord).resolve(null, context);

    // Permission is checked here on the resolved target because the RPC itself is marked
    // unrestricted; without this check any caller could rename the display.
    if (!historyOrd.canWrite()) {
      throw new PermissionException();
    }

    // Throws IllegalArgumentException when the ord resolves to something that is not a history.
    BIHistory history = asHistory(historyOrd.get());
    // The new format is built from the raw string and stored on the history before the display
    // name is read back.
    BHistory.setHistoryDisplayNameFormat(history, BFormat.make(newNameFormat), context);
    // Returns the display name already rendered with the new format, so the client can show the
    // result at once.
    return history.getNavDisplayName(context);
  }

  /**
   * getHistoryDisplayNameFormat can be used to get the history display name format on the BHistory object.
   *
   * @param ord form of "ord?history:[historyname]".
   * @param context the current user context.
   * @return the current name format for the display name (String)
   */
  @NiagaraRpc(permissions = "unrestricted", transports = @Transport(type = TransportType.box))
  public static String getHistoryDisplayNameFormat(String ord, Context context) throws IOException {
    // Resolved with no base object, in the same way as the setter.
    OrdTarget historyOrd = BOrd.make(ord).resolve(null, context);

    // Reading needs only read access, not the write access the setter requires.
    if (!historyOrd.canRead()) {
      throw new PermissionException();
    }

    // The history may have no format set, and a missing format is passed back as null.
    BFormat format = BHistory.getHistoryDisplayNameFormat(asHistory(historyOrd.get()));
    // Returns null when no format is set, rather than an empty string.
    return format == null ? null : format.encodeToString();
  }

////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////

  private static BIHistory asHistory(BObject historyObj) {
    // Any object whose type is not a history is rejected before the cast, so the cast below cannot
    // fail.
    if (!historyObj.getType().is(BIHistory.TYPE)) {
      throw new IllegalArgumentException("history:IHistory required");
    }

    return (BIHistory) historyObj;
  }

}
