// Stand-in for the host's crypto module (absent): told when the trusted client certificates change.
package com.tridium.crypto.core.io;

public interface TrustAnchorConsumer
{
  void updateTrustAnchors();
}
