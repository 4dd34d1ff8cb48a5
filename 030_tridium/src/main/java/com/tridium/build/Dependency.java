/*
 * Describes one module dependency, read from build.xml or from another module's manifest, and
 * checks it against an installed jar. The constructors record the name, the optional bajaVersion,
 * vendor and vendorVersion constraints, and the test flag. resolve() then locates the jar, trying
 * a special module jar first and otherwise name.jar under relModules. It then reads the jar's
 * module.xml, checks the target's versions against these constraints, and records the target's own
 * dependencies and its installable and nre flags. Every failure is reported through fatal.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XException;
import com.tridium.build.xml.XParser;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Dependency.
 */
public class Dependency
  extends Env
{


//////////////////////////////////////////////////////////////////////////
// Resolve
//////////////////////////////////////////////////////////////////////////

  public void resolve()
  {
    // check special module jars
    resolvedJar = getSpecialModuleJar(name);
    // A null result means the name is not a special module, so only then is the ordinary modules
    // directory tried.
    if(resolvedJar == null)
    {
      // check install home/modules
      resolvedJar = new File(relModules, name + ".jar");
      if(!resolvedJar.exists())
        fatal("Cannot resolve dependency: " + name);
    }

    // resolve the target module manifest; note the
    // bajaVersion, vendor and vendorVersion is from
    // my dependency stmt, and the xml dependencies 
    // are from the target
    resolveManifest();

    log("Resolved [" + name + " -> " + resolvedJar + ']');
  }

  private final void resolveManifest()
  {
    try
    {
      ZipFile zip = new ZipFile(resolvedJar);

      // The upper-case entry name is tried before the lower-case one, because zip entry names are
      // case-sensitive.
      ZipEntry entry = zip.getEntry("META-INF/module.xml");
      if (entry == null)
        entry = zip.getEntry("meta-inf/module.xml");
      if (entry == null)
        throw new IOException("Missing META-INF/module.xml manifest");

      XElem input = XParser.make(zip.getInputStream(entry)).parse();
      if (!input.name().equals("module"))
        throw new Exception("Expected <module>, not <" + input.name() + '>');

      // Attributes missing from the target manifest arrive as null, and resolveVersion treats null
      // as failing any constraint this dependency sets.
      resolveVersion(input.get("bajaVersion", null), input.get("vendor", null), input.get("vendorVersion", null));
      
      XElem targetDependencies = input.elem("dependencies");
      if (targetDependencies != null)
      {
        // Nested dependencies are built with a null module, so they carry only what their own
        // element states.
        XElem[] m = targetDependencies.elems("dependency");
        this.targetDependencies = new Dependency[m.length];
        for(int i=0; i<this.targetDependencies.length; ++i)        
          this.targetDependencies[i] = new Dependency(null, m[i]); 
      }
      else
      {
        // An empty array marks a resolved target with no dependencies, while null means
        // resolveManifest has not run yet.
        this.targetDependencies = new Dependency[0];
      }
      // Both flags default to true when the target manifest omits the attribute.
      this.targetIsInstallable = input.getb("installable", true);
      this.targetIsNre = input.getb("nre", true);
      zip.close();
    }
    catch(Exception e)
    {
      fatal("Cannot resolve manifest: " + resolvedJar, e);
    }
  }
  
  private final void resolveVersion(String bajaVersion, String vendor, String vendorVersion)
  {
    // check bajaVersion
    if (this.bajaVersion != null)
    {
      // The check fails when the target declares no bajaVersion, or when compareTo reports the
      // required version as greater than the target's.
      if (bajaVersion == null || this.bajaVersion.compareTo(bajaVersion) > 0)
        fatal("Unsatisified bajaVersion dependency on \"" + name + "\": " + 
              this.bajaVersion + " > " + bajaVersion);
    }
    
    // check vendor/vendorVersion
    if (this.vendor != null)
    {
      if (vendor == null || !this.vendor.equals(vendor)) 
        fatal("Unsatisified vendor dependency on \"" + name + "\": " + 
              this.vendor + " != " + vendor);
  
      // This is checked only inside the vendor branch, and the constructor ensures vendorVersion
      // is set whenever vendor is, so it is never null here.
      if (vendorVersion == null || this.vendorVersion.compareTo(vendorVersion) > 0)
        fatal("Unsatisified vendorVersion dependency on \"" + name + "\": " + 
              this.vendorVersion + " > " + vendorVersion);
    }    
  }
     
  
//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////
     
  public File getResolvedJar() { return resolvedJar; }
  
  public String toString() { return name + ' ' + vendorVersion; }
  
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public Dependency(Module module, XElem element)
  {
    this.module         = module;
    this.name           = element.get("name");
    this.bajaVersion    = Parser.getVersion(element, "bajaVersion");
    this.vendor         = element.get("vendor", null);
    this.vendorVersion  = Parser.getVersion(element, "vendorVersion");
    this.targetDependencies = null;
    this.test           = element.getb("test", false);
    // This rule lets resolveVersion compare vendorVersion without a null check whenever vendor is
    // present.
    if(vendor != null && vendorVersion == null)
    {
      throw new XException("Cannot specify dependency vendor without vendorVersion in build.xml at: " + module.moduleHome.getAbsolutePath(), element);
    }
  }

  /**
   * This dependency has no version or vendor constraints, so resolveVersion accepts any target for
   * it.
   */
  public Dependency(Module module, String name, boolean isTest)
  {
    this.module         = module;
    this.name           = name;
    this.bajaVersion    = null;
    this.vendor         = null;
    this.vendorVersion  = null;
    this.targetDependencies = null;        
    this.test           = isTest;
  }  
      
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
     
  public final Module module;
  public final String name;
  public final Version bajaVersion;
  public final String vendor;
  public final Version vendorVersion;  
  public final boolean test;

  /**
   * These three fields are filled in only by resolve(). Before that, targetDependencies is null
   * and both flags are false.
   */
  public Dependency[] targetDependencies;
  public boolean targetIsNre;
  public boolean targetIsInstallable;
  
  /**
   * Set by resolve(). It stays null until resolve() runs, and BuildClassLoader opens it as a
   * JarFile.
   */
  protected File resolvedJar;
  
}
