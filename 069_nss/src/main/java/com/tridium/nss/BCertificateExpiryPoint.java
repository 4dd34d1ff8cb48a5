/*
 * Computes how many days remain before the parent certificate info's certificate expires and
 * publishes that count as the point's numeric value. The parent supplies the alias and the
 * certificate lookup, and it decides when this point executes. Status flags and the faultCause
 * text carry the outcome: disabled with no alias, down once the certificate has expired, and fault
 * when the certificate cannot be loaded.
 */
package com.tridium.nss;

import java.security.cert.X509Certificate;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperty(
  name = "faultCause",
  type = "String",
  defaultValue = "",
  flags = 3
)
/*
 Number of days left on certificate.
 Down if certificate has expired, fault if it cannot be loaded.
 */
public class BCertificateExpiryPoint extends BNumericPoint
{
  public String getFaultCause() { return getString(faultCause); }

  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /**
   * Holds the reason for the current down or fault status, and is cleared to an empty string after
   * a successful read of an unexpired certificate.
   */
  public static final Property faultCause = newProperty(3, "", null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateExpiryPoint.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // The point may only sit under a certificate info, because onExecute reads the alias and the
    // certificate from its parent.
    return parent instanceof BCertificateInfo;
  }

  public BCertificateInfo getParentCertificate()
  {
    BComplex parent = getParent();
    if (parent == null)
    {
      return null;
    }
    return (BCertificateInfo)parent.as(BCertificateInfo.class);
  }

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    BCertificateInfo parent = getParentCertificate();
    // With no parent or an empty alias there is nothing to check, so the point goes disabled and
    // its value and fault text stay as they were.
    if (parent != null && parent.getAlias() != null && !parent.getAlias().isEmpty())
    {
      out.setStatus(BStatus.makeDisabled(out.getStatus(), false));
      try
      {
        X509Certificate certificate = parent.getCertificate();
        if (certificate == null)
        {
          throw new IllegalArgumentException(lex.getText("certificateInfo.certNotFound", new Object[] { parent.getAlias() }));
        }
        BAbsTime notAfter = BAbsTime.make(certificate.getNotAfter().getTime(), BTimeZone.GMT);
        BRelTime delta = BAbsTime.now().delta(notAfter);
        ((BStatusNumeric)out).setValue(delta.getDays());
        // Fault is cleared before the expiry test so that a certificate which loads again after an
        // earlier failure recovers; down then reflects only whether notAfter has already passed.
        out.setStatus(BStatus.makeFault(out.getStatus(), false));
        if (notAfter.isBefore(BAbsTime.now()))
        {
          out.setStatus(BStatus.makeDown(out.getStatus(), true));
          setFaultCause(lex.get("certificateInfo.expired"));
        }
        else
        {
          out.setStatus(BStatus.makeDown(out.getStatus(), false));
          setFaultCause("");
        }
      }
      catch (Exception e)
      {
        // Every failure, including the certificate-not-found case thrown above, lands here; if it
        // happens before setValue, the previous day count stays in place.
        out.setStatus(BStatus.makeFault(out.getStatus(), true));
        setFaultCause(lex.getText("certificateInfo.couldNotGetCert", new Object[] { parent.getAlias(), e.getMessage() }));
      }
    }
    else
    {
      out.setStatus(BStatus.makeDisabled(out.getStatus(), true));
    }
  }

  private static final Lexicon lex = Lexicon.make(BCertificateExpiryPoint.class);
}
