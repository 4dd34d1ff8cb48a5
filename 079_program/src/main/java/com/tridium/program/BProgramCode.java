/*
 * Holds a program's compiled code along with its read-only source text, user imports and checksum,
 * and turns that code into the implementation object the program runs. newProgramInstance returns
 * a new instance of the code, or a plain ProgramBase when there is no class file or loading fails.
 * When loading fails because a certificate is not trusted, a listener is registered on the user
 * trust store that stops and restarts the owning program whenever a certificate is added. A
 * successful load or stopped() unregisters that listener.
 */
package com.tridium.program;

import com.tridium.crypto.core.cert.CertificateNotTrustedException;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.CoreTrustStore;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.nre.security.SecurityInitializer;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "className",
    type = "String",
    defaultValue = "ProgramImpl",
    flags = Flags.READONLY,
    override = true
  ),
  @NiagaraProperty(
    name = "checksum",
    type = "int",
    defaultValue = "0",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "source",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "userDefinedImports",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  )
})
public class BProgramCode
  extends BCode
{
  /** Slot for the {@code className} property. */
  public static final Property className = newProperty(Flags.READONLY, "ProgramImpl",null);

  public int getChecksum() { return getInt(checksum); }
  public void setChecksum(int v) { setInt(checksum, v, null); }

  /** Slot for the {@code checksum} property. */
  public static final Property checksum = newProperty(Flags.READONLY, 0,null);

  //region Sources
  public String getSource() { return getString(source); }
  public void setSource(String v) { setString(source, v, null); }
  public static final Property source = newProperty(Flags.READONLY, "",null);

  public String getUserDefinedImports() { return getString(userDefinedImports); }
  public void setUserDefinedImports(String v) { setString(userDefinedImports, v, null); }
  public static final Property userDefinedImports = newProperty(Flags.READONLY, "",null);
  //endregion

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgramCode.class);
  //endregion

  public void stopped()
  {
    // Unregisters the reload listener so a stopped program is not restarted by a later certificate
    // addition.
    removeListener();
  }
  
  public final BProgram getProgram()
  {
    return (BProgram)getParent();
  }

  public ProgramBase newProgramInstance()
  {
    // An empty class file skips loading and leaves status and fault cause untouched.
    if (getClassFile().length() > 0)
    {
      getProgram();

      try
      {
        ProgramBase instance = (ProgramBase)newInstance();
        // Only a successful load resets status to ok, clears the fault cause and drops any pending
        // reload listener.
        setStatus(BStatus.ok);
        setFaultCause("");
        removeListener();
        return instance;
      }
      catch (Throwable e)
      {
        // an untrusted certificate: reload the program once a certificate is added
        Throwable cause = e.getCause();
        // Only the direct cause is checked; other failures are logged, and the fallback
        // ProgramBase is returned.
        if(cause instanceof CertificateNotTrustedException)
        {
          addListener();
        }
        log.log(Level.SEVERE, "Cannot load program code: " + toPathString(), e);
      }
    }
    return new ProgramBase();
  }
            
  private void addListener()
  {
    // Keeps at most one listener however many loads fail.
    if(listener!=null) return;
    listener = new ReloadProgramListener();
    // The trust-store lookup runs in a privileged block, and any exception there is swallowed, so
    // a failure to register never stops program loading.
    AccessController.doPrivileged((PrivilegedAction<?>) () ->
    {
      try
      {
        CoreCryptoManager ccm = CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
        ICoreTrustStore store = ccm.getUserTrustStore();
        if(store instanceof CoreTrustStore)
          ((CoreTrustStore)store).registerCertAddedListener(listener);
      }
      catch (Exception e)
      {
        // ignore
      }
      return null;
    });
  }

  private void removeListener()
  {
    if(listener==null) return;
    AccessController.doPrivileged((PrivilegedAction<?>) () ->
    {
      try
      {
        CoreCryptoManager ccm = CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
        ICoreTrustStore store = ccm.getUserTrustStore();
        if(store instanceof CoreTrustStore)
          ((CoreTrustStore)store).unregisterCertAddedListener(listener);
      }
      catch (Exception e)
      {
        // ignore
      }
      return null;
    });
    // Cleared after unregistering so that a later untrusted load can register a listener again.
    listener = null;
  }

  class ReloadProgramListener implements CoreTrustStore.CertificateAddedListener
  {
    @Override
    public void certificateAdded(X509Certificate cert)
    {
      // Any added certificate triggers the restart, not only the one that blocked loading.
      getProgram().stop();
      getProgram().start();
    }
  }
  
  private ReloadProgramListener listener;
}
