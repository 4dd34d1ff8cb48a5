package javax.baja.ui.naming;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * BRootContainer provides a container for a root widget.
 * It does not occupy any insets itself and simply defers
 * all layout to its one child.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "root",
  type = "BWidget",
  defaultValue = "new BNullWidget()"
)
public class BRootContainer
  extends BPane
{

////////////////////////////////////////////////////////////////
// BRootContainer
////////////////////////////////////////////////////////////////

  public BWidget getRoot() { return (BWidget)get(root); }
  public void setRoot(BWidget v) { set(root, v, null); }

  /**
   * Slot for the {@code root} property.
   * @see javax.baja.ui.naming.BRootContainer#getRoot
   * @see javax.baja.ui.naming.BRootContainer#setRoot
   */
  public static final Property root = newProperty(0, new BNullWidget(), null);

  @Override
  public Type getType() { return TYPE; }

  /**
   * {@code BRootContainer} type.
   * @see javax.baja.ui.naming.BRootContainer
   */
  public static final Type TYPE = Sys.loadType(BRootContainer.class);

  public BRootContainer()
  {
  }

  public BRootContainer(BWidget root)
  {
    // Goes through the property setter so the root is stored as the single child slot rather than
    // a plain field.
    setRoot(root);
  }

  @Override
  public void computePreferredSize()
  {
    // The root is never null by default, since the property falls back to a BNullWidget.
    BWidget root = getRoot();
    root.computePreferredSize();
    // The container adds no insets, so its preferred size is exactly the root's preferred size.
    setPreferredSize(root.getPreferredWidth(), root.getPreferredHeight());
  }

  @Override
  public void doLayout(BWidget[] kids)
  {
    // The root fills the whole container from the origin; the kids array is ignored because root
    // is the only child laid out.
    getRoot().setBounds(0, 0, getWidth(), getHeight());
  }

}
