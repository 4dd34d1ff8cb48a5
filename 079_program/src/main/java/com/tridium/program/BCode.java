package com.tridium.program;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.CertificateNotTrustedException;
import com.tridium.crypto.core.cert.SigningUtil;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.sys.Nre;
import com.tridium.sys.module.ModuleClassLoader;
import com.tridium.sys.module.ModuleManager;
import com.tridium.sys.module.NModule;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.KeyStore;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.ModuleInfo;
import javax.baja.security.BPermissions;
import javax.baja.status.BStatus;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIUnlinkable;
import javax.baja.sys.BLink;
import javax.baja.sys.BModule;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/**
 * BCode holds the compiled implementation of a Program object.
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "className",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "classFile",
    type = "BBlob",
    defaultValue = "BBlob.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "dependencies",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "signature",
    type = "BBlob",
    defaultValue = "BBlob.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY | Flags.TRANSIENT
  )
})
public class BCode
  extends BVector
  implements IPropertyValidator, BIUnlinkable
{
//region Properties

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * <PRE>
   * className : String = <"">
   * </PRE>
   */
  public String getClassName() { return getString(className); }
  public void setClassName(String v) { setString(className, v, null); }
  public final static Property className = newProperty(Flags.READONLY, "", null);

  /**
   * <PRE>
   * classFile : BBlob = <BBlob.DEFAULT>
   * </PRE>
   */
  public BBlob getClassFile() { return (BBlob)get(classFile); }
  public void setClassFile(BBlob v) { set(classFile, v, null); }
  public final static Property classFile = newProperty(Flags.READONLY, BBlob.DEFAULT, null);

  /**
   * <PRE>
   * dependencies : String = <"">
   * </PRE>
   */
  public String getDependencies() { return getString(dependencies); }
  public void setDependencies(String v) { setString(dependencies, v, null); }
  public final static Property dependencies = newProperty(Flags.READONLY, "", null);

  /**
   * <PRE>
   * signature : BBlob</PRE>
   */
  public BBlob getSignature() { return (BBlob)get(signature); }
  public void setSignature(BBlob v) { set(signature, v, null); }
  public final static Property signature = newProperty(Flags.READONLY, BBlob.DEFAULT, null);

  /**
   * <PRE>
   * status : BStatus = <BStatus.ok></PRE>
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public final static Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  /**
   * <PRE>
   * faultCause : String = <"">
   * </PRE>
   */
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public final static Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

//endregion

//region Type

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCode.class);

