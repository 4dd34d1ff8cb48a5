// Stand-in for the host's runtime environment (module absent): its module manager, service manager and the installed auditor.
package com.tridium.sys;

import javax.baja.security.Auditor;

import com.tridium.sys.module.ModuleManager;

public final class Nre
{
  private Nre() {}

  /** The thread group the station's own threads run in. */
  public static final ThreadGroup mainThreadGroup = Thread.currentThread().getThreadGroup();

  public static ModuleManager getModuleManager() { return moduleManager; }

  /** Boots the runtime: the framework core of this process, here its type registry. */
  public static void boot() { javax.baja.sys.Sys.getRegistry(); }

  /** Key rings for signed modules: this process verifies module jars through its JarSignatureRegistry and keeps none. */
  private static void loadKeyRings(String dir, String ext, boolean required) {}

  /** This host's licensing id: the "nre.hostId" option, else one made from the host name. */
  public static String getHostId()
  {
    return args.getOption("hostId", "Host-" + Integer.toHexString(javax.baja.sys.Sys.getHostName().hashCode()).toUpperCase());
  }

  public static com.tridium.sys.service.ServiceManager getServiceManager() { return serviceManager; }
  /** The manager that leases remote components; none in a station that runs alone. */
  public static Object getLeaseManager() { return null; }

  /** The registry of the module jars' signatures. */
  public static com.tridium.crypto.core.cert.JarSignatureRegistry getJarSignatureRegistry() { return jarSignatureRegistry; }
  private static final com.tridium.crypto.core.cert.JarSignatureRegistry jarSignatureRegistry = new com.tridium.crypto.core.cert.JarSignatureRegistry();

  /** How module signatures are verified: "nre.moduleVerificationMode", else the default. */
  public static com.tridium.nre.security.ModuleVerificationMode getModuleVerificationMode()
  {
    String m = System.getProperty("nre.moduleVerificationMode");
    return m == null ? com.tridium.nre.security.ModuleVerificationMode.DEFAULT : com.tridium.nre.security.ModuleVerificationMode.valueOf(m);
  }

  /** The runtime's installation directory. */
  public static java.io.File getNiagaraHome() { return javax.baja.sys.Sys.getBajaHome(); }

  public static final java.io.File niagaraHome = javax.baja.sys.Sys.getBajaHome();
  /** The unit conversion the station shows values in (a BUnitConversion ordinal; 0 for none). */
  public static int unitConversion = 0;

  /** The runtime's licence manager. */
  public static com.tridium.sys.license.NLicenseManager getLicenseManager() { return (com.tridium.sys.license.NLicenseManager)javax.baja.license.LicenseManager.INSTANCE; }

  /** The runtime cannot go on unlicensed: refuses by throwing. */
  public static void licenseFailure() { throw new SecurityException("Not licensed"); }

  /** The spy pages of the runtime's managers. */
  public static final javax.baja.spy.SpyDir spySysManagers = new javax.baja.spy.SpyDir();

  /** The runtime's start-up options, given as system properties "nre.<option>". */
  public static final Args args = new Args();

  /** How the runtime was booted; remote when a client was started over the network ("nre.remote"). */
  public static final BootEnv bootEnv = new BootEnv();

  public static final class BootEnv
  {
    public boolean isRemote() { return Boolean.getBoolean("nre.remote"); }

    /** The jar of a module part for a runtime profile, in the modules directory ("nre.modules.dir"); null when there is none. */
    public java.io.File findModuleFile(String moduleName, String profile)
    {
      java.io.File f = new java.io.File(System.getProperty("nre.modules.dir", "modules"), moduleName + "-" + profile + ".jar");
      return f.isFile() ? f : null;
    }
  }

  public static final class Args
  {
    public String getOption(String name, String def) { return System.getProperty("nre." + name, def); }
    public boolean hasOption(String name) { return System.getProperty("nre." + name) != null; }
  }

  /** The audit sink, or null when none is installed. */
  public static volatile Auditor auditor;

  /** Writes security events to the "security.audit" log. */
  public static SecurityAuditor getSecurityAuditor() { return securityAuditor; }

  public static class SecurityAuditor
    implements javax.baja.security.SecurityAuditor
  {
    public void audit(javax.baja.security.SecurityAuditEvent event) { java.util.logging.Logger.getLogger("security.audit").info(event.toString()); }
  }

  private static final ModuleManager moduleManager = new ModuleManager();
  private static final SecurityAuditor securityAuditor = new SecurityAuditor();
  private static final com.tridium.sys.service.ServiceManager serviceManager = new com.tridium.sys.service.ServiceManager();
}
