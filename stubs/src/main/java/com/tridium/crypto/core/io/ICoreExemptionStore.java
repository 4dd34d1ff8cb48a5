// Stand-in for the crypto core's host exemption store interface (crypto core absent).
package com.tridium.crypto.core.io;

public interface ICoreExemptionStore
{
}
