// Stand-in for the bajaux module's widget agent interface (module absent): a JavaScript agent that draws a Px widget in the browser.
package javax.baja.bajaux;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

public interface BIJavaScriptWidget
  extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIJavaScriptWidget.class);

  /** Whether a child of the widget is validated with it; by default every child is. */
  default boolean isChildWidgetValidationRequired(BComponent widget, BComponent childWidget, Context cx)
  {
    return true;
  }
}
