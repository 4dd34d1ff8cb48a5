// Stand-in for the crypto core's host certificate exemption (crypto core absent): a host allowed to present a certificate.
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

import org.json.JSONObject;

public class NHostExemption
{
  public NHostExemption(String host, X509Certificate certificate)
  {
    this.host = host;
    this.certificate = certificate;
  }

  public static NHostExemption make(String s)
    throws Exception
  {
    JSONObject o = new JSONObject(s);
    NHostExemption e = new NHostExemption(o.getString("host"), CertUtils.decodeX509Certificate(o.getString("certificate")));
    e.approved = o.optBoolean("approved", false);
    e.created = new java.util.Date(o.optLong("created", e.created.getTime()));
    if (o.has("changed")) e.changed = CertUtils.decodeX509Certificate(o.getString("changed"));
    return e;
  }

  public String getHost()
  {
    return host;
  }

  public javax.baja.nre.security.IX509Certificate getCertificate()
  {
    return NX509Certificate.make(certificate);
  }

  public String encodeToString()
    throws Exception
  {
    JSONObject o = new JSONObject().put("host", host).put("certificate", CertUtils.encodeX509Certificate(certificate))
      .put("approved", approved).put("created", created.getTime());
    if (changed != null) o.put("changed", CertUtils.encodeX509Certificate(changed));
    return o.toString();
  }

  /** True once a user accepted the host's certificate. */
  public boolean getApproved() { return approved; }
  public void setApproved(boolean approved) { this.approved = approved; }

  /** When the exemption was made. */
  public java.util.Date getCreated() { return created; }

  /** A certificate the host presented since, that differs from the exempted one; null when none. */
  public javax.baja.nre.security.IX509Certificate getChanged() { return changed == null ? null : NX509Certificate.make(changed); }
  public void setChanged(X509Certificate changed) { this.changed = changed; }

  /** Accepts the changed certificate: the exemption is for it from now on, and approved. */
  public void approveChanged()
  {
    if (changed != null) certificate = changed;
    changed = null;
    approved = true;
  }

  /** True for an exemption that is kept only for this session, and never saved. */
  public boolean isTransient() { return isTransient; }
  public void setTransient(boolean isTransient) { this.isTransient = isTransient; }

  private boolean approved;
  private java.util.Date created = new java.util.Date();
  private X509Certificate changed;
  private boolean isTransient;

  private final String host;
  private X509Certificate certificate;
}
