package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWidgetApplication is the application running the desktop shells.
 */
@NiagaraType
public abstract class BWidgetApplication
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetApplication.class);

  /**
   * The shells the application shows.
   */
  public BWidgetShell[] getShells() { return getChildren(BWidgetShell.class); }

  static BWidgetApplication get() { return app; }

  /**
   * The one shared instance, made when the class loads; it is an anonymous subclass because the
   * class is abstract, and get() always returns this same object.
   */
  private static final BWidgetApplication app = new BWidgetApplication() {};
}
