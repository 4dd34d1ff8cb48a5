package javax.baja.ui.menu;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BIQuickSearch provides a means to check if a widget tree supports
 * quick searching and get a global version of the widget.
 *
 */
@NiagaraType
public interface BIQuickSearch
  extends BIAgent
{

  /**
   * Registers the agent interface; implementations are looked up as agents, so this TYPE is the
   * key other code uses to find them.
   */
  Type TYPE = Sys.loadType(BIQuickSearch.class);

  /**
   * Return the global version of the specified widget.
   * @param context the widget tree context
   * @param quickSearchId the widget handle
   * @return the global widget
   */
  public BWidget asGlobalWidget(BWidget context, String quickSearchId);

  /**
   * Return true if the given widget tree supports quick searching.
   * @param context the widget tree
   * @return true if the tree supports quick searching
   */
  public boolean isQuickSearchEnabled(BWidget context);

}
