package com.norderio.jsonToolkit.exportMarker.register;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerIdInvalidException;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The export markers of the station by id, kept by the JSON schema service. */
@NiagaraType
public class BExportMarkerRegister
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExportMarkerRegister.class);

  public BJsonExportMarker lookupExportMarker(String id)
    throws ExportMarkerNotFoundException
  {
    // A null id counts as not found, since a ConcurrentHashMap lookup with a null key would throw.
    BJsonExportMarker marker = id == null ? null : markers.get(id);
    if (marker == null) throw new ExportMarkerNotFoundException("No export marker with id " + id);
    return marker;
  }

  public void registerMarker(BJsonExportMarker marker)
    throws ExportMarkerIdInvalidException
  {
    // A marker registered under an id already in use replaces the marker held there.
    markers.put(validId(marker), marker);
  }

  public void unregisterMarker(BJsonExportMarker marker)
    throws ExportMarkerIdInvalidException
  {
    // The entry is removed only while the id still maps to this same marker. Another marker
    // registered under that id stays.
    markers.remove(validId(marker), marker);
  }

  /** Keys the marker under its new id in place of the old one. */
  public void updateMarker(String oldId, BJsonExportMarker marker)
    throws ExportMarkerNotFoundException, ExportMarkerIdInvalidException
  {
    // An empty old id means the marker was not registered. Otherwise the old id must still map to
    // this very marker, or nothing changes.
    if (oldId != null && !oldId.isEmpty() && !markers.remove(oldId, marker))
      throw new ExportMarkerNotFoundException("No export marker with id " + oldId);
    // A marker whose new id is empty stays unregistered instead of failing.
    if (!marker.getId().isEmpty()) registerMarker(marker);
  }

  private static String validId(BJsonExportMarker marker)
    throws ExportMarkerIdInvalidException
  {
    if (marker.getId() == null || marker.getId().isEmpty())
      throw new ExportMarkerIdInvalidException(marker.getParent() == null ? "unparented" : marker.getParent().getName());
    return marker.getId();
  }

  /**
   * A concurrent map lets lookups run while markers are registered or removed.
   */
  private final Map<String, BJsonExportMarker> markers = new ConcurrentHashMap<>();
}
