// Stand-in for the host framework's context of a connection (the framework core is absent): tells whether the connection is encrypted.
package com.tridium.util;

public interface SecurableContext
{
  boolean isSecure();
}
