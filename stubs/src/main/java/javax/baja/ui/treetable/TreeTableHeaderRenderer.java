// Stand-in for the UI tree table module's header renderer (module absent): the colours of a header; painting is the renderer's.
package javax.baja.ui.treetable;

import javax.baja.ui.table.TableHeaderRenderer;

public class TreeTableHeaderRenderer
  extends TableHeaderRenderer
{
}
