package com.tridium.nss;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
/**
 Children of this folder are certificate infos, which track the expiry of certificates
 used by the system.
 */
public final class BCertificateFolder
  extends BFolder
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateFolder.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BSecurityService;
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BCertificateInfo;
  }

  public BCertificateInfo[] getCertificates()
  {
    return (BCertificateInfo[])getChildren(BCertificateInfo.class);
  }

  /**
   * Returns the first child whose alias equals the given one, or adds a new child. The alias must
   * not be null, since equals is called on it.
   */
  public BCertificateInfo getOrAddCertificate(String alias)
  {
    for (BCertificateInfo certificateInfo : getCertificates())
    {
      if (alias.equals(certificateInfo.getAlias()))
      {
        return certificateInfo;
      }
    }
    // If we can't find a certificate info in the folder that matches that alias, create it
    BCertificateInfo cert = new BCertificateInfo();
    cert.setAlias(alias);
    cert.setFlags(BCertificateInfo.alias, 1);
    Property p = add(alias + '?', cert);
    // The returned instance is looked up through the property that add just created.
    return (BCertificateInfo)get(p).as(BCertificateInfo.class);
  }
}
