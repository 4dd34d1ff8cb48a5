// Stand-in for the workbench ord chooser interface (workbench shell absent): a dialog that builds an ord.
package javax.baja.workbench.ord;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public interface BIOrdChooser
  extends BInterface
{
  Type TYPE = Sys.loadType(BIOrdChooser.class);

  /** The chosen ord, null when the dialog is cancelled. */
  BOrd openChooser(BWidget owner, BObject base, BOrd ord, Context cx);
}
