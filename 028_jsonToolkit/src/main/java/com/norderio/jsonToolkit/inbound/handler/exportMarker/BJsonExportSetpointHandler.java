/*
 * Specialises the set-point handler so the incoming id is resolved through the export-marker
 * registry instead of as a handle ord. Parsing, value validation, permission checks, the write and
 * auditing all stay in BJsonSetPointHandler; only lookupTarget changes. Each refusal it raises is
 * a RoutingFailedException carrying the message.
 */
package com.norderio.jsonToolkit.inbound.handler.exportMarker;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.inbound.handler.BJsonSetPointHandler;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Verifies the id is registered and the point is export writable
 */
@NiagaraType
public class BJsonExportSetpointHandler extends BJsonSetPointHandler {
  /* ----------------------------------------------------------------
   * Type
   * ---------------------------------------------------------------- */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonExportSetpointHandler.class);
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected BControlPoint lookupTarget(BString msg, String id) throws RoutingFailedException {
    try {
      final BJsonExportMarker foundExportMarker = BJsonSchemaService
          .register()
          .lookupExportMarker(id);
      if (foundExportMarker != null) {
        // The marker's parent is the point to be written; anything other than a control point is
        // rejected below.
        BComponent target = (BComponent) foundExportMarker.getParent();
        if (!(target instanceof BControlPoint)) {
          throw new RoutingFailedException(msg.getString(), "Expected a control point: " + id, null);
        } else {
          final BControlPoint cp = (BControlPoint) target;
          // Two gates must both pass: the point itself must be writable and the marker must allow
          // platform writes.
          if (!cp.isWritablePoint() || !foundExportMarker.getPlatformWritable()) {
            throw new RoutingFailedException(msg.getString(), "Write denied on Export Marker with id: " + id, null);
          }
          return cp;
        }
      }
    } catch (ExportMarkerNotFoundException e) {
      // An unknown id surfaces as a routing failure rather than as the registry's own exception.
      throw new RoutingFailedException(msg.getString(), "Cannot find export marker", e);
    }
    // Reached only when the registry returns null instead of throwing.
    throw new RoutingFailedException(msg.getString(), "Could not find Export Marker with id: " + id, null);
  }

  @Override
  public BIcon getIcon() {
    // Uses the fixed diagnostics icon with the export badge rather than the parent's getIcon.
    return BJsonExportMarker.addExportBadge(BIcon.std("diagnostics.png"));
  }
}
