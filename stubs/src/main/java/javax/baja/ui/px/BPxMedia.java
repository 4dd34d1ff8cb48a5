// Stand-in for the Px module's media type (module absent): what a Px document is made for; this base accepts every widget and binding.
package javax.baja.ui.px;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

public abstract class BPxMedia
  extends BSingleton
{
  public boolean isWidgetSupported(TypeInfo type) { return true; }
  public boolean isBindingSupported(TypeInfo type) { return true; }

  /** A warning about the widget for this media, or null. */
  public String validateWidget(BWidget widget, Context cx) { return null; }
  public String validateBinding(BBinding binding, Context cx) { return null; }

  public boolean isBindingValidationRequired(BWidget widget, BBinding binding, Context cx) { return true; }
  public boolean isChildWidgetValidationRequired(BWidget parent, BWidget child, Context cx) { return true; }
  public BWidget[] getChildWidgetsToValidate(BWidget widget, Context cx) { return widget.getChildWidgets(); }

  public static final Type TYPE = Sys.loadType(BPxMedia.class);
}
