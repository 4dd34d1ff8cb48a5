// Stand-in for the UI list module's controller (module absent): turns key and mouse input on a list into callbacks.
package javax.baja.ui.list;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

public class ListController
{
  public BList getList() { return list; }

  protected void handleEnter(BKeyEvent event) {}
  protected void itemDoubleClicked(BMouseEvent event, int index) {}

  BList list;
}
