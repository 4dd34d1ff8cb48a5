/*
 * Mirrors the local installable registry as a tree: one BInstallableSummary child per installable
 * name, each holding a spec for every version. On service start, a background thread clears the
 * children, registers each installable the registry reports, sets loaded, and then subscribes as a
 * registry listener, so later registrations arrive through the same installableRegistered method.
 * That method is synchronized, so the import thread and listener callbacks cannot interleave their
 * look-up-then-add on one name. The class also resolves a BIFile to an installable, either
 * directly for local files or through a provisioning channel on this component's fox session, and
 * recognises standalone "clean" distributions.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.install.BVersion;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BInstallableSpec;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.provisioningNiagara.BNiagaraProvisioningChannel;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "loaded",
  type = "boolean",
  defaultValue = "false",
  flags = Flags.HIDDEN|Flags.READONLY|Flags.TRANSIENT
)
public class BSoftwareContainer extends BComponent
  implements LocalInstallableRegistry.RegistryListener
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  //region Property "loaded"

  public static final Property loaded = newProperty(Flags.HIDDEN|Flags.READONLY|Flags.TRANSIENT, false, null);

  /**
   * Stays false until the import thread finishes its scan, and stays false if the scan throws.
   */
  public boolean getLoaded() { return getBoolean(loaded); }
  public void setLoaded(boolean v) { setBoolean(loaded, v, null); }

  //endregion

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

/*
+ ------------------------------------------------------------------------------------------------
  Auto-generated code:
  ------------------------------------------------------------------------------------------------
*/

//region <editor-fold desc="Type">
/*@ <type> @*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.provisioningNiagara.software.BSoftwareContainer(3392524338)1.0$ @*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSoftwareContainer.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/*@ </type> @*/
//endregion </editor-fold>

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public synchronized void installableRegistered(BInstallable inst)
  {
    try
    {
      BInstallableSummary summary = getInstallableSummary(inst.getInstallableName());

      if (summary == null)
      {
        // The slot name is the escaped installable name, the same escaping getInstallableSummary
        // uses. Read-only and transient flags keep the summary from being edited or saved.
        add(SlotPath.escape(inst.getInstallableName()), new BInstallableSummary(inst), Flags.READONLY|Flags.TRANSIENT);
      }
      else
      {
        // A type mismatch under an existing name throws IllegalArgumentException from
        // addInstallable, which is caught below.
        summary.addInstallable(inst);
      }
    }
    catch(RuntimeException re)
    {
      // Any RuntimeException is logged and swallowed, so one bad installable does not stop the
      // import loop or a listener callback.
      Logger.getLogger("provisioningNiagara").log(Level.SEVERE, "Installable registration failed for " + inst.getLocalInstallableFile(), re);
    }
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent.getType().is(BProvisioningNiagaraNetworkExt.TYPE);
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    return child.getType().is(BInstallableSummary.TYPE);
  }

  @Override
  public void serviceStarted()
  {
    // Each call starts a new thread and returns at once without waiting for the scan.
    new Import().start();
  }

  private class Import extends Thread
  {
    @Override
    public void run()
    {
      try
      {
        // Removes every existing child first, so the tree is rebuilt entirely from the registry's
        // current contents.
        removeAll();
        try (IterableCursor<BInstallable> installables = LocalInstallableRegistry.getInstance().getInstallables(false, null))
        {
          while (installables.next())
          {
            installableRegistered(installables.get());
          }
          setLoaded(true);
          // Registered only after the scan completes and loaded is set; from then on, new
          // installables reach installableRegistered as callbacks.
          LocalInstallableRegistry.getInstance().addListener(BSoftwareContainer.this);
        }
      }
      catch(Exception e)
      {
        Logger.getLogger("provisioningNiagara").log(Level.SEVERE, "Software registry scan failed", e);
      }
    }
  }

////////////////////////////////////////////////////////////////
// BINavContainer
////////////////////////////////////////////////////////////////

  @Override
  public BINavNode[] getNavChildren()
  {
    // Arrays.asList gives a fixed-size list, which can still be sorted in place. Children end up
    // ordered by nav name.
    List<BINavNode> result = Arrays.asList(super.getNavChildren());
    result.sort(Comparator.comparing(BINavNode::getNavName));
    return result.toArray(new BINavNode[0]);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  public BProvisioningNiagaraNetworkExt getNetworkExt()
  {
    // The cast relies on isParentLegal, which restricts the parent to
    // BProvisioningNiagaraNetworkExt.
    return (BProvisioningNiagaraNetworkExt) getParent();
  }

  public BInstallableSummary getInstallableSummary(String installableName)
  {
    return (BInstallableSummary)get(SlotPath.escape(installableName));
  }

  public BInstallableSpec getInstallableSpec(String installableName, BVersion version)
  {
    BInstallableSummary summary = getInstallableSummary(installableName);

    // Null when the name has no summary, and null from the summary when that version is missing.
    return (summary == null) ? null : summary.getInstallableSpec(version);
  }

  public BInstallable getInstallable(BIFile file)
    throws Exception
  {
    if (file == null)
    {
      return null;
    }
    else if (file.getStore() instanceof BLocalFileStore)
    {
      // Files in a local store are turned into an installable directly.
      return BInstallable.make(file);
    }
    else if (file.getFileSpace().getSession().equals(getSession()))
    {
      // A remote file on this component's own session is looked up by path through the
      // connection's "niagaraProv" channel; the cast requires the session to be a BFoxSession.
      BFoxSession session = (BFoxSession) getSession();
      BNiagaraProvisioningChannel channel = (BNiagaraProvisioningChannel) session.getConnection().getChannels().get("niagaraProv", BNiagaraProvisioningChannel.TYPE);
      return channel.getInstallableByPath(file.getFilePath());
    }

    // Files on any other session resolve to null.
    return null;
  }

  private static final BIcon icon = BIcon.make("module://provisioningNiagara/icons/software.png");

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  public static final String DIST_DIR = "!cleanDist";

  /**
   * True only for a standalone BDistribution whose name ends in "clean" or "clean.dist". For
   * example, "xclean" returns true and "xclean.zip" returns false.
   */
  public static boolean isCleanDistFile(BInstallable installable)
  {
    // Must be a standalone BDistribution
    if (!(installable instanceof BDistribution)) return false;
    if (!((BDistribution)installable).getIsStandalone()) return false;

    // Is it named as a clean distribution?
    String distName = installable.getInstallableName();
    if (distName != null && (distName.endsWith("clean") || distName.endsWith("clean.dist")))
    {
      return true;
    }

    return false;
  }
}
