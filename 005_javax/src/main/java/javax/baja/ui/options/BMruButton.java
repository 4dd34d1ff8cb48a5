package javax.baja.ui.options;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * BMruButton drops down the most recently used values of its history; the controller shows and picks them.
 */
@NiagaraType
public class BMruButton
  extends BButton
  implements BIMruWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMruButton.class);

  /**
   * Uses the options named "default".
   */
  public BMruButton() { this("default"); }

  public BMruButton(String mruOptionsName)
  {
    this.mruOptionsName = mruOptionsName;
    // The drop-down is built by makeMenu from the history as it stands when the menu is asked for.
    setMenuController(this::makeMenu);
  }

  public String getMruOptionsName() { return mruOptionsName; }
  public void setMruOptionsName(String name) { mruOptionsName = name; }
  /**
   * Looked up by name on each call, so changing the name takes effect on the next menu.
   */
  public BMruOptions getMruOptions() { return BMruOptions.make(mruOptionsName); }
  public IFilter getFilter() { return filter; }
  public void setFilter(IFilter filter) { this.filter = filter; }

  public MruController getMruController() { return controller; }
  public void setMruController(MruController controller) { this.controller = controller; }

  /**
   * One item per value of the history, shown through the controller; picking it hands the value to the controller.
   */
  BMenu makeMenu(BAbstractButton button)
  {
    BMenu menu = new BMenu();
    // With no filter the whole history is listed. Otherwise the history taken through the filter
    // is listed.
    String[] history = filter == null ? getMruOptions().getHistory() : getMruOptions().getHistory(filter);
    for (String value : history)
    {
      // Labels come from the controller at build time. The controller field is read again when an
      // item is picked, so a later setMruController governs the pick.
      menu.add(null, new Command(this, controller.toDisplayString(value))
      {
        // No artifact is given back for the pick.
        public CommandArtifact doInvoke() { controller.select(value); return null; }
      });
    }
    return menu;
  }

  /**
   * MruController shows a history value and acts when one is picked.
   */
  public static class MruController
  {
    /**
     * By default the value shows as it is and picking does nothing. Subclass to act.
     */
    public String toDisplayString(String value) { return value; }
    public void select(String value) {}
  }

  private String mruOptionsName;
  private IFilter filter;
  private MruController controller = new MruController();
}
