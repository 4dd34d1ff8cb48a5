package javax.baja.history.db;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BArchiveHistoryProviders holds the history service's archive history
 * providers.
 */
@NiagaraType
public class BArchiveHistoryProviders
  extends BComponent
{
  /** The providers, in slot order; only the enabled ones when enabledOnly. */
  public List<BArchiveHistoryProvider> listProviders(boolean enabledOnly)
  {
    // A new list on each call, so callers may change it without touching the children.
    List<BArchiveHistoryProvider> list = new ArrayList<>();
    // Only direct children of the provider type are listed; other children are skipped.
    for (BArchiveHistoryProvider p : getChildren(BArchiveHistoryProvider.class))
      if (!enabledOnly || p.getEnabled()) list.add(p);
    return list;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BArchiveHistoryProviders.class);
}
