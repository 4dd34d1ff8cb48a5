// Stand-in for the UI toolbar module's toolbar interface (module absent): buttons by name, made from commands.
package javax.baja.ui.toolbar;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

public interface BIToolBar
  extends BInterface
{
  Type TYPE = Sys.loadType(BIToolBar.class);

  void setId(String id);
  BAbstractButton removeButton(String buttonName);
  void removeAllButtons();
  void addSeparator();
  @Deprecated
  BAbstractButton add(String name, Command cmd);
  BAbstractButton addButton(String buttonName, Command command);
  BAbstractButton getButton(String buttonName);
  void removeConsecutiveSeparators();
  BWidget asWidget();
}
