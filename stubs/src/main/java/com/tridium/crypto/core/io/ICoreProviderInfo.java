// Stand-in for the crypto core's security provider description interface (crypto core absent).
package com.tridium.crypto.core.io;

public interface ICoreProviderInfo
{
}
