/*
 * Abstract base for a Niagara network of ACE devices that declares a poll scheduler and comm
 * config and exposes download and upload actions, each of which submits a background job and
 * returns that job's ord. Startup runs in stages. started() calls the subclass hook only when the
 * network is not in fatal fault. stationStarted() queues a license check of each device's embedded
 * app. serviceStarted() compares the "App" type in the subclass's kit catalog against BAceApp's
 * properties and a fixed table of action slot indices.
 */
package com.tridium.ace;

import com.tridium.ace.app.App;
import com.tridium.ace.component.BAceComponent;
import com.tridium.ace.datatypes.BAceDownloadParams;
import com.tridium.ace.datatypes.BAceReadFileParams;
import com.tridium.ace.json.JAppReader;
import com.tridium.ace.json.JComponent;
import com.tridium.ace.kit.AceSlot;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.kit.CatalogKit;
import com.tridium.ace.kit.KitRegistry;
import com.tridium.ace.program.BAceAppDownloadJob;
import com.tridium.ace.program.BAceReadFileJob;
import com.tridium.ace.sys.BAceApp;
import com.tridium.ace.util.LicenseUtil;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.datatypes.BCommConfig;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.util.CompUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BAceNetwork represents a network of ACE devices (controllers).
 */
@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(
    name = "pollScheduler",
    type = "BNPollScheduler",
    defaultValue = "new BNPollScheduler()"
  ),
  @NiagaraProperty(
    name = "commConfig",
    type = "BCommConfig",
    defaultValue = "new BCommConfig()"
  )
})
@NiagaraActions(
{
  @NiagaraAction(
    name = "downloadApp",
    parameterType = "BAceDownloadParams",
    defaultValue = "new BAceDownloadParams()",
    returnType = "BOrd",
    flags = 4
  ),
  @NiagaraAction(
    name = "uploadApp",
    parameterType = "BAceReadFileParams",
    defaultValue = "new BAceReadFileParams()",
    returnType = "BOrd",
    flags = 4
  )
})
public abstract class BAceNetwork
  extends BNNetwork
{

/*-
class BAceNetwork
{
properties
  pollScheduler: BNPollScheduler
  commConfig : BCommConfig
actions
  downloadApp( BAceDownloadParams ) : BOrd
  uploadApp( BAceReadFileParams ) : BOrd
}
-*/

//region Property "pollScheduler"

  /**
   * Slot for the {@code pollScheduler} property.
   * @see #getPollScheduler
   * @see #setPollScheduler
   */
  public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);

  /**
   * Get the {@code pollScheduler} property.
   * @see #pollScheduler
   */
  public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }

  /**
   * Set the {@code pollScheduler} property.
   * @see #pollScheduler
   */
  public void setPollScheduler(BNPollScheduler v) { set(pollScheduler, v, null); }

//endregion Property "pollScheduler"

//region Property "commConfig"

  /**
   * Slot for the {@code commConfig} property.
   * @see #getCommConfig
   * @see #setCommConfig
   */
  public static final Property commConfig = newProperty(0, new BCommConfig(), null);

  /**
   * Get the {@code commConfig} property.
   * @see #commConfig
   */
  public BCommConfig getCommConfig() { return (BCommConfig)get(commConfig); }

  /**
   * Set the {@code commConfig} property.
   * @see #commConfig
   */
  public void setCommConfig(BCommConfig v) { set(commConfig, v, null); }

//endregion Property "commConfig"

//region Action "downloadApp"

  /**
   * Slot for the {@code downloadApp} action.
   * @see #downloadApp(BAceDownloadParams parameter)
   */
  public static final Action downloadApp = newAction(4, new BAceDownloadParams(), null);

  /**
   * Invoke the {@code downloadApp} action.
   * @see #downloadApp
   */
  public BOrd downloadApp(BAceDownloadParams parameter) { 
    // Niagara routes this invocation to doDownloadApp, which queues a BAceAppDownloadJob; the
    // returned BOrd points at the job, not at a downloaded app.
    return (BOrd)invoke(downloadApp, parameter, null); 
  }

//endregion Action "downloadApp"

