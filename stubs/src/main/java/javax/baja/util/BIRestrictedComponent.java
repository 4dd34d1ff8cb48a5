// Stand-in for the host framework's mark of a component that may only stand in the station's service container (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.BServiceContainer;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalParentException;

public interface BIRestrictedComponent
  extends BInterface
{
  /** By default the component must stand in the station's services and be added by a super user. */
  default void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    checkParentForRestrictedComponent(parent, this);
    checkContextForSuperUser(this, cx);
  }

  /** Only a super user may add or move the component. */
  static void checkContextForSuperUser(BIRestrictedComponent component, Context cx)
  {
    if (cx != null && cx.getUser() != null && !cx.getUser().isSuperUser())
      throw new javax.baja.security.PermissionException(component + " needs a super user");
  }

  /** Refuses the component when the parent holds another child of its type (or, with subtypes, of a subtype). */
  static void checkForDuplicatesInParent(BComponent parent, BComponent component, boolean subtypes)
  {
    for (BComponent kid : parent.getChildComponents())
    {
      if (kid != component && (subtypes ? kid.getType().is(component.getType()) : kid.getType() == component.getType()))
        throw new javax.baja.sys.IllegalChildException("baja", "DuplicateRestrictedComponentInParent", new Object[] { parent.getType(), component.getType() });
    }
  }

  /** Refuses the component when its parent holds another child of its type (or, with subtypes, of a subtype). */
  static void checkForDuplicates(BComponent parent, BComponent component, boolean subtypes)
  {
    checkForDuplicatesInParent(parent, component, subtypes);
  }

  /** Refuses any parent but the station's service container. */
  static void checkParentIsServiceContainer(BComponent parent, BIRestrictedComponent component)
  {
    checkParentForRestrictedComponent(parent, component);
  }

  static void checkParentForRestrictedComponent(BComponent parent, BIRestrictedComponent component)
  {
    if (!(parent instanceof BServiceContainer))
      throw new IllegalParentException(component + " must stand in the station's services");
  }
}
