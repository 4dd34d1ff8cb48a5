// Stand-in for the host framework's installer parts (module absent): a module, with the runtime profile it serves and its archive content.
package com.tridium.install.part;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.sys.BEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModulePart
  extends BPart
{
  public BModulePart(String partName, RuntimeProfile runtimeProfile, BEnum archiveContent)
  {
    super(partName);
    this.runtimeProfile = runtimeProfile;
    this.archiveContent = archiveContent;
  }

  public RuntimeProfile getRuntimeProfile() { return runtimeProfile; }

  public BEnum getArchiveContent() { return archiveContent; }

  /** The signers of the module's jar, as its installer read them. */
  public java.util.List<java.security.CodeSigner> getCodeSigners() { return codeSigners; }
  public void setCodeSigners(java.util.List<java.security.CodeSigner> v) { codeSigners = v; }
  private java.util.List<java.security.CodeSigner> codeSigners = new java.util.ArrayList<>();

  /** The statuses of the module's signature, its signers' chains checked by the validator. */
  public java.util.List<com.tridium.install.ModuleSignatureStatusEnum> getSignatureStatus(com.tridium.crypto.core.cert.CertificateChainValidator validator)
  {
    return com.tridium.install.ModuleSignatureStatusEnum.getSignatureStatus(codeSigners, null, validator);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModulePart.class);

  private final RuntimeProfile runtimeProfile;
  private final BEnum archiveContent;
}
