// Stand-in for the platform crypto module's provider information (module absent): what a crypto manager tells of its security provider.
package com.tridium.platcrypto.core;

public interface IProviderInfo
{
}