//region Action "uploadApp"

  /**
   * Slot for the {@code uploadApp} action.
   * @see #uploadApp(BAceReadFileParams parameter)
   */
  public static final Action uploadApp = newAction(4, new BAceReadFileParams(), null);

  /**
   * Invoke the {@code uploadApp} action.
   * @see #uploadApp
   */
  public BOrd uploadApp(BAceReadFileParams parameter) { 
    // Dispatches to doUploadApp, which submits a BAceReadFileJob and returns the job's ord.
    return (BOrd)invoke(uploadApp, parameter, null); 
  }

//endregion Action "uploadApp"

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAceNetwork.class);

//endregion Type

//region Networks Properties and Methods

  //////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////

  public static final String NETWORK_NAME = "AceNetwork";

  //////////////////////////////////////////////////////////////////
  // BINetwork methods
  //////////////////////////////////////////////////////////////////

  @Override
  public String getNetworkName()
  {
    return NETWORK_NAME;
  }

  @Override
  public Type getDeviceFolderType()
  {
    return BAceDeviceFolder.TYPE;
  }

  @Override
  public Type getDeviceType()
  {
    return BAceDevice.TYPE;
  }

  @Override
  public final Feature getLicenseFeature()
  {
    // Looks up the license feature by a fixed vendor and feature name; the method is final, so
    // every subclass reports the same feature.
    return Sys.getLicenseManager().getFeature("tridium", "ace");
  }

  //////////////////////////////////////////////////////////////////
  // BComponent
  //////////////////////////////////////////////////////////////////

  @Override
  public final void started()
    throws Exception
  {
    super.started();

    // A fatal fault found by super.started(), such as a licensing problem, stops the network here,
    // so the subclass hook aceNetworkStarted never runs.
    if (isFatalFault())
    {
      return;
    }

    aceNetworkStarted();
  }

  @Override
  public final void stationStarted()
      throws Exception
  {
    // Run the component count check asynchronously.
    postAsync(new Runnable()
    {
      @Override
      public void run()
      {
        // Runs on the async thread through postAsync, so decoding every device's app file does not
        // hold up station startup.
        checkAceComponentCount();
      }
    });
  }

  public final void checkAceComponentCount()
  {
    BAceDevice[] devs = CompUtil.getDescendants(this, BAceDevice.class);
    for (BAceDevice dev : devs)
    {
      // Devices with no readable "app.ace" (null result) are skipped and need no license check.
      byte[] appEmb = dev.implReadFile("app.ace");
      if (appEmb != null)
      {
        int compCnt = 0;
        try
        {
          JAppReader aceAppReader = new JAppReader(true);
          // decodeCatalog consumes its stream, so decode gets a fresh ByteArrayInputStream over
          // the same bytes to read from the start.
          Catalog catalog = aceAppReader.decodeCatalog(new ByteArrayInputStream(appEmb));
          App app = aceAppReader.decode(new ByteArrayInputStream(appEmb), catalog);
          Map<Integer, BAceComponent> aceComponents = new HashMap<Integer, BAceComponent>();
          // The component count comes from building the full BAceApp tree; the map filled here is
          // not read afterwards.
          BAceApp aceApp = aceAppReader.buildComponentTree(app, aceComponents, catalog);
          compCnt = aceApp.getComponentCnt();
        }
        catch (Exception e)
        {
          // Any decode failure logs at info level and returns, so devices later in the array are
          // not checked on this pass.
          log().info(LEX.getText("ace.invalidappbinfile"));
          return;
        }

        int limit = LicenseUtil.getComponentLimit();
        // Only a count strictly above the limit fails: with a limit of 100, an app of 100
        // components passes and one of 101 marks the network fatal.
        if (compCnt > limit )
        {
          // configFatal puts the whole network into fatal fault, and the return ends the scan at
          // the first device over the limit.
          configFatal(LEX.getText("ace.compCountIllegal", new Object[]{Integer.valueOf(limit)}));
          return;
        }
      }
    }
  }

  /**
   * Network started callback function.
   */
  public void aceNetworkStarted() throws Exception {}

  /**
   * Currently always returns {@code false}.
   *
   * @return {@code false}
   */
  protected boolean useAutoManager()
  {
       return false;
  }

  /**
   * Get the network's agent list.
   *
   * @param cx Context
   * @return AgentList
   */
  public final AgentList getAgents(Context cx)
  {
       AgentList list = super.getAgents(cx);
       // Removes the generic ndriver device manager view from the agents this network offers.
       list.remove("ndriver:NDeviceManager");

    return list;
  }

  @Override
  public void serviceStarted()
    throws Exception
  {
    super.serviceStarted();

    // The boolean result is not acted on; a mismatch only produces the severe log entries written
    // by checkAceAppSame.
    if (!checkAceAppSame())
    {
      // mismatches are logged by checkAceAppSame
    }
  }

