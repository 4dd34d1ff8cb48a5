/*
 * Installs a Java security policy and security manager for the launcher, then grants permissions
 * to its bundled jars, executables and module files. initPolicy loads keyrings if it can, sets a
 * NiagaraPolicy, and tries the current NiagaraPolicyUtil.init API. If that throws, it falls back
 * to a reflective legacy init that writes grants straight into the shared store's private map.
 * loadModulePermissions queues module files until a security manager exists. Afterwards it grants
 * them at once, but only in legacy mode. The store, the queue and the legacy flag are static state
 * shared by all these methods, so initPolicy must run before later module loads are handled.
 */
import com.tridium.nre.security.policy.AbstractPermissionGroupStore;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.NiagaraPolicy;
import com.tridium.nre.security.policy.NiagaraPolicyUtil;
import com.tridium.security.BasePermissionGroup;
import com.tridium.security.GrantAllPermissionGroupStore;
import com.tridium.sys.module.ManagedModuleFile;
import com.tridium.util.jar.ModuleEntry;
import com.tridium.util.jar.ModuleFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.Permission;
import java.security.Policy;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

class WebLauncherPolicyUtil
{
  /**
   * Runs once per process in effect: a second call, or a call after any other code installed a
   * security manager, returns at once with nothing changed.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static void initPolicy()
  {
    if (System.getSecurityManager() != null)
    {
      return;
    }
    try
    {
      
      // Initialize security keyring if we have it
      try
      {
        // Bootstrap is reached by reflection, so a runtime without that class or method lands in
        // the catch below and the launcher carries on without keyrings.
        Class bootstrapClass = Class.forName("com.tridium.nre.bootstrap.Bootstrap");
        Method loadKeyRingsMethod = bootstrapClass.getDeclaredMethod("loadKeyRings",
                                                                     String.class,
                                                                     String.class,
                                                                     boolean.class);
        loadKeyRingsMethod.setAccessible(true);
        // The keyring directory is the "security" folder under the niagara.user.home property; if
        // that property is unset the path starts with "null".
        String secDir = System.getProperty("niagara.user.home") + "/" + "security";
        loadKeyRingsMethod.invoke(bootstrapClass, secDir, ".km", false);
      }
      catch (Exception e)
      {
        // Failing to load the keyring is not fatal
      }
      
      // Initialize the Niagara Policy
      NiagaraPolicy niagaraPolicy = new NiagaraPolicy();
      // The policy is bootstrapped and installed before NiagaraPolicyUtil.init, so grants
      // registered next go to the policy that is already active.
      niagaraPolicy.bootstrap();
      Policy.setPolicy(niagaraPolicy);
     
      try
      {
        // This path passes a new store rather than the static store, so grantModulePermissions,
        // which writes to the static store, plays no part in it.
        NiagaraPolicyUtil.init(new GrantAllPermissionGroupStore(),
                               NiagaraPolicy.PolicyType.WORKBENCH);
        grantBinExtPermissions();
      }
      catch (Throwable e)
      {
        // Use legacy Niagara policy structure if available
        e.printStackTrace();
        // The flag is set before the reflective calls, so it stays true even if the legacy init
        // below fails and the whole method throws.
        legacy = true;
        Class delegateClass = Class.forName("com.tridium.nre.security.policy.IPolicyDelegate");
        // An empty array of the delegate interface is built only to get its array class for the
        // method lookup and to pass as the delegates argument.
        Object delegateArray = Array.newInstance(delegateClass, 0);
        Method initMethod = NiagaraPolicyUtil.class.getMethod("init", 
                                                              AbstractPermissionGroupStore.class,
                                                              NiagaraPolicy.PolicyType.class,
                                                              delegateArray.getClass());
        initMethod.invoke(NiagaraPolicyUtil.class, 
                          store,
                          NiagaraPolicy.PolicyType.WORKBENCH,
                          delegateArray);
        // Unlike the modern path, these grants go into the same static store that module grants
        // use.
        grantBinExtPermissionsLegacy(store);
        
        // Grant the module files any pending permissions
        for (File moduleFile : moduleFiles)
        {
          grantModulePermissions(moduleFile);
        }
      }
      // The security manager goes in only after every grant is registered, so classes from those
      // code sources already hold AllPermission when checks start.
      System.setSecurityManager(new SecurityManager());
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Could not initialize Security Manager.", e);
      // The cause is logged but not chained, so callers see only the message; if the security
      // manager was never set, later module loads stay queued.
      throw new SecurityException("Could not initialize Security Manager");
    }
  }  
  
  /**
   * Load permissions for a module
   * @param moduleFile
   */
  static void loadModulePermissions(File moduleFile)
  {
    // The presence of a security manager tells whether initPolicy has finished, so this method
    // needs no separate flag.
    SecurityManager sm = System.getSecurityManager();
    
    if (sm == null)
    {
      // Hold on to modules until the security manager has been initialized
      moduleFiles.add(moduleFile);
    }
    else
    {
      // With a security manager and the modern policy in place, nothing happens here, and the file
      // is not queued either.
      if (legacy)
      {
        try
        {
          // Granting uses reflection and reads the module jar, so it runs privileged and is
          // checked against this class's own permissions, not the caller's.
          AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> 
          {
                                        grantModulePermissions(moduleFile);
                                        return null;
          });
        }
        catch (PrivilegedActionException e)
        {
          // A failure is logged with the unwrapped cause and swallowed, so the module loads
          // without its grants.
          log.log(Level.SEVERE, 
                  String.format("Could not parse permissions for <%s>",
                                moduleFile.getName()),
                  e.getException());
        }
      }
    }
  }

  /**
   * Grant all permissions to the launcher's bundled jars and executables
   */
  private static void grantBinExtPermissions() throws IOException
  {
    // Every code source is resolved against the working directory, so the launcher must be started
    // from its install folder for these grants to match the classes actually loaded.
    String home = System.getProperty("user.dir");
    String source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "jxbrowser", "jxbrowser-7.39.0.jar"));
    // Each grant is a new AllPermissionGroup instance, and all of them share one static set that
    // holds a single AllPermission.
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "jxbrowser", "jxbrowser-swing-7.39.0.jar"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "bcstd", "bcprov-jdk18on-1.78.1.jar"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "bcstd", "bctls-jdk18on-1.78.1.jar"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "bcstd", "bcutil-jdk18on-1.78.1.jar"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "jetty-all-compact3-9.4.54.v20240208.jar"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "nre.jar"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "wblite.jar"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "webLauncher.exe"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "webLauncher_debug.exe"));
    NiagaraPolicyUtil.grantPermissionGroup(source, new AllPermissionGroup());
  }
  
  /**
   * Grant all permissions to the launcher's bundled jars and executables
   * for legacy Niagara clients
   */
  @SuppressWarnings("unchecked")
  private static void grantBinExtPermissionsLegacy(GrantAllPermissionGroupStore permissionGroupStore) throws Exception
  {
    String home = System.getProperty("user.dir");
    // The store keeps its grants in a private map keyed by canonical code source; this reaches it
    // by reflection because the legacy API offers no grant method.
    Field permissionsMapField = GrantAllPermissionGroupStore.class.getDeclaredField("permissionMap");
    permissionsMapField.setAccessible(true);
    Map<String, Set<NiagaraPermissionGroup>> permissionMap = (Map<String, Set<NiagaraPermissionGroup>>) permissionsMapField.get(permissionGroupStore);
    String source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "jxbrowser", "jxbrowser-7.39.0.jar"));
    // computeIfAbsent creates the set the first time a code source is seen, so the same source can
    // later gain more groups.
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "jxbrowser", "jxbrowser-swing-7.39.0.jar"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "bcstd", "bcprov-jdk18on-1.78.1.jar"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "bcstd", "bctls-jdk18on-1.78.1.jar"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "bcstd", "bcutil-jdk18on-1.78.1.jar"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "jetty-all-compact3-9.4.54.v20240208.jar"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "nre.jar"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "ext", "wblite.jar"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "webLauncher.exe"));
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
    source = NiagaraPolicyUtil.canonicalizeCodeSource(Paths.get(home, "webLauncher_debug.exe"));
    // This list of paths must stay in step with grantBinExtPermissions, or the two init paths will
    // grant different code.
    permissionMap.computeIfAbsent(source, k -> new HashSet<>())
                 .add(new AllPermissionGroup());
  }
  
  /**
   * Grant Java and Niagara permissions for a module
   * @param moduleFile
   */
  @SuppressWarnings("unchecked")
  private static void grantModulePermissions(File moduleFile) throws Exception
  {
    // Grant the modules standard Java permissions
    Field permissionsMapField = GrantAllPermissionGroupStore.class.getDeclaredField("permissionMap");
    permissionsMapField.setAccessible(true);
    Map<String, Set<NiagaraPermissionGroup>> permissionMap = (Map<String, Set<NiagaraPermissionGroup>>) permissionsMapField.get(store);
    // The key is built from the canonical path, so two File objects for the same jar reached by
    // different paths share one entry.
    String codeSource = NiagaraPolicyUtil.canonicalizeCodeSource(moduleFile.getCanonicalPath());
    WebLauncherModulePermissionGroup permissionGroup = new WebLauncherModulePermissionGroup(moduleFile);
    // The group is parsed before it is stored; a parse failure throws before the map is touched.
    permissionGroup.parsePermissions();
    permissionMap.computeIfAbsent(codeSource, k -> new HashSet<>())
                 .add(permissionGroup);
    
    // Grant the modules Niagara permissions
    Set<NiagaraPermissionGroup> niagaraPermissionGroups =
      WebLauncherXmlPolicyParser.parseNiagaraPermissionGroups(new WebLauncherManagedModuleFile(moduleFile));
    // The loop and the empty check run only when FINER logging is on, so they cost nothing by
    // default.
    if (log.isLoggable(Level.FINER))
    {
      for (NiagaraPermissionGroup group : niagaraPermissionGroups)
      {
        log.finer("Found group " + group.getType() + " for module " + moduleFile.getName());
      }
      if (niagaraPermissionGroups.isEmpty())
      {
        log.finer("Did not find permission group for module " + moduleFile.getName());
      }
    }
    // The Java permission group and the parsed groups end up in one set under the same code source
    // key.
    permissionMap.computeIfAbsent(codeSource, k -> new HashSet<>())
                 .addAll(niagaraPermissionGroups); 
  }

  /**
   * A permission group whose only implied permission is AllPermission, rated at severe risk and
   * carrying no flags.
   */
  private static class AllPermissionGroup extends BasePermissionGroup
  {
    AllPermissionGroup()
    {
      super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), "Grants the module all permissions." );
    }

    @Override
    public List<ParameterInfo> getParameterInfo()
    {
      // The group takes no parameters; it returns null rather than an empty list, so callers must
      // handle null.
      return null;
    }

    @Override
    public String getType()
    {
      return "ALL";
    }

    @Override
    protected NiagaraPermissionGroup copy()
    {
      return new AllPermissionGroup();
    }

    @Override
    public Set<Permission> getImpliedPermissions()
    {
      // The same static set is returned to every caller and instance, so changing it would change
      // what every AllPermissionGroup grants.
      return permissionSet;
    }
    
    private static final Set<Permission> permissionSet = new HashSet<>();
    static
    {
      permissionSet.add(new AllPermission());
    }
  }
  
  /**
   * Implementation of ManagedModuleFile needed for loading ManagedModuleFile permissions
   *
   */
  @SuppressWarnings("deprecation")
  private static class WebLauncherManagedModuleFile implements ManagedModuleFile
  {
    /** The module file this ManagedModuleFile represents */
    File moduleFile;
    
    /**
     * Constructor
     * @param moduleFile
     */
    public WebLauncherManagedModuleFile(File moduleFile)
    {
      super();
      this.moduleFile = moduleFile;
    }

    @Override
    public boolean describesFile(File aFile) { return false; }

    @Override
    public RuntimeProfile getRuntimeProfile() { return null; }

    @Override
    public String getModulePartName()
    {
      // Both the part name and the module name are the jar's file name, extension included.
      return moduleFile.getName();
    }

    @Override
    public Version getBajaVersion() { return null; }

    @Override
    public String getVendor() { return null; }

    @Override
    public Version getVendorVersion() { return null; }

    @Override
    public String getDescription() { return null; }

    @Override
    public long getBuildTime() { return 0; }

    @Override
    public boolean isAutoloadModule() { return false; }

    @Override
    public boolean isReloadableModule() { return false; }

    @Override
    public XElem getManifest()
    {
      // The manifest is parsed before try-with-resources closes the jar, so the returned XElem
      // does not depend on the open file.
      try (ModuleFile jar = new ModuleFile(moduleFile))
      {
        // If the jar has no META-INF/module.xml, the null entry fails on the next line and ends up
        // as the SecurityException below.
        ModuleEntry entry = jar.getJarEntry("META-INF/module.xml");
        return XParser.make(new BufferedInputStream(entry.getInputStream())).parse();
      }
      catch (Exception e)
      {
        // Every failure, whether I/O, a missing entry or a parse error, becomes this one message
        // without its cause.
        throw new SecurityException("Could not get module manifest");
      }
    }

    @Override
    public boolean hasJavaPermissions() { return false; }

    @Override
    public boolean hasNiagaraPermissions() { return false; }

    @Override
    public String getFileName() { return null; }

    @Override
    public long getFileLength() { return 0; }

    @Override
    public long getFileLastModified() { return 0; }

    @Override
    public File getFile() { return null; }
    
    @Override
    public String getModuleName()
    {
      return moduleFile.getName();
    }

    @Override
    public String getParentPath() { return null; }
  }
  
  /**
   * Module grant details are written at FINER; initPolicy and loadModulePermissions write their
   * failures at WARNING and SEVERE.
   */
  private static final Logger log = Logger.getLogger("security.niagaraPolicy");
  
  /**
   * The store shared by the legacy init and by every module grant.
   */
  private static GrantAllPermissionGroupStore store = new GrantAllPermissionGroupStore();
  
  /** Module files waiting for permissions to be loaded */
  private static Set<File> moduleFiles = new HashSet<>();
  
  /** Legacy Niagara uses delegates for permission management */
  private static boolean legacy = false;

}
