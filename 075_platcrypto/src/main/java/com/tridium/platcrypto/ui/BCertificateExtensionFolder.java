package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Holds X509 Extensions to be included in CSR that is generated.
 * Add BCertificateExtensions to this list.
 */
@NiagaraType
public class BCertificateExtensionFolder
  extends BFolder
{
  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BCertificateExtensionFolder.class);

  /**
   * Certificate Extension Folders should be children of a BCertificateSigningRequest
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Only a BCertificateSigningRequest, or a subtype, may hold this folder.
    return parent.getType().is(BCertificateSigningRequest.TYPE);
  }

  /**
   * The check is exact type identity, so subtypes of BCertificateExtension are rejected as
   * children.
   */
  @Override
  public boolean isChildLegal(BComponent child)
  {
    return child.getType() == BCertificateExtension.TYPE;
  }
}
