/*
 * Clears the registered id of an export marker when a JSON message names that id. routeValue reads
 * the id from the key set in remoteKey, finds the matching marker through the schema service's
 * registry and resets it. Each failure is logged as a warning rather than thrown, so a bad message
 * never escapes routeValue. The registration handler extends this class and reuses remoteKey and
 * the shared logger.
 */
package com.norderio.jsonToolkit.inbound.handler.exportMarker;

import com.tridium.json.JSONException;
import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.inbound.handler.BJsonHandler;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.util.MissingJsonValueException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Names the JSON key whose value is the id to clear; the registration handler reads the same key
 * as the id to assign.
 */
@NiagaraProperty(name = "remoteKey", type = "BString", defaultValue = "platformId")
@NiagaraType
public class BJsonExportDeregistrationHandler extends BJsonHandler {
  /* ----------------------------------------------------------------
   * Property
   * ---------------------------------------------------------------- */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "remoteKey"

  /**
   * Slot for the {@code remoteKey} property.
   *
   * @see #getRemoteKey
   * @see #setRemoteKey
   */
  public static final Property remoteKey = newProperty(0, "platformId", null);

  /**
   * Get the {@code remoteKey} property.
   *
   * @see #remoteKey
   */
  public String getRemoteKey() { return getString(remoteKey); }

  /**
   * Set the {@code remoteKey} property.
   *
   * @see #remoteKey
   */
  public void setRemoteKey(String v) { setString(remoteKey, v, null); }

  //endregion Property "remoteKey"
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /* ----------------------------------------------------------------
   * Type
   * ---------------------------------------------------------------- */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonExportDeregistrationHandler.class);
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected void routeValue(BString message, Context cx) {
    try {
      Object idValue = lookupKey(message.toString(), log, false, getRemoteKey());
      // A non-string JSON value is turned into its text form before the lookup.
      String id = idValue == null ? null : idValue.toString();

      // A message without a usable id is ignored silently, with no warning and no result.
      if (id != null) {
        final BJsonExportMarker marker = BJsonSchemaService.register().lookupExportMarker(id);
        log.info("Unregistering " + marker.getParent().getName() + " as " + id);
        // The result is reported only after the reset, so an unknown id never yields a success
        // result.
        marker.resetId();
        result("De-registration Success", null);
      }
    } catch (JSONException je) {
      // Malformed JSON is logged through loggableJson rather than raw, and the message is dropped.
      log.log(Level.WARNING, "Could not read JSON: " + loggableJson(message.toString()), je);
    } catch (ExportMarkerNotFoundException | MissingJsonValueException e) {
      log.log(Level.WARNING, "Cannot unregister unknown id", e);
    }
  }

  @Override
  public BIcon getIcon() {
    // Keeps the inherited icon and adds the export badge on top.
    return BJsonExportMarker.addExportBadge(super.getIcon());
  }

  @Override
  protected Property[] getRerunTriggers() {
    // Changing remoteKey reruns the handler, since it changes which value is read.
    return new Property[]{remoteKey};
  }

  /**
   * Static and protected so deregistration and registration both log to the one exportRegistration
   * child logger.
   */
  protected static final Logger log = BJsonSchemaService.childLogger("exportRegistration");
}