//endregion

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Verify and load the compiled class, then create a new instance of it.
   */
  public Object newInstance() throws Exception
  {
    // The status and cause are reset on every attempt, so an earlier fault does not remain after a
    // successful load. Both are transient and are not persisted.
    setStatus(BStatus.ok);
    setFaultCause("");

    try
    {
      String className = getClassName();
      if (className.length() == 0)
        throw new IllegalStateException("Empty className");

      // These two names are refused. Such code has to be regenerated through the recompile tool
      // named in the message.
      if (className.equals("ProgramImpl") ||
          className.equals("RobotImpl"))
        throw new IllegalStateException("Must run programs thru program:com.tridium.program.RecompileTool");

      BBlob classFile = getClassFile();
      if (classFile.length() == 0)
        throw new IllegalStateException("Empty classFile");
      BBlob signature = getSignature();
      
      //////////////////////////
      // signature verification
      
      // Get handle to security system, null if it can't be obtained.
      CoreCryptoManager ccm
         = AccessController.doPrivileged(new PrivilegedAction<CoreCryptoManager>()
         {
            public CoreCryptoManager run()
            {
               try
               {
                  return CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
               }
               catch(Exception e)
               {
                  // Any failure to get the crypto manager yields null here instead of an
                  // exception.
                  return null;
               }
            }
         });

      // Collect the trust stores once; this array is reused for the inner class checks.
      KeyStore[] trustStores
         = AccessController.doPrivileged(new PrivilegedExceptionAction<KeyStore[]>()
         {
            public KeyStore[] run() throws Exception
            {
               KeyStore ks = ccm.getKeyStore().getKeyStore();
               // This in-memory store holds only the X.509 certificates of the key store, so those
               // certificates also act as trust anchors. load(null, null) initializes an empty
               // store, which setCertificateEntry requires.
               KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
               keyStore.load(null, null);
               Enumeration<String> aliases = ks.aliases();
               while(aliases.hasMoreElements())
               {
                  String alias = aliases.nextElement();
                  Certificate cert = ks.getCertificate(alias);
                  if (cert != null && cert.getType() != null && cert.getType().equals("X.509"))
                     keyStore.setCertificateEntry(alias, cert);
               }
               // Order: system trust store, user trust store, then the key store certificates.
               return new KeyStore[]
               {
                ccm.getSystemTrustStore().getKeyStore(),
                ccm.getUserTrustStore().getKeyStore(),
                keyStore
               };
            }
         });
      // Perform program signing check only if we have a signature or
      // signing is required by the program.requireSigning system property.
      Boolean checkSigning =
         signature.length() > 0 ||
         AccessController.doPrivileged(new PrivilegedAction<Boolean>()
         {
            public Boolean run()
            {
               // This is true only when the property is set to "true", ignoring case. When it is
               // unset, unsigned code loads with just a warning.
               return Boolean.getBoolean("program.requireSigning");
            }
         });
      // A non-empty signature forces verification regardless of the system property. Because ||
      // short-circuits, the property is read only when the signature is empty.
      if (checkSigning)
      {
         try
         {
            // Any verification exception goes through handleVerificationFailed, which always
            // throws and so aborts the load. A missing timestamp only logs a warning.
            SigningUtil.verifySignature(classFile.copyBytes(), signature.copyBytes(), trustStores);
            if (!SigningUtil.isTimestamped(classFile.copyBytes(), signature.copyBytes()))
            {
               log.warning(lex.getText("program.notTimestamped", new Object[]{toPathString()}));
            }
         }
         catch (Exception e)
         {
            handleVerificationFailed(e, ccm);
         }
      }
      else
      {
         log.warning(lex.getText("program.notSigned"));
      }

      // Resolve dependency class loaders
      ModuleClassLoader[] depends = resolveDependencies();
      
      //////////////////////////           
      // inner class load
      List<ProgramClassEntry> innerClasses = new ArrayList<ProgramClassEntry>();
      // Inner classes are dynamic BBlob properties named by their escaped class name, each with an
      // optional sibling named with "#sig" appended. The frozen class file and signature slots are
      // not dynamic, so they are skipped.
      SlotCursor<Property> c = getProperties();
      while (c.next(BBlob.class))
      {
        if (!c.property().isDynamic())                // skip anything but dynamic BBlob props
          continue;
        if (SlotPath.unescape(c.property().getName()).endsWith(SIGNATURE_SUFFIX))  // skip signature files
          continue;
        byte[] innerBytes = ((BBlob)c.get()).copyBytes();
        if (checkSigning) // inner classes are verified whenever the main class is
        {
           // get signature prop
           signature = (BBlob)get(c.property().getName() + SlotPath.escape(SIGNATURE_SUFFIX));
           // The main signature variable is reused here, since it has already been checked. An
           // absent inner signature becomes an empty blob, so the inner class still goes through
           // verification instead of being skipped.
           if (signature == null)
              signature = BBlob.DEFAULT;
           try
           {
              SigningUtil.verifySignature(innerBytes, signature.copyBytes(), trustStores);
           }
           catch (Exception e)
           {
              handleVerificationFailed(e, ccm);
           }
        }
        // The key is the unescaped property name. It must equal the class name the loader is asked
        // for, or the bytes are never found.
        innerClasses.add(new ProgramClassEntry(
          SlotPath.unescape(c.property().getName()),
          innerBytes));
      }

      // And dynamic class load
      Class<?> cls = loadClass(className,
                            classFile.copyBytes(),
                            innerClasses.toArray(new ProgramClassEntry[0]),
                            depends);

      // instantiate via the no-arg constructor
      return cls.getDeclaredConstructor().newInstance();
    }
    catch(Exception e)
    {
      // On any failure the status becomes fault with the message as the cause, and the same
      // exception is rethrown to the caller.
      setStatus(BStatus.fault);
      setFaultCause(e.getMessage());
      throw e;
    }
  }

  // This method always throws. An untrusted certificate is first added once to the user untrusted
  // store, and errors while adding it are swallowed so that certNotTrusted is still the exception
  // thrown.
  private static void handleVerificationFailed(Exception e, CoreCryptoManager ccm) throws Exception
  {
    if (e instanceof CertificateNotTrustedException)
    {
      ICoreTrustStore untrustedStore = ccm.getUserUntrustedStore();
      Certificate cert = ((CertificateNotTrustedException) e).getCertificate();
      try
      {
        if (cert instanceof X509Certificate)
          CertUtils.addUniqueCertificate((X509Certificate) cert, untrustedStore);
      }
      catch(Exception ignore) {}
      throw new LocalizableException("program", "program.certNotTrusted", e);
    }
    else
    {
      throw new LocalizableException("program", "program.failedVerification", e);
    }
  }

  // The value is a semicolon-separated list. Tokens are trimmed, empty tokens and special modules
  // are dropped, and duplicates are kept. Example: "alpha; beta ;;" gives alpha and beta, unless
  // either is a special module.
  public String[] parseDependencies()
  {
    List<String> list = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(getDependencies(), ";");
    while (st.hasMoreTokens())
    {
      String name = st.nextToken().trim();
      // skip the special modules
      if (name.length() > 0 && !BProgram.isSpecialModule(name))
        list.add(name);
    }
    return list.toArray(new String[0]);
  }

  // Returns the class loaders of all parts of each dependency, without duplicates, in dependency
  // order. A name the registry cannot resolve is used as a module name only when it has no '-'. A
  // failure in Sys.loadModule propagates to the caller.
  private ModuleClassLoader[] resolveDependencies()
    throws Exception
  {
    List<ModuleClassLoader> list = new ArrayList<ModuleClassLoader>();
    for(String name : parseDependencies())
    {
      String moduleName = null;
      try
      {
        ModuleInfo mInfo = Sys.getRegistry().moduleForDependency(name);
        moduleName = mInfo.getModuleName();
      }
      catch(ModuleNotFoundException e)
      {
        // an unresolved versioned dependency is skipped,
        // otherwise assume the name is a module name
        if (!name.contains("-"))
           moduleName = name;
      }

      // try to load the module
      if (moduleName != null)
      {
        BModule module = Sys.loadModule(moduleName);
        ModuleManager mm =
          AccessController.doPrivileged(
            (PrivilegedAction<ModuleManager>)() ->
              Nre.getModuleManager());
        try
        {
          // Parts without a class loader are skipped, and contains() stops two dependencies that
          // share a part from adding it twice.
          NModule[] modules = mm.loadModuleParts(module.getModuleName());
          for(NModule nmodule : modules)
          {
            ModuleClassLoader cl = nmodule.getClassLoader();
            if (cl != null && !list.contains(cl))
              list.add(cl);
          }
        }
        catch(ModuleNotFoundException ex)
        {
          // module parts that cannot be loaded are ignored
        }
      }
    }
    return list.toArray(new ModuleClassLoader[0]);
  }
  
  // This removes every dynamic property, including the inner-class signature blobs.
  public void clearInnerClassFiles()
  {
    Property[] props = getDynamicPropertiesArray();
    for(Property prop : props)
      remove(prop);
  }
  
  /**
   * Removes signature files for inner classes.
   * Does not affect main class signature file.
   */
  public void clearInnerClassSignatures() 
  {
    SlotCursor<Property> c = getProperties();
    while (c.next(BBlob.class))
    {
      if (!c.property().isDynamic())                // skip anything but dynamic BBlob props
        continue;
      if (!SlotPath.unescape(c.property().getName()).endsWith(SIGNATURE_SUFFIX))
        continue;
      remove(c.property());
    }
  }

  // Escaping lets any class name serve as a slot name, and newInstance unescapes it back. New
  // slots are read-only, and an existing slot is overwritten in place.
  public void addInnerClassFile(String innerClassName, BBlob innerClassFile)
    throws Exception
  {
    String propName = SlotPath.escape(innerClassName);
    Property p = getProperty(propName);
    if (p == null)
      add(propName, innerClassFile, Flags.READONLY);
    else
      set(propName, innerClassFile);
  }

  /**
   * Adds signature file for an inner class of this code as a dynamic BBlob property
   * with < inner class name #sig > appended to the inner class name.
   * @param innerClassName Name of the inner class for a given signature file, 
   *    not including the package name.
   * @param innerClassSignature Signature file matching package-less inner class 
   *    name for this BCode object.
   */
  public void addInnerClassSignature(String innerClassName, BBlob innerClassSignature) 
  {
    // The suffix is added before escaping. newInstance finds this property by appending the
    // escaped suffix to the escaped class name.
    String propName = SlotPath.escape(innerClassName + SIGNATURE_SUFFIX);
    Property p = getProperty(propName);
    if (p == null)
      add(propName, innerClassSignature, Flags.READONLY);
    else
      set(propName, innerClassSignature);
  }

  /**
   * Generate an anonymous class name.
   */
  public static String generateClassName()
  {
    // Long.toHexString drops leading zeros, so the length varies, up to 37 characters. Example:
    // halves 0x1a and 0xff give "Prog_1aff".
    BUuid uuid = BUuid.make();
    return "Prog_" +
           Long.toHexString(uuid.getMostSignificant()) +
           Long.toHexString(uuid.getLeastSignificant());
  }

