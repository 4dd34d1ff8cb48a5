package com.tridium.signing;

import com.tridium.platcrypto.signing.BAbstractSigningRequester;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.util.BTypeSpec;

public interface ISwitchableSigningRequester
{
  public Property getRequesterTypeProperty();
  public Property getRequesterProperty();

  /**
   * Get the component of the implementing class of this interface.
   */
  public default BComponent getComponent()
  {
    // Only valid when the implementing class is itself a BComponent; otherwise this cast throws
    // ClassCastException.
    return (BComponent)this;
  }

  /**
   * Determine if changes to the requesterType property of the implementing class need to be handled.
   *
   * @param property Property that undergo action
   * @param cx Action Context
   */
  public default boolean shouldCheckRequesterType(Property property, Context cx)
  {
    // Skips changes made while decoding and in proxy component spaces, so a requester is only
    // swapped on the side that owns the component.
    return property.equals(getRequesterTypeProperty()) && cx != Context.decoding && (getComponent().getComponentSpace() == null || !getComponent().getComponentSpace().isProxyComponentSpace());
  }

  /**
   * Check the requesterType of the implementing class. If requesterType doesn't match
   * requester, augment the requester.
   */
  public default void checkRequesterType()
  {
    BTypeSpec typeSpec = getComponent().get(getRequesterTypeProperty()).as(BTypeSpec.class);
    BAbstractSigningRequester existingRequester = getComponent().get(getRequesterProperty()).as(BAbstractSigningRequester.class);
    // A requester is swapped only when its type differs from the type spec, so a value that
    // already matches is left alone.
    if(!typeSpec.getResolvedType().equals(existingRequester.getType()))
    {
      BAbstractSigningRequester newRequester = (BAbstractSigningRequester)typeSpec.getInstance();
      // We want to retain the old requesterId when swapping requesters.
      String existingRequesterId = existingRequester.getRequesterId();
      // A null or empty id is not carried over, so the new requester keeps its own default.
      if(existingRequesterId != null && !existingRequesterId.isEmpty())
      {
        newRequester.setRequesterId(existingRequesterId);
      }
      getComponent().set(getRequesterProperty(), newRequester);
    }
  }
}
