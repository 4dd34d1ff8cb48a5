/*
 * Assigns a platform id to the export marker of a point named by a handle ord in a JSON message.
 * routeValue pulls the local handle (localKey) and the remote id (remoteKey) from the message,
 * stops with a warning on bad JSON or a missing key, then resolves the handle against the station
 * and hands the point to applyIdToMarker. Each failure is logged rather than thrown, and a success
 * result is reported only once the id is written.
 */
package com.norderio.jsonToolkit.inbound.handler.exportMarker;

import com.tridium.json.JSONException;
import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.util.MissingJsonValueException;

import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * JSON key holding the point's handle ord, such as "h:12"; unlike the set-point handler, no h:
 * prefix is added here.
 */
@NiagaraProperty(name = "localKey", type = "String", defaultValue = "niagaraId")
@NiagaraType
public class BJsonExportRegistrationHandler extends BJsonExportDeregistrationHandler {
  /* ----------------------------------------------------------------
   * Property
   * ---------------------------------------------------------------- */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "localKey"

  /**
   * Slot for the {@code localKey} property.
   *
   * @see #getLocalKey
   * @see #setLocalKey
   */
  public static final Property localKey = newProperty(0, "niagaraId", null);

  /**
   * Get the {@code localKey} property.
   *
   * @see #localKey
   */
  public String getLocalKey() { return getString(localKey); }

  /**
   * Set the {@code localKey} property.
   *
   * @see #localKey
   */
  public void setLocalKey(String v) { setString(localKey, v, null); }

  //endregion Property "localKey"
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /* ----------------------------------------------------------------
   * Type
   * ---------------------------------------------------------------- */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonExportRegistrationHandler.class);
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected void routeValue(BString message, Context cx) {
    String niagaraId;
    String platformId;
    try {
      final Object[] res = lookupKeys(message.toString(), log, false, getLocalKey(), getRemoteKey());
      // res is null-checked so an absent result falls through to the missing-key warning below
      // instead of failing here.
      niagaraId = res == null ? null : (String) res[0];
      platformId = res == null ? null : (String) res[1];
    } catch (JSONException je) {
      log.log(Level.WARNING, "Could not read JSON: " + loggableJson(message.toString()), je);
      return;
    } catch (MissingJsonValueException bre) {
      log.log(Level.WARNING, "could not extract local and remote keys", bre);
      return;
    }
    if (niagaraId == null || platformId == null) {
      log.warning("Cannot extract: " + loggableJson(message.toString()));
      return;
    }

    // Runs only for messages carrying both keys, and before the handle is resolved.
    processRouterExt(message);

    if (log.isLoggable(Level.FINE)) {
      log.fine("Extracted handle ord " + niagaraId);
    }

    final BOrd handleOrd = BOrd.make(niagaraId);
    // Accepts only a lone handle query: "h:12" passes, while an ord with a second query such as
    // "station:|h:12" is refused.
    if (!isHandleOrd(handleOrd)) {
      log.warning("Not a handle ord: " + niagaraId);
      return;
    }
    final BComponent p = (BComponent) handleOrd.get(Sys.getStation());

    // A null lookup only warns; no result is set.
    if (p == null) {
      log.warning("No point found for handle: " + niagaraId);
    } else {
      applyIdToMarker(p, platformId);
    }
  }

  private static boolean isHandleOrd(BOrd ord) {
    final OrdQuery[] queries = ord.parse();
    return queries.length == 1 && "h".equals(queries[0].getScheme());
  }

  private void applyIdToMarker(BComponent p, String platformId) {
    // Only direct children are searched, so the marker must sit on the point itself.
    BJsonExportMarker[] ids = (BJsonExportMarker[]) p.getChildren(BJsonExportMarker.class);
    // Zero markers and several markers are both refused, as the target would be missing or
    // ambiguous.
    if (ids.length != 1) {
      log.warning("There must be a single Export marker on the point to apply the id!" + p.getSlotPath() + " :: " + platformId);
    } else {
      final BJsonExportMarker marker = ids[0];
      // An existing id is still overwritten after the warning, so re-registration replaces the old
      // id.
      if (marker.getId() != null && !marker.getId().isEmpty()) {
        log.warning("Replacing ID " + marker.getId() + " with  " + platformId + " for " + p.getSlotPath());
      }
      marker.setId(platformId);
      log.info("Applied Id: " + platformId + " to " + p.getSlotPath());
      result("Registration Success", null);
    }
  }

  @Override
  protected Property[] getRerunTriggers() {
    // Both keys rerun the handler; remoteKey is listed again because this array replaces the
    // parent's.
    return new Property[]{localKey, remoteKey};
  }
}