//region Class loading

////////////////////////////////////////////////////////////////
// Class loading
////////////////////////////////////////////////////////////////

  /**
   * Load a class for the specified bytes.
   */
  static Class<?> loadClass(
    String name, byte[] classFile, ModuleClassLoader[] depends)
    throws ClassNotFoundException
  {
    return loadClass(name, classFile, null, depends);
  }

  /**
   * Load a class for the specified bytes.
   */
  static Class<?> loadClass(
    String name, byte[] classFile, ProgramClassEntry[] innerClasses, ModuleClassLoader[] depends)
    throws ClassNotFoundException
  {
    // The class bytes and dependencies are registered in shared
    // state that the ProgramClassLoader reads, so this block is
    // synchronized while the class loader itself is shared.
    synchronized(loadLock)
    {
      // class loader creation is done in a privileged block
      if (classLoader == null)
      {
        // One loader and its maps are created on the first load and then shared by every program.
        // Creating a class loader needs a permission under a security manager, so it happens in a
        // privileged block.
        classLoader = AccessController.doPrivileged(
          (PrivilegedAction<ProgramClassLoader>)() -> new ProgramClassLoader());
        loadDependsMap = new HashMap<String, ModuleClassLoader>();
        loadClassFiles = new HashMap<String, byte[]>();
      }

      // Dependency loaders are keyed by module part name. The first loader registered for a part
      // is kept and later ones are ignored, and entries are never removed, so the set only grows
      // across loads.
      for (ModuleClassLoader depend : depends)
      {
        String moduleName = depend.module.getModulePartName();
        if (loadDependsMap.get(moduleName) == null)
          loadDependsMap.put(moduleName, depend);
      }
      // The snapshot is rebuilt on every call, so findClass sees every dependency registered so
      // far.
      loadDepends  = loadDependsMap.values().toArray(new ModuleClassLoader[0]);
      // A new registration under the same name replaces bytes that have not been consumed yet.
      loadClassFiles.put(name, classFile);
      if (innerClasses != null)
      {
        for(ProgramClassEntry innerClass : innerClasses)
          loadClassFiles.put(innerClass.name, innerClass.classFile);
      }
    }
    // This call runs outside loadLock because findClass takes the lock itself.
    // ClassLoader.loadClass first returns any class this loader already defined under the name,
    // then asks the parent (the system class loader), and only then reaches findClass, so
    // registered bytes are used only for a name that is new to both.
    return classLoader.loadClass(name);
  }

  /**
   * Temporary name, class file entry.
   */
  static class ProgramClassEntry
  {
    public ProgramClassEntry(String name, byte[] classFile)
    {
      this.name = name;
      this.classFile = classFile;
    }
    String name;
    byte[] classFile;
  }

  /**
   * Program classLoader.
   */
  static class ProgramClassLoader
    extends SecureClassLoader
  {
    /**
     * Registered bytes are handed out once and removed from the map when used. Other names are
     * looked up in a copy of the dependency loaders, so the search can run outside the lock.
     */
    @Override
    public Class<?> findClass(String name)
      throws ClassNotFoundException
    {
      byte[] classFile = null;
      ModuleClassLoader[] depends = null;

      // access loadClassFile/loadDepends atomically
      synchronized(loadLock)
      {
        // see if bytes were registered for this class
        classFile = loadClassFiles.get(name);
        // otherwise set up our classLoader dependencies
        if (classFile != null)
          loadClassFiles.remove(name);
        else
          depends = loadDepends.clone();
      }

      // program classes are defined in the program protection domain
      if (PROGRAM_PROTECTION_DOMAIN == null)
        PROGRAM_PROTECTION_DOMAIN = new ProgramProtectionDomain(this);
      
      if (classFile != null)
        return defineClass(name, classFile, 0, classFile.length,
          PROGRAM_PROTECTION_DOMAIN);

      for(ModuleClassLoader depend : depends)
      {
        // The first dependency loader that returns a class wins.
        Class<?> cls = depend.nload(name, false);
        if (cls != null)
          return cls;
      }

      // Reached when there are no registered bytes and no dependency provides the class.
      throw new ClassNotFoundException(name);
     }
    
    /**
     * All program classes share one domain, created by the first findClass call.
     */
    static ProgramProtectionDomain PROGRAM_PROTECTION_DOMAIN = null; // init none

  }

  /**
   * ProgramProtectionDomain provides a protection domain for all program classes.
   */
  private static class ProgramProtectionDomain extends ProtectionDomain
  {
    ProgramProtectionDomain(ClassLoader classLoader)
    {
      super(PROGRAM_CODE_SOURCE, GLOBAL_PERMISSIONS, classLoader, null);
    }
    
    private static CodeSource PROGRAM_CODE_SOURCE = new ProgramCodeSource();
    /**
     * The policy is queried once, when the class is initialized, for a code source with no
     * location and no certificates. Because the four-argument ProtectionDomain constructor is
     * used, the current Policy is also consulted at check time.
     */
    private static PermissionCollection GLOBAL_PERMISSIONS = 
      AccessController.doPrivileged(
        (PrivilegedAction<PermissionCollection>) () -> 
          Policy.getPolicy().getPermissions(new CodeSource(null, (Certificate[]) null)));
  }

  /**
   * ProgramCodeSource is the code source for all program classes.
   */
  private static class ProgramCodeSource extends CodeSource
  {
    static URL PROGRAM_URL;
    static {
      try {
       // Building a URL with this scheme throws MalformedURLException unless a handler for the
       // program protocol is installed. The code source then has a null location.
       PROGRAM_URL = new URL("program:");
      } catch(MalformedURLException e) {
        PROGRAM_URL = null;
      }
    }

    ProgramCodeSource() { super(PROGRAM_URL, (Certificate[])null); }  
  }
  
  /**
   * Only provide reduced permissions if user is not super user.
   */
  @Override
  public final BPermissions getPermissions(Context cx)
  {
    // Superusers, and calls with no context or no user, keep the full inherited permissions. Other
    // users keep at most operator read and admin read.
    BPermissions permissions = super.getPermissions(cx);

    // If user is not superuser, strip back to read permissions.
    if(cx != null && cx.getUser() != null && !cx.getUser().getPermissions().isSuperUser())
    {
      int mask = 0; // default is deny all

      // keep operator read
      if (permissions.hasOperatorRead())
        mask = mask | 1;

      // keep admin read
      if (permissions.hasAdminRead())
        mask = mask | BPermissions.ADMIN_READ;

      permissions = BPermissions.make(mask);
    }
    return permissions;
  }