//////////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////////

  public BOrd doDownloadApp(BAceDownloadParams params)
  {
    return new BAceAppDownloadJob(this, params).submit(null);
  }

  public BOrd doUploadApp(BAceReadFileParams params)
  {
    return new BAceReadFileJob(this, params).submit(null);
  }

  //////////////////////////////////////////////////////////////////
  // Support Methods
  //////////////////////////////////////////////////////////////////

  public abstract KitRegistry getNetworkKitRegistry();

  public boolean checkAceAppSame()
  {
    try {
      KitRegistry kr = this.getNetworkKitRegistry();
      // Any exception in the lookup chain, for example a null kit or a type that is not a
      // JComponent, is caught below and reported as false.
      CatalogKit ct = kr.get("core.sys");
      JComponent jc = (JComponent) ct.type("App");

      List<AceSlot> slots = jc.getSlots();

      BAceApp app = new BAceApp();
      int slotId = 0;
      int pId = 0;
      for (AceSlot slot : slots)
      {
        // Action slots are skipped here because checkAppActionsSame checks them against fixed
        // indices.
        boolean isAction = slot.getFacets().toFacets().getb("action", false);
        if(isAction)
          continue;
        String propName = slot.getName();
        Property prop = app.getProperty(propName);
        slotId = slot.getSlotId();
        if (prop == null)
        {
          log().severe("BAceApp missing property:" + propName);
          return false;
        }

        // A property without a pId facet yields -1, which never equals a catalog slot id of zero
        // or above. For example, catalog slot 5 against a missing facet gives 5 != -1, and the
        // check returns false.
        pId = prop.getFacets().geti("pId", -1);
        if(slotId != pId)
        {
          log().severe("BAceApp missing property:" + propName + ":" + slotId);
          return false;
        }
      }
      return checkAppActionsSame(jc);
    }catch(Exception e){return false;}
  }

  private boolean checkAppActionsSame(JComponent jc){
    // actions and appSlotId are parallel arrays: index i pairs an action name with the catalog
    // slot index it must have, so "save" must sit at 29 and "scanOnce" at 35.
    String[] actions = new String[]{ "save", "quit", "restart", "reboot" ,"pause", "resume", "scanOnce"};
    int[] appSlotId = new int[]{ 29, 30, 31, 32, 33, 34, 35 };
    for (int i = 0; i < actions.length; i++) {
      Integer slotIdx = jc.getSlotIndex(actions[i]);
      // getSlotIndex returns null when the catalog type has no such slot, which fails the check
      // before the index comparison.
      if (slotIdx == null) {
        log().severe("App missing action:" + actions[i]);
        return false;
      }
      if (slotIdx.intValue() != appSlotId[i]) {
        log().severe("App action mismatch:" + actions[i] + " catalog id=" + slotIdx + " App id=" + appSlotId[i]);
        return false;
      }
    }
    return true;
  }

  public NComm ncomm()
  {
    // The communication stack belongs to the commConfig property, so replacing commConfig changes
    // what this method returns.
    return getCommConfig().comm();
  }


  public BAceDevice getDevice(BAddress ad)
  {
      // This base implementation finds no device for any address.
      return null;
  }

  //endregion Networks Properties and Methods

//////////////////////////////////////////////////////////////////
  // Members
  //////////////////////////////////////////////////////////////////
  public static Logger COV_LOG = Logger.getLogger("AceCov");
  public static Logger RD_WR_LOG = Logger.getLogger("AceRdWr");

  // Supplies the text for the "ace.invalidappbinfile" and "ace.compCountIllegal" messages used by
  // the component-count check.
  public static Lexicon LEX = Lexicon.make(BAceNetwork.class);

}
