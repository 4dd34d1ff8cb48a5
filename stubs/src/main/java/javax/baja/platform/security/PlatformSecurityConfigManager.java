// Stand-in for the host framework's platform API (module absent): the security configuration of a platform.
package javax.baja.platform.security;

public interface PlatformSecurityConfigManager
{
}