//endregion

//region Link support

////////////////////////////////////////////////////////////////
// Link support
////////////////////////////////////////////////////////////////

  protected final LinkCheck doCheckLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    // Every link targeting a code object is rejected.
    return LinkCheck.makeInvalid(Lexicon.make(Sys.getBajaModule(),cx).getText("linkcheck.invalidLinkTarget"));
  }
  
  public final void checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
  {
    // A BLink value can be added only while the station has not started.
    if (Sys.isStationStarted() && value.getType().is(BLink.TYPE))
    {
      throw new LocalizableRuntimeException("baja", "linkcheck.invalidLinkTarget");
    }
  }

//endregion

//region IPropertyValidator

////////////////////////////////////////////////////////////////
// IPropertyValidator
////////////////////////////////////////////////////////////////

  public final IPropertyValidator getPropertyValidator(Property[] properties, Context context)
  {
    // The code object validates every property itself.
    return this;
  }

  public final IPropertyValidator getPropertyValidator(Property property, Context context)
  {
    return this;
  }

  // checking the vector
  public final void validateSet(Validatable validatable, Context context)
  {
    checkSuperUser(context);
  }

  // checking the slot in the vector
  public final void validateSet(BComplex instance, Property property, BValue newValue, Context context)
  {
    checkSuperUser(context);
  }

  // non-superuser cannot add or set properties on BCodes
  private static void checkSuperUser(Context cx)
  {
    // A null context or a missing user passes. Only a signed-in non-superuser is refused, and both
    // validateSet overloads use this check.
    if(cx != null && cx.getUser() != null && !cx.getUser().getPermissions().isSuperUser())
    {
      throw new LocalizableRuntimeException("baja", "RestrictedProgramObjException");
    }
  }

//endregion

  /**
   * The log.
   */
  public static final Logger log = Logger.getLogger("sys.program");

  /**
   * Lexicon for localized texts.
   */
  protected static Lexicon lex = Lexicon.make("program");

  /**
   * Suffix for a dynamic file slot used to store a code object's signature files
   * for individual inner class files. This value, combined with the code object's
   * inner class name, can be used to associate a code object with a matching inner 
   * class name and signature file from a BCode object.
   */
  public static final String SIGNATURE_SUFFIX = "#sig";

  static final Object loadLock = new Object(); // guards the class loading state below
  static ProgramClassLoader classLoader;       // guarded by loadLock
  static Map<String, byte[]> loadClassFiles;   // guarded by loadLock
  // Read and written only inside loadLock.
  static Map<String, ModuleClassLoader> loadDependsMap;
  static ModuleClassLoader[] loadDepends;      // guarded by loadLock
}
