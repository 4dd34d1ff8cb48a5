/*
 * Fixed update-daemon request to rebuild the signature registry, flagged as state-changing.
 */
package com.tridium.platform.daemon.message;

public class RebuildSignatureRegistryMessage extends XmlResponseMessage
{
  /**
   * 1000 * 60 * 4 ms is four minutes.
   */
  public static final int REBUILD_SIGNATURE_REGISTRY_TIMEOUT_MS = 1000 * 60 * 4;

  @Override
  public String getMessageString()
  {
    return "updatedaemon?rebuildSignatureRegistry=true";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }
}
