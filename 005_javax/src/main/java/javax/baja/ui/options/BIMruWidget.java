package javax.baja.ui.options;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIMruWidget is implemented by widgets which keep a most
 * recently used history in a BMruOptions container.
 */
@NiagaraType
public interface BIMruWidget
  extends BInterface
{
  /**
   * Registers the interface for widgets that keep a most recently used history; the name set here
   * selects the BMruOptions entry.
   */
  Type TYPE = Sys.loadType(BIMruWidget.class);

  /**
   * Get the name of the mru options component.
   */
  public String getMruOptionsName();

  /**
   * Set the name of the mru options component.
   */
  public void setMruOptionsName(String name);

  /**
   * Get the mru options container.
   */
  public BMruOptions getMruOptions();

  /**
   * Get the mru history filter.
   */
  public IFilter getFilter();

  /**
   * Set the mru history filter.
   */
  public void setFilter(IFilter filter);
}
