/*
 * Tracks one certificate, identified by its key store alias, and keeps a child expiry point up to
 * date with the certificate's remaining lifetime. When descendants start, the expiry point is
 * scheduled to execute every hour through the clock and is also executed at once. It executes
 * again whenever the alias changes outside decoding. The ticket is cancelled when descendants
 * stop. The certificate is found through a pluggable alias-to-certificate function, which by
 * default reads the core crypto manager's key store inside a privileged block.
 */
package com.tridium.nss;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.nre.security.SecurityInitializer;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.function.Function;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(
    name = "alias",
    type = "String",
    defaultValue = "",
    facets = { @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"workbench:CertificateAliasFE\")"),
                         @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"webEditors:CertificateAliasEditor\")"),
                         @Facet("BFacets.make(\"purposeId\", \"\")")}
  ),
  @NiagaraProperty(
    name = "expiry",
    type = "BCertificateExpiryPoint",
    defaultValue = "new BCertificateExpiryPoint()",
    flags = 1
  ),
  @NiagaraProperty(
    name = "usedIn",
    type = "BFolder",
    defaultValue = "new BFolder()",
    flags = 3
  )
})
public class BCertificateInfo
  extends BComponent
{
  public String getAlias() { return getString(alias); }

  public void setAlias(String v) { setString(alias, v, null); }

  // Key store alias of the tracked certificate; the facets select the certificate alias editors
  // for Workbench and the web UI, with an empty purposeId.
  public static final Property alias = newProperty(0, "",
                                                  BFacets.make(BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("workbench:CertificateAliasFE")),
                                                                            BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("webEditors:CertificateAliasEditor"))),
                                                                            BFacets.make("purposeId", "")));

  public BCertificateExpiryPoint getExpiry() { return (BCertificateExpiryPoint)get(expiry); }

  public void setExpiry(BCertificateExpiryPoint v) { set(expiry, v, null); }

  // Expiry point whose value and status this component drives through execute calls.
  public static final Property expiry = newProperty(1, new BCertificateExpiryPoint(), null);

  public BFolder getUsedIn() { return (BFolder)get(usedIn); }

  public void setUsedIn(BFolder v) { set(usedIn, v, null); }

  public static final Property usedIn = newProperty(3, new BFolder(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateInfo.class);

  // Ticket for the hourly execute of the expiry point; it is null until descendantsStarted runs.
  private Clock.Ticket updateTicket;
  private final Function<String, X509Certificate> certificateMapper;

  public BCertificateInfo()
  {
    // Default lookup reads the certificate from the key store of the core crypto manager.
    this(BCertificateInfo::getCertificateForAlias);
  }

  // Any alias-to-certificate function can be supplied; a null result is reported by the expiry
  // point as certificate not found.
  public BCertificateInfo(Function<String, X509Certificate> certificateMapper)
  {
    this.certificateMapper = certificateMapper;
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BCertificateFolder;
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Changes applied while decoding are skipped, so the point is not executed while the component
    // is being decoded.
    if (context != Context.decoding)
    {
      if (property == alias)
      {
        getExpiry().execute();
      }
    }
    super.changed(property, context);
  }

  @Override
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();
    // The ticket is kept so that descendantsStopped can cancel the timer; without the cancel, the
    // expiry point would keep executing after stop.
    updateTicket = Clock.schedulePeriodically(getExpiry(), BRelTime.HOUR, BControlPoint.execute, null);
    if (getAlias() != null && !getAlias().isEmpty())
    {
      // This gets executed on a timer every hour, or whenever the
      // alias changes.  It is also executed in descendantsStarted()
      // because the timer it is set to execute, will not be executed within the first hour.
      getExpiry().execute();   // This will set its value and its down or fault status
    }
  }

  @Override
  public void descendantsStopped() throws Exception
  {
    // The guard covers a stop with no earlier start, when no ticket exists.
    if (updateTicket != null)
    {
      updateTicket.cancel();
    }
    super.descendantsStopped();
  }

  public X509Certificate getCertificate()
  {
    // With the default lookup, an alias that has no key store entry gives null, and key store
    // errors arrive as RuntimeException; BCertificateExpiryPoint.onExecute turns both into a fault
    // status.
    return certificateMapper.apply(getAlias());
  }

  private static X509Certificate getCertificateForAlias(String alias)
  {
    X509Certificate certificate = null;
    try
    {
      // Running the key store access inside doPrivileged means the permission check uses this
      // class's protection domain rather than that of every caller on the stack.
      certificate = AccessController.doPrivileged((PrivilegedExceptionAction<X509Certificate>) () -> {
        CoreCryptoManager ccm = CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
        return ccm.getKeyStore().getCertificate(alias);
      });
    }
    catch (PrivilegedActionException pae)
    {
      // Checked exceptions from the key store arrive wrapped in PrivilegedActionException, and the
      // cause is rethrown unchecked.
      throw new RuntimeException(pae.getException());
    }
    return certificate;
  }

  private static final Lexicon lex = Lexicon.make(BCertificateInfo.class);
}
