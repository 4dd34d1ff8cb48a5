/*
 * Builds native Windows binaries for the win32 or win32_x64 target: the constructor chooses the
 * dist directory, library suffix, architecture and compiler and linker home macros, build skips
 * natives meant for the other architecture, and link runs the linker, wraps its manifest in an
 * assemblyIdentity and embeds it with mt for dlls and exes, optionally signs, then copies the
 * result into the bin tree. Each command line is resolved from a fresh copy of props filled with
 * step-specific keys. The signing password is read once, in the static initializer.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XParser;
import com.tridium.build.xml.XText;
import com.tridium.build.xml.XWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/**
 * Win32Command compiles native code
 */
public class Win32Command
  extends NativeCommand
{

  /**
   * Only win32 and win32_x64 set these fields; the %...% values are macro references, resolved
   * later when link appends nativeMacros to its props copy.
   */
  public Win32Command(Module module, String buildType)
  {
    super(module);
    this.buildTarget = buildType;

    if (buildType.equals("win32"))
    {
      nativeRelHome = new File(projectHome, "dist/x86-win32-jre/niagara");
      libSuffix = "libWin32";
      arch = "X86";
      nativeMacros.put("cc.home","%cc.home.x86%");
      nativeMacros.put("link.home","%link.home.x86%");
    }
    else if (buildType.equals("win32_x64"))
    {
      nativeRelHome = new File(projectHome, "dist/x64-win-jre/niagara");
      libSuffix = "libWin32_x64";
      arch = "X64";
      nativeMacros.put("cc.home","%cc.home.x64%");
      nativeMacros.put("link.home","%link.home.x64%");
    }
  }

  public static void execute(Module module, String buildType)
  {
    new Win32Command(module,buildType).execute();
  }

  public static void executeTest(Module module, String buildType)
  {
    if (!module.hasNativeTestContent()) return;
    new Win32Command(module,buildType).executeTest();
  }

  protected void build(Native n)
  {
    initOs(n);

    // initOs copies n.win32 into n.os, so a native without a win32 section has no target here and
    // is skipped.
    if (n.os == null)
    {
      log("Skipping [" + n.name + "] (no target)");
      return;
    }

    // A win32 section whose arch is x86 builds only on the X86 target and x64 only on X64; any
    // other arch value builds on both targets, leaving acceptUnit to filter units.
    if ((n.os.arch.equalsIgnoreCase("x86") && !arch.equals("X86") )
      || ( n.os.arch.equalsIgnoreCase("x64") && !arch.equals("X64") ))
    {
      return;
    }
    super.build(n);
  }

  protected void sign(Native n, File file)
    throws  KeyStoreException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            IOException,
            CertificateException,
            NoSuchAlgorithmException
  {


    // Needs a JKS keystore at signing/keystore with an entry under keystoreAlias; its key and
    // chain are re-stored as a PKCS12 file at signing/keystore.pfx for the sign command.
    log("  Sign ["+file+"]");

// load the keystore
    KeyStore ks = KeyStore.getInstance("jks", "SUN");
    FileInputStream fis = new FileInputStream(keystoreHome);
    ks.load(fis, keystorePass.toCharArray());
    fis.close();

// get the private key and cert-chain
    PrivateKey privateKey = (PrivateKey)ks.getKey(keystoreAlias, keystorePass.toCharArray());
    if(privateKey==null)
    {
      fatal("Error retrieving private key");
    }

    Certificate[] certChain =  ks.getCertificateChain(keystoreAlias);
    if(certChain==null)
    {
      fatal("Error retrieving certchain");
    }

//convert to a PKCS12 .pfx formatted keystore
    KeyStore pfxKs = KeyStore.getInstance("PKCS12", "SunJSSE");
    // Loading with null input creates an empty in-memory keystore; the entry is protected with the
    // same password as the source keystore.
    pfxKs.load(null,null);
    pfxKs.setKeyEntry(keystoreAlias,privateKey,keystorePass.toCharArray(),certChain);

    FileOutputStream fos = new FileOutputStream(pfxHome);
    pfxKs.store(fos,keystorePass.toCharArray());
    fos.close();

//sign the executable with the configured sign command
    String signCmd;
    // Working on a copy keeps the sign.* keys out of the shared props used by later link and mt
    // commands.
    MacroProperties p = props.copy();
    p.put("sign.target", file.toString());
    p.put("sign.privateKey",pfxHome.toString());
    p.put("sign.password",keystorePass);
    // The sign macro is resolved before the password is masked, so the executed command has the
    // real password and only the second, masked resolution reaches logCommand.
    signCmd = p.resolve("sign");

// log the command with the password masked
    p.put("sign.password", "********");
    String logCmd = p.resolve("sign");

    logCommand(logCmd, n, "sign");
    // Runs with moduleHome as working directory; any nonzero exit code is reported through fatal.
    int exitCode = Exec.execute(signCmd, module.moduleHome);
    if (exitCode != 0) fatal("Could not sign: " + file);
  }

  protected boolean acceptUnit(Native.Unit unit)
  {
    // A unit with no arch, or with *, belongs to both targets; otherwise it must match X86 or X64
    // ignoring case.
    if (unit.arch == null || unit.arch.equals("*")) return true;
    return unit.arch.equalsIgnoreCase(arch);
  }

  ///////////////////////////////////////////////////////////////
  // Link
  ///////////////////////////////////////////////////////////////

  protected void link(Native n)
  {
    // The output, e.g. foo.dll for a dll named foo, and its two manifests share one base name in
    // the module's lib directory: the linker writes .link.manifest and createManifest writes
    // .full.manifest.
    File libDir = toLib(n.module.moduleHome);
    File out = new File(libDir, getFnPrefix(n) + n.name + getExtension(n));
    File linkManifest = new File(libDir, getFnPrefix(n) + n.name + getExtension(n) + ".link.manifest");
    File fullManifest = new File(libDir, getFnPrefix(n) + n.name + getExtension(n) + ".full.manifest");

    log("  Link [" + out + "]");

    String linkOptions = getLinkOptions(n);

    // figure out libpaths
    StringBuffer libpath = new StringBuffer();
    // Core libraries come first, then the module's own lib, its src native tridium/win32 folder,
    // and the lib of each used native accepted for this architecture.
    if (buildTarget.equals("win32")) libpath.append(" %link.corelibs.x86%");
    else if (buildTarget.equals("win32_x64")) libpath.append(" %link.corelibs.x64%");

    appendLibpath(libpath, toLib(n.module.moduleHome));
    appendLibpath(libpath, new File(n.module.srcNative + sep + "tridium" + sep + "win32"));
    for(int i=0; i<n.uses.length; ++i)
    {
      Native.Uses unit = n.uses[i];
      if (!acceptUnit(unit)) continue;
      appendLibpath(libpath, toLib(unit.home));
    }

    // figure objects
    StringBuffer objects = new StringBuffer();
    // Objects from n.units and from the win32 section's own units are both passed to the linker.
    appendObjects(objects, n.units);
    appendObjects(objects, n.os.units);

    // construct macros
    MacroProperties p = props.copy();
    p.put("link.libpath", libpath.toString());
    p.put("link.options", linkOptions);
    p.put("link.objects", objects.toString());
    p.put("link.out", out.toString());
    p.put("link.manifest", linkManifest.toString());
    p.put("link.arch",arch);
    // Appending nativeMacros adds the per-architecture cc.home and link.home values the
    // constructor set.
    p.append(nativeMacros);

    // resolve linker command and execute
    String linkCmd = p.resolve("link");
    logCommand(linkCmd, n, "link");
    int exitCode = Exec.execute(linkCmd, module.moduleHome);
    if (exitCode != 0) fatal("Could not link: " + out);

    // manifest embedding
    if (n.type.equals("dll") || n.type.equals("exe"))
    {
      // Only dlls and exes go through manifest wrapping and mt embedding; cpl and other types skip
      // this step.
      createManifest(n, linkManifest, fullManifest);
      mt(n, out, fullManifest);
    }

    // signing
    boolean sign = Boolean.valueOf(n.os.props.getProperty("sign","false")).booleanValue();
    // Signing is opt-in per native through the sign property of its win32 section, defaulting to
    // false; any exception from sign reaches fatal with its message only.
    if (sign)
    {
      try
      {
        sign(n, out);
      }
      catch(Exception exc)
      {
        fatal(exc.getMessage());
      }
    }

    // copy to bin
    if (!n.copyToBin) return;

    File dstFile;
    // Test natives go to bin/tests and others to bin, under this target's dist directory.
    if (n.test)
    {
      dstFile = new File(getNativeRelHome(), "bin" + File.separator + "tests" + File.separator + out.getName());
    }
    else
    {
      dstFile = new File(getNativeRelHome(), "bin" + File.separator + out.getName());
    }

    Exec.copyFile(out, dstFile);
    copyFileMode(out, dstFile);

    // When this target is also Env.targetPlatform, the file is copied into Env.relBin too, keeping
    // the same bin versus tests split.
    if (buildTarget.equals(Env.targetPlatform))
    {
      if (n.test)
      {
        File relBinDstFile = new File(Env.relBin+File.separator+"tests"+File.separator+out.getName());
        Exec.copyFile(out, relBinDstFile);
        copyFileMode(out, relBinDstFile);
      }
      else
      {
        File relBinDstFile = new File(Env.relBin+File.separator+out.getName());
        Exec.copyFile(out, relBinDstFile);
        copyFileMode(out, relBinDstFile);
      }
    }
  }

  protected void createManifest(Native n, File link, File full)
  {
    // we create the ultimate manifest by taking the link manifest
    // and wrapping it in our own assemblyIdentity
    try
    {
      // parse link file into our XElem model
      XElem model = XParser.make(link).parse(true);

      // detach dependency
      XElem dep = model.elem("dependency");
      // The dependency element is detached here and re-added at the end, so it follows the new
      // assemblyIdentity, description and trustInfo elements.
      if (dep != null) model.removeContent(dep);

      // generate assemblyIdentity version string
      StringBuffer version = new StringBuffer();
      int max = Math.min(buildVersion.versions.length, 4);
      for(int i=0; i<max; ++i)
      {
        if (i > 0) version.append('.');
        version.append(String.valueOf(buildVersion.versions[i]));
      }
      for(int i=buildVersion.versions.length; i<4; ++i)
        version.append(".0");

      // build the assemblyIdentity
      XElem a = new XElem("assemblyIdentity");
      // processorArchitecture below maps X64 to amd64 and passes X86 through unchanged.
      a.addAttr("version", version.toString());
      //noinspection ConstantConditions
      a.addAttr("processorArchitecture", arch.equals("X64") ? "amd64" : arch);

      String assemblyName = n.os.props.getProperty("assemblyName");
      // assemblyName is required in the win32 properties; description and executionLevel below are
      // optional.
      if (assemblyName == null) fatal("required assemblyName attribute is missing");
      a.addAttr("name",  assemblyName);
      a.addAttr("type",  "win32");
      model.addContent(a);

      // Description.  This gets populated from the description
      // property at build time.
      String desc = n.os.props.getProperty("description");
      // A blank or whitespace-only description adds no element.
      if (desc != null && desc.trim().length() > 0)
      {
        XElem d = new XElem("description");
        d.addContent(new XText(desc));
        model.addContent(d);
      }

      // trustInfo with the requested execution level
      String executionLevel = n.os.props.getProperty("executionLevel");
      if (executionLevel != null)
      {
        // trustInfo uses the asmv3 namespace and its children reuse it through trustInfo.ns();
        // uiAccess is always written as false.
        XElem trustInfo = new XElem("asmv3", "urn:schemas-microsoft-com:asm.v3", "trustInfo");
        XElem security = new XElem(trustInfo.ns(), "security");
        XElem requestedPrivileges = new XElem(trustInfo.ns(), "requestedPrivileges");
        XElem requestedExecutionLevel = new XElem(trustInfo.ns(), "requestedExecutionLevel");
        requestedExecutionLevel.addAttr("level", executionLevel);
        requestedExecutionLevel.addAttr("uiAccess", "false");
        requestedPrivileges.addContent(requestedExecutionLevel);
        security.addContent(requestedPrivileges);
        trustInfo.addContent(security);
        model.addContent(trustInfo);
      }

      // re-attach dependency
      if (dep != null)
      {
        model.addContent(dep);
      }

      // write full manifest
      XWriter out = new XWriter(full);
      // The XML declaration is written by hand before the model, marked standalone.
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
      model.write(out);
      out.flush();
      out.close();
    }
    catch(Exception e)
    {
      // Any exception while parsing the link manifest or writing the full one goes to fatal with
      // the cause attached.
      fatal("Error creating manifest ", e);
    }
  }

  protected void mt(Native n, File out, File full)
  {
    try
    {
      // construct macro properties
      MacroProperties p = props.copy();

      p.put("mt.manifest", full.toString());

      // mt.out takes the form file;id, where id is 2 for a dll and 1 for an exe, the resource id
      // the manifest is embedded under, e.g. foo.dll;2.
      StringBuffer mtout = new StringBuffer(out.toString());
      mtout.append(';');
      if (n.type.equals("dll"))  mtout.append('2');
      else if (n.type.equals("exe"))  mtout.append('1');
      p.put("mt.out", mtout.toString());

      // resolve and execute
      String linkCmd = p.resolve("mt");
      logCommand(linkCmd, n, "mt");
      int exitCode = Exec.execute(linkCmd, module.moduleHome);
      if (exitCode != 0) fatal("Could not embed manifest in: " + out);
    }
    catch(Exception e)
    {
      fatal("Error embedding manifest into " + out, e);
    }
  }


  ///////////////////////////////////////////////////////////////
  // Hooks
  ///////////////////////////////////////////////////////////////

  /**
   * Win32 uses the 'win32' attributes of the
   * cc tag.
   */
  public void initOs(Native n)
  {
    n.os = n.win32;
  }

  /**
   * Return the library suffix for this target.
   */
  public String getLibSuffix()
  {
    return libSuffix;
  }

  /**
   * Return the directory under the build which
   * is the root installation directory for the
   * executable and dll libraries.
   */
  public File getNativeRelHome()
  {
    return nativeRelHome;
  }

  /**
   * Return the prefix to use for include path
   */
  public String getIncludeFlag()
  {
    return " /I ";
  }

  /**
   * Return the prefix to use for output file names.
   */
  public String getFnPrefix(Native n)
  {
    return "";
  }

  /**
   * Get the extension to use for executables and
   * shared libraries (.exe, .dll).
   */
  protected String getExtension(Native n)
  {
    // Types other than exe, dll and cpl get no extension.
    if (n.type.equals("exe")) return ".exe";
    if (n.type.equals("dll")) return ".dll";
    if (n.type.equals("cpl")) return ".cpl";
    return "";
  }

  /**
   * Return the link options.
   */
  public String getLinkOptions(Native n)
  {
    String linkOptions = super.getLinkOptions(n);
    if (n.type.equals("dll") || n.type.equals("cpl"))
    {
      // The check ignores case, so an existing /DLL in the options is not doubled; cpl files are
      // linked with /dll as well.
      if (linkOptions.toLowerCase().indexOf("/dll") < 0)
      {
        linkOptions += " /dll";
      }
    }
    return linkOptions;
  }

  /**
   * Append a configured libpath to the buffer
   * using the compiler specific syntax.
   */
  protected void appendLibpath(StringBuffer s, File libpath)
  {
    // Each entry carries its own leading space, so entries can be concatenated directly into the
    // link.libpath macro.
    s.append(" /LIBPATH:").append(libpath);
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  File libDir;

  /**
   * Signing inputs live under projectHome/signing: the JKS keystore, the generated pfx and a pwd
   * file.
   */
  static File keystoreHome = new File(projectHome, "signing/keystore");
  static File pfxHome      = new File(projectHome, "signing/keystore.pfx");

  static String keystoreAlias = "wbapplet";
  static String keystorePass;

  /**
   * Reads only the first line of signing/pwd as the password; any failure, such as a missing file,
   * leaves it as an empty string instead of failing class loading.
   */
  static
  {
    try
    {
      File pwd = new File(projectHome, "signing/pwd");
      FileReader fis = new FileReader(pwd);
      BufferedReader bis = new BufferedReader( fis );
      keystorePass = bis.readLine( );
      bis.close();
      fis.close();
    }
    catch(Exception e)
    {
      keystorePass = "";
    }
  }
}
