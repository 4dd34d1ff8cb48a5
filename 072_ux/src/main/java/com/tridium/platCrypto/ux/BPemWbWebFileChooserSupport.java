package com.tridium.platCrypto.ux;

import com.tridium.web.BIWbWebFileChooserExtSupport;

import java.io.File;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * BPemWbWebFileChooserSupport provides file chooser support for PEM files within Workbench.
 *
 */
@NiagaraType(
  agent=@AgentOn(
    types={ "platCrypto:PemFile" }
  )
)
@NiagaraSingleton
public final class BPemWbWebFileChooserSupport
  extends BSingleton
  implements BIWbWebFileChooserExtSupport
{

  // Describes the files this chooser filters on, taken from the platCrypto lexicon in the caller's
  // locale.
  @Override
  public String getFilterDescription(Context cx) { return lex.getText("cert.extension.info", cx); }

  // Points the chooser at the certificate directory, creating it on first use, so a failure to
  // create it throws from here.
  @Override
  public BOrd getDefaultDirectory() { return BOrd.make("file:/" + getCertsDirectoryPath()); }

//region Certificate Directory Handling


  private static String getCertsDirectoryPath()
  {
    // The path is cached after the first success; there is no locking, so two threads may both
    // initialize, which only repeats the same mkdirs.
    if (certsDirectoryPath == null)
    {
      initCertDirectory();
    }
    return certsDirectoryPath;
  }


  /**
   * Initialize the path to the directory used to store imported certificates,
   * creating the directory if needed.
   */
  private static void initCertDirectory()
  {

    File certificateHome = Sys.getNiagaraUserHome();
    // Applet homes sit two levels below the real user home; step up so applet and Workbench share
    // one certManagement directory.
    if (certificateHome.getPath().contains("n4applet"))
    {
      certificateHome = certificateHome.getParentFile().getParentFile();
    }

    // Create "certManagement" directory if it doesn't already exist
    certificateHome = new File(certificateHome, "certManagement");

    if (!certificateHome.exists())
    {
      // mkdirs also creates missing parents; on failure nothing is cached, so the next call tries
      // again.
      if (!certificateHome.mkdirs())
      {
        log.severe("CertsTable failed to create certificate directory");
        throw new BajaRuntimeException("CertsTable failed to create certificate directory");
      }
    }

    // Use forward slash as the separator character, even on Windows platforms.
    certsDirectoryPath = certificateHome.toString().replace("\\", "/");
  }

//endregion

//region Singleton

  public static final BPemWbWebFileChooserSupport INSTANCE = new BPemWbWebFileChooserSupport();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPemWbWebFileChooserSupport.class);

//endregion

  private static String certsDirectoryPath = null;
  // Shares the module-wide "platCrypto" logger with other classes of this module.
  private static final Logger log = Logger.getLogger("platCrypto");

  private static final LexiconModule lex = LexiconModule.make("platCrypto");
}
