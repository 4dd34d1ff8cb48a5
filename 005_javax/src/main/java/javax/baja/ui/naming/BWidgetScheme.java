package javax.baja.ui.naming;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BWidgetScheme names a widget by its slot path from the root of its
 * widget tree: "widget:/a/b".
 */
@NiagaraType(ordScheme = "widget")
public class BWidgetScheme
  extends javax.baja.naming.BOrdScheme
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetScheme.class);

  public BWidgetScheme() { super("widget"); }

  /**
   * The ord of the widget from the root of its tree.
   */
  public static BOrd makeWidgetOrd(BWidget widget)
  {
    StringBuilder path = new StringBuilder();
    // The loop stops before the root, so the root's name is never in the path. For root > a > b
    // this gives "widget:/a/b". A widget with no parent gives "widget:/".
    for (BWidget w = widget; w.getParentWidget() != null; w = w.getParentWidget())
      path.insert(0, "/" + w.getName());
    return BOrd.make("widget:" + (path.length() == 0 ? "/" : path.toString()));
  }

  /**
   * Walk the path down from the root widget of the base.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BObject obj = base.get();
    if (!(obj instanceof BWidget)) throw new UnresolvedException("Not a widget: " + obj);
    BWidget w = (BWidget)obj;
    while (w.getParentWidget() != null) w = w.getParentWidget();
    for (String name : query.getBody().split("/"))
    {
      // Empty pieces from the leading "/" or a "//" are skipped, so "/" resolves to the root
      // itself.
      if (name.isEmpty()) continue;
      BValue v = w.get(name);
      // One missing name, or a value that is not a widget, fails the whole ord.
      if (!(v instanceof BWidget)) throw new UnresolvedException(query.toString());
      w = (BWidget)v;
    }
    return new OrdTarget(base, w);
  }
}
