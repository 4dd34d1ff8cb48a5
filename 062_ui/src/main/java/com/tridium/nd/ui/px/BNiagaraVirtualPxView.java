package com.tridium.nd.ui.px;

import com.tridium.agent.BILoadablePxView;
import com.tridium.fox.sys.BIFoxProxySpace;
import com.tridium.fox.sys.file.BFileChannel;
import com.tridium.fox.sys.file.BFoxFileSpace;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.file.BNiagaraFileImport;
import com.tridium.nd.util.BSimpleMap;
import com.tridium.nd.virtual.BNiagaraVirtualNetworkExt;
import com.tridium.nv.BINiagaraVirtualPropertySubstitute;
import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BNiagaraVirtualGateway;
import com.tridium.nv.NiagaraVirtualUtil;
import com.tridium.nv.comps.BNiagaraVirtualGatewayComponent;
import com.tridium.nv.comps.BNiagaraVirtualStation;
import com.tridium.query.BSingleScheme;
import com.tridium.sys.station.BStationScheme;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BPxView;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.history.BHistoryId;
import javax.baja.history.HistoryQuery;
import javax.baja.naming.BModuleScheme;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.RegistryException;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.virtual.VirtualPath;

/**
 * BNiagaraVirtualPxView represents the .Px file imported from e.g. N4 station
 */
@NiagaraType(
        agent = @AgentOn( types = { "baja:PxView" } )
)
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "icon",
                        type = "BIcon",
                        defaultValue = "BIcon.std(\"views/view.png\")",
                        flags = Flags.READONLY,
                        override = true
                ),
                @NiagaraProperty(
                        name = "requiredPermissions",
                        type = "BPermissions",
                        defaultValue = "BPermissions.operatorRead",
                        flags = Flags.READONLY,
                        override = true
                ),
                @NiagaraProperty(
                        name = "media",
                        type = "BTypeSpec",
                        defaultValue = "BTypeSpec.make(\"workbench:WbPxMedia\")",
                        flags = Flags.READONLY,
                        facets = @Facet( name = "BFacets.TARGET_TYPE", value = "BString.make(\"bajaui:PxMedia\")" ),
                        override = true
                ),
                @NiagaraProperty(
                        name = "pxFile",
                        type = "BOrd",
                        defaultValue = "BOrd.NULL",
                        flags = Flags.READONLY,
                        facets = @Facet( name = "BFacets.TARGET_TYPE", value = "BString.make(\"file:PxFile\")" ),
                        override = true
                )
        }
)
public final class BNiagaraVirtualPxView
        extends BAbstractSubstitutePxView
        implements BINiagaraVirtualPropertySubstitute, BILoadablePxView
{
  public static final Property icon = newProperty(Flags.READONLY, BIcon.std("views/view.png"), null);

  public static final Property requiredPermissions = newProperty(Flags.READONLY, BPermissions.operatorRead, null);

  public static final Property media = newProperty(Flags.READONLY, BTypeSpec.make("workbench:WbPxMedia"),
    BFacets.make(BFacets.TARGET_TYPE, BString.make("bajaui:PxMedia")));

  public static final Property pxFile = newProperty(Flags.READONLY, BOrd.NULL,
    BFacets.make(BFacets.TARGET_TYPE, BString.make("file:PxFile")));

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BNiagaraVirtualPxView.class);

  /** Do nothing, since this substitute has no local management properties */
  @Override
  public BFacets nvFilterFacets(BFacets facets)
  {
    return facets;
  }

  /**
   * Nv update attempt to read/pull from a given source object
   */
  @Override
  public void nvRead(BNiagaraVirtualComponent vParent, BValue val, Context ignored)
  {
    if (val instanceof BPxView)
    {
      BPxView view = (BPxView) val;
      setPxFile(view.getPxFile());
      setRequiredPermissions(view.getRequiredPermissions());
      setMedia(view.getMedia());
      setIcon(view.getIcon());
    }
  }

  /**
   * Nv update attempt to write/push local value to source object
   */
  @Override
  public BValue nvWrite(BNiagaraVirtualComponent vParent)
  {
    // Returning null means the source is never written back to.
    return null;  // no write push occurs with this impl
  }

  /**
   * Check to determine if the Px View should be reprocessed for Ords when
   * it is or may be stale.
   * 
   * @param tim the last modified timestamp of the containing virtual component
   * which can be use to determine if this px view is stale.
   * 
   * @return <code>true</code> if we need to re-read and process the px view
   * for ORDs; otherwise <code>false</code>.
   */
  public boolean isPxViewModified(BAbsTime tim)
  {
    BComponent base = getParentComponent();
    if (base instanceof BNiagaraVirtualComponent == false)
    {
      return false;
    }
    
    BNiagaraVirtualComponent vcomp = (BNiagaraVirtualComponent)base;
    
    // A component that is not running is always reported as modified.
    if (vcomp.isRunning() == false)
    {
      return true;
    }
    
    BNiagaraNetwork drivers = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    if (drivers.getVirtualPolicies().getImportVirtualPxFilesOnDemand() == false)
    {
      return false;
    }
    
    if (asyncLoadInProgress.get())
    {
      // we're modified because we're asynchronously loading files right now
      return true;
    }
    
    VirtualRoutingInfo virtualInfo = getVirtualRoutingInfo(drivers, vcomp);
    String targetStationName = virtualInfo.targetStationName;
    
    BOrd localFileOrd = convertRemoteToLocalFileOrd(targetStationName, getPxFile(), false, null);
    boolean needsReload = true;
    try
    {
      // If the px file cannot be loaded then it's modified meaning
      // that the local file import component needs to run...
      BIFile file = (BIFile)localFileOrd.get(base);
      // A missing local copy, or one that cannot be resolved, counts as modified so that the
      // import runs again.
      needsReload = file == null;
    }
    catch (Exception e)
    {
    }

    // The view is also stale when the component changed after the last reload.
    return needsReload || tim.isAfter(lastReload);
  }

  /**
   * Reload / reprocess the px view asynchronously on the network's workers.
   */
  public void reloadPxView()
  {
    BComponent base = getParentComponent();
    if (base instanceof BNiagaraVirtualComponent == false)
    {
      return;
    }
    
    BNiagaraVirtualComponent vcomp = (BNiagaraVirtualComponent)base;
    
    if (vcomp.isRunning() == false)
    {
      return;
    }
    
    BNiagaraNetwork drivers = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    if (drivers.getVirtualPolicies().getImportVirtualPxFilesOnDemand() == false)
    {
      return;
    }
    
    // getAndSet makes sure only one asynchronous reload is queued at a time; the flag is cleared
    // when the task ends or when queueing it fails.
    if (asyncLoadInProgress.getAndSet(true) != true)
    {
      try
      {
        drivers.getWorkers().process(new Runnable()
        {
          public void run()
          {
            try
            {
              reload();
            }
            finally
            {
              asyncLoadInProgress.set(false);
            }
          }
        });
      }
      catch (Throwable t)
      {
        // ignore: treat as failure and try again later
        lastReload = BAbsTime.now();
        asyncLoadInProgress.set(false);
      }
    }
  }

  /**
   * If <code>true</code> it's likely that isPxViewModified() will return <code>true</code>
   * because of an async reload using reloadPxView()
   */
  public boolean isPxViewLoading()
  {
    return asyncLoadInProgress.get();
  }

  /**
   * Translate the remote ORDs found in the px content into local virtual form
   * and let the base class apply the resulting substitutions.
   *
   * @param parsedOrdMap Pre-parsed Ord correspondence map
   * @param comp the new root of the root of the px file
   * @param base The base object for virtual network lookups
   * @param ncx the context to use for ord resolution
   * @throws Exception on ord resolution failure
   */
  protected void process(BSimpleMap parsedOrdMap, BComplex comp, BObject base, Context ncx)
    throws Exception
  {
    if (base instanceof BNiagaraVirtualComponent == false)
    {
      return;
    }
    
    BNiagaraVirtualComponent vcomp = (BNiagaraVirtualComponent)base;
    
    BNiagaraNetwork drivers = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    
    VirtualRoutingInfo virtualInfo = getVirtualRoutingInfo(drivers, vcomp);
    String targetStationName = virtualInfo.targetStationName;

    // Non-null routing means a routed target, which makes the visitor produce relative virtual
    // ORDs.
    PxOrdVisitor visitor = new PxOrdVisitor(this, virtualInfo.virtualSpaceBaseOrd, targetStationName, vcomp, virtualInfo.routeToStation != null);

    // collect the ORD translations of the px content into the visitor
    processPx(comp, BFileSystem.INSTANCE, targetStationName, visitor, BSimpleMap.DEFAULT, ncx);

    // Only translations the visitor recorded are applied; the default map given to processPx is
    // not used here.
    super.process(BSimpleMap.make(visitor.getOrdMap()), comp, base, ncx);
  }

  ////////////////////////////////////////////////////////////////
  // BAbstractSubstitutePxView
  ////////////////////////////////////////////////////////////////

  @Override
  protected Optional<BIFile> loadFile(BOrd remoteFileOrd, BObject base, boolean media, Context ncx)
  {
    // Only loading the main px file clears the cached SystemDb availability; loading media files
    // keeps it.
    if (getPxFile().equals(remoteFileOrd))
    {
      // reset flag in case the user has installed/uninstalled modules from the station
      sysDbAvailable = null;
    }
    
    updateReloadAction(getParentComponent());
    
    if (base instanceof BNiagaraVirtualComponent)
    {
      BNiagaraNetwork drivers = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
      if (drivers.getVirtualPolicies().getImportVirtualPxFilesOnDemand() == false)
      {
        throw new UnresolvedException("Virtual PxView support is disabled");
      }
      
      BNiagaraVirtualComponent vcomp = (BNiagaraVirtualComponent)base;

      VirtualRoutingInfo virtualInfo = getVirtualRoutingInfo(drivers, vcomp);
      String targetStationName = virtualInfo.targetStationName;

      BOrd localFileOrd = convertRemoteToLocalFileOrd(targetStationName, remoteFileOrd, media, ncx);
      try
      {
        // not necessary to resolve the file. if its in the file
        // system then its assumed to have been imported by this
        // module at some earlier time and will have Px resolve paths
        // that have been processed.
        BIFile file = (BIFile)localFileOrd.get(base);
        // Any failure while resolving the local copy falls back to importing it from the remote
        // station.
        return Optional.of(file);
      }
      catch (Exception e)        
      {
        return loadRemoteFile(remoteFileOrd, vcomp, media, false);
      }
    }
    else
    {
      return Optional.empty();
    }
  }

  /**
   * Reload / reprocess the px view
   */
  public void reload()
  {
    try
    {
      loadRemoteFile(getPxFile(), (BNiagaraVirtualComponent)getParentComponent(), false, true);
    }
    catch (Exception e)
    {
      getLogger().log(Level.FINE, "Could not reload remote px file", e);
      return;
    }
    finally
    {
      // lastReload is set even on failure, so isPxViewModified will not keep requesting a reload
      // for components modified before this attempt.
      lastReload = BAbsTime.now();
    }
  }

  @SuppressWarnings("resource")
  private Optional<BIFile> loadRemoteFile(BOrd remoteFileOrd, BNiagaraVirtualComponent vcomp, boolean media, boolean forceReimport)
  {
    if (remoteFileOrd == null || remoteFileOrd.isNull())
    {
      return Optional.empty();
    }

    BNiagaraNetwork drivers = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    if (drivers.getVirtualPolicies().getImportVirtualPxFilesOnDemand() == false)
    {
      throw new UnresolvedException("Virtual PxView support is disabled");
    }
    
    VirtualRoutingInfo virtualInfo = getVirtualRoutingInfo(drivers, vcomp);
    String targetStationName = virtualInfo.targetStationName;
    BNiagaraStation niagaraStation = virtualInfo.firstNiagaraStationAlongRoute;
    
    BOrd localFileOrd = convertRemoteToLocalFileOrd(targetStationName, remoteFileOrd, media, null);

    // The interest key is the component's nav ord plus the file ORD, so engage and disengage
    // always pair up for the same request; disengage runs in finally even when the import fails.
    String interest = vcomp.getNavOrd().toString()+remoteFileOrd.toString();
    try
    {
      // preprocess Px <resolve path="..."/> tags, then
      // use a BFileImport component to import it locally to the
      // designated location.
      OrdQuery[] queries = remoteFileOrd.parse();
      // Module files are read directly, since they exist in installed modules and need no import.
      if (queries.length > 0 && BModuleScheme.INSTANCE.getId().equals(queries[0].getScheme()))
      {
        // the remote file ord refers to an installed module
        return Optional.of((BIFile)remoteFileOrd.get(vcomp));
      }

      // attempt to connect to the station in case the connection had
      // been disengaged. This engage will have no effect otherwise.
      niagaraStation.engageNoRetry(interest);

      BFileChannel fileChannel = niagaraStation.getClientConnection().getChannels().getFileChannel();
      if (fileChannel != null)
      {
        boolean isReachableStation = virtualInfo.routeToStation != null;
        // Routed targets pass the station chain to the fox file space so that the file is read
        // from the final station, not the first hop.
        String[] rrStations = isReachableStation ? virtualInfo.routeToStation.toArray(EMPTY_STRING_ARRAY) : null;
        BFoxFileSpace spaceToLoadFrom = new BFoxFileSpace(fileChannel, rrStations);

        // Get the remote FilePath
        FilePath filePath = (FilePath)queries[queries.length - 1];
        // Find the remote file.
        BIFileStore ifileToLoadFrom = spaceToLoadFrom.findStore(filePath);
        if (ifileToLoadFrom == null)
        {
          // the remote side couldn't find the file.
          throw new BajaRuntimeException("Could not find remote file: " + filePath);
        }
        PxDecoder decoder = new PxDecoder(remoteFileOrd, new BufferedInputStream(ifileToLoadFrom.getInputStream()));

        BWidget baseWidget = decoder.decodeDocument();
        // The decoded widget is walked only to collect file ORDs for the import; the file content
        // on disk comes from the import component itself.
        decoder.close();

        PxOrdVisitor visitor = new PxOrdVisitor(this, virtualInfo.virtualSpaceBaseOrd, targetStationName, vcomp, isReachableStation);

        // Use the remote file space to process this file
        processPx(baseWidget, spaceToLoadFrom, targetStationName, visitor, BSimpleMap.DEFAULT, null);

        // The px file itself is added to the mapping so that the same import brings it in along
        // with its referenced media files.
        visitor.getOrdFileMap().put(localFileOrd, remoteFileOrd);
        BSimpleMap fileImportMap = BSimpleMap.make(visitor.getOrdFileMap());

        // Find a name for the BNiagaraFileImport component
        String fileImportName = "niagaraVirtualPx_";
        if (isReachableStation)
        {
          // The station name is part of the import name only for routed targets, which keeps files
          // from different stations on the same first hop apart.
          fileImportName = fileImportName + targetStationName + '_' + fileOrdToPathString(null, remoteFileOrd);
        }
        else
        {
          fileImportName = fileImportName + fileOrdToPathString(null, remoteFileOrd);
        }
        if (!SlotPath.isValidName(fileImportName))
        {
          // escape any invalid characters...
          fileImportName = SlotPath.escape(fileImportName);
        }

        // Find/create/configure the BFileImport
        BNiagaraFileImport fileImport = (BNiagaraFileImport)NiagaraVirtualUtil.findInstance(niagaraStation.getFiles(), fileImportName, BNiagaraFileImport.TYPE);

        BNiagaraVirtualNetworkExt virtualPolicies = drivers.getVirtualPolicies();
        
        // Configure it
        fileImport.set(BNiagaraFileImport.fileOverwritePolicy, virtualPolicies.getPxFileImportOverwritePolicy());
        fileImport.getExecutionTime().set(BTimeTrigger.triggerMode, virtualPolicies.getPxFileImportExecutionTime());
        fileImport.set(BNiagaraFileImport.files, fileImportMap);
        
        if (isReachableStation)
        {
          // include the route to target station in the file import
          fileImport.setRouteToStation(String.join(";", virtualInfo.routeToStation));
        }

        // Add the file import if it is new, then run it so that the files get imported
        if (niagaraStation.getFiles().get(fileImportName) == null)
        {
          niagaraStation.getFiles().add(fileImportName, fileImport);
        }
        if (forceReimport)
        {
          // a reload forces a full reimport
          fileImport.forceFullExecute();
        }
        else
        {
          fileImport.doExecute();
        }

        // Here we use the local ord to get the file
        return Optional.of((BIFile)localFileOrd.get(vcomp));
      }
    }
    catch (Throwable t)
    {
      getLogger().log(Level.FINE, "Could not load remote px file for " + vcomp.getNavOrd(), t);
    }
    finally
    {
      if (niagaraStation != null)
      {
        niagaraStation.disengage(interest);
      }
    }
    
    return Optional.empty();
  }

  private static void updateReloadAction(BComponent vcomp)
  {
    try
    {
      BNiagaraNetwork drivers = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
  
      boolean add = drivers.getVirtualPolicies().getImportVirtualPxFilesOnDemand();
      // Slot flags 128 are passed as a raw value. The action is added while on-demand import is
      // enabled and removed again when it is disabled; any error is only logged so that loading
      // the file still goes on.
      BValue val = vcomp.get("reloadNiagaraVirtualPxViews");
  
      if (add == false && (val instanceof BReloadVirtualPxAction))
      {
        vcomp.remove("reloadNiagaraVirtualPxViews");
      }
      else if (add && val == null)
      {
        // main reload action
        BReloadVirtualPxAction action = new BReloadVirtualPxAction();
        Property prop = vcomp.add("reloadNiagaraVirtualPxViews", action, 128);
        BFormat displayName = BFormat.make(BFormat.getLexiconPattern("niagaraDriver", "virtual.reloadPx.action.displayName", null));
        vcomp.setDisplayName(prop, displayName, null);
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.FINE, "Error during updateReloadAction", e);
    }
  }

  // Strips the "^" and "!" markers and leading slashes so the remote path can be appended under a
  // local directory; the station name, when given, is put in front as a subfolder.
  private static String fileOrdToPathString(String targetStationName, BOrd remoteFileOrd)
  {
    OrdQuery[] queries = remoteFileOrd.parse();
    FilePath filePath = (FilePath)queries[queries.length - 1];
    String pathStr = filePath.getBody();
    if (pathStr.startsWith("^"))
    {
      // Strip off station marker...
      pathStr = pathStr.substring(1, pathStr.length());
    }
    if (pathStr.startsWith("!"))
    {
      // Strip off file space marker...
      pathStr = pathStr.substring(1, pathStr.length());
    }
    while (pathStr.startsWith("/"))
    {
      // strip off prefix slashes
      pathStr = pathStr.substring(1, pathStr.length());
    }
    
    if (targetStationName != null)
    {
      if (pathStr.length() > 0)
      {
        pathStr = "/" + targetStationName + "/" + pathStr;
      }
      else
      {
        pathStr = "/" + targetStationName;
      }
    }
    return pathStr;
  }

  // Module ORDs are returned unchanged because they resolve locally. Other ORDs map to the
  // configured px or media directory plus "/station/path", e.g. a px directory "^px/virtual" and
  // "file:^a/b.px" on station S give "^px/virtual/S/a/b.px".
  private static BOrd convertRemoteToLocalFileOrd(String targetStationName, BOrd remoteFileOrd, boolean media, Context ncx)
  {
    OrdQuery[] queries = remoteFileOrd.relativizeToSession().parse();
    if (queries.length > 0 && BModuleScheme.INSTANCE.getId().equals(queries[0].getScheme()))
    {
      return remoteFileOrd;
    }

    BNiagaraNetwork drivers = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    
    BNiagaraVirtualNetworkExt virtualPolicies = drivers.getVirtualPolicies();
    
    BOrd pxLocalDir = media ? virtualPolicies.getVirtualPxFileMediaDirectory() :
      virtualPolicies.getVirtualPxFileDirectory();

    queries = pxLocalDir.parse();
    FilePath filePath = (FilePath)queries[queries.length - 1];
    String pathStr = filePath.getBody() + fileOrdToPathString(targetStationName, remoteFileOrd);
    filePath = new FilePath(pathStr);
    // The read permission is only checked when a context is given; the internal callers pass null.
    if (ncx != null)
    {
      BFileSystem.INSTANCE.checkReadPermission(filePath, ncx);
    }
    return BOrd.make(filePath);
  }

  private static VirtualRoutingInfo getVirtualRoutingInfo(BNiagaraNetwork drivers, BNiagaraVirtualComponent vcomp)
  {
    // The route is found by walking up the parents: each virtual gateway whose parent is a virtual
    // station adds that station's name to the front of the list. The innermost one becomes the
    // target and supplies the virtual space base. For example, gateway(S1) > vstation B > gateway
    // > vstation C > vcomp gives the target C and the route [S1, B, C].
    BNiagaraVirtualGateway gateway = vcomp.getNiagaraVirtualGateway();
    String targetStationName = gateway.getStationAdapter().getStationName();
    BNiagaraStation niagaraStation = (BNiagaraStation)drivers.getNiagaraStation(targetStationName);
    BOrd virtualSpaceBaseOrd = null;
    List<String> routeToStation = null;

    // for virtual networks that are linked, we must search up hierarchy
    // to find the dst station and route to that station.
    String firstNiagaraStationName = targetStationName;
    BNiagaraStation firstNiagaraStationAlongRoute = niagaraStation;

    BComplex nxt = vcomp.getParent();
    while (nxt != null)
    {
      if (nxt instanceof BNiagaraVirtualGatewayComponent)
      {
        nxt = nxt.getParent();
        if (nxt instanceof BNiagaraVirtualStation)
        {
          BNiagaraVirtualStation vstation = (BNiagaraVirtualStation)nxt;
          String virtualStationName = vstation.getStationName();
          if (routeToStation == null)
          {
            // use the deepest/inner-most station name
            routeToStation = new ArrayList<>();
            targetStationName = virtualStationName;
            // the virtual space of the inner-most virtual station
            String navOrdToVirtSpace = vstation.getNavOrd().relativizeToSession().encodeToString()+ "/virtual/virtual";
            virtualSpaceBaseOrd = BOrd.make(navOrdToVirtSpace);
          }
          routeToStation.add(0, virtualStationName);
        }
      }
      if (nxt != null)
      {
        nxt = nxt.getParent();
      }
    }

    if (routeToStation != null)
    {
      // finish building target route to station
      routeToStation.add(0, firstNiagaraStationName);
    }
    else
    {
      // not a linked virtual, simply target the nearest niagara station
      targetStationName = firstNiagaraStationName;
      virtualSpaceBaseOrd = gateway.getAbsoluteOrd().relativizeToSession();
    }
    
    return new VirtualRoutingInfo(targetStationName, firstNiagaraStationAlongRoute, virtualSpaceBaseOrd, routeToStation);
  }

  private static class VirtualRoutingInfo
  {
    public VirtualRoutingInfo(String targetStationName, 
                              BNiagaraStation firstNiagaraStationAlongRoute, 
                              BOrd virtualSpaceBaseOrd, 
                              List<String> routeToStation)
    {
      this.targetStationName = targetStationName;
      this.firstNiagaraStationAlongRoute = firstNiagaraStationAlongRoute;
      this.virtualSpaceBaseOrd = virtualSpaceBaseOrd;
      this.routeToStation = routeToStation;
    }
    
    final String targetStationName;
    final BNiagaraStation firstNiagaraStationAlongRoute;
    final BOrd virtualSpaceBaseOrd;
    final List<String> routeToStation;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final String[] EMPTY_STRING_ARRAY = new String[0];
  private static final BOrd EMPTY_SLOT_ORD = BOrd.make(SlotPath.EMPTY_SLOT_PATH);
  private BAbsTime lastReload = BAbsTime.DEFAULT;  
  private AtomicBoolean asyncLoadInProgress = new AtomicBoolean(false);
  private Boolean sysDbAvailable;
  
  private static final class PxOrdVisitor implements IPxOrdVisitor
  {
    private static final class TypeHolder 
    {
      static final AgentList VIRTUAL_AGENTS;
      static final Type SYS_DB_SERVICE_TYPE;
      static 
      {
        // Kept in a holder class so the virtual agent list and the optional SystemDb type are
        // computed once, on first use; a missing SystemDb module leaves the type null.
        VIRTUAL_AGENTS = new BNiagaraVirtualComponent().getAgents();
        Type type;
        try
        {
          type = Sys.getType("systemDb:SystemDbService");
        }
        catch (Exception e)
        {
          type = null;
        }
        SYS_DB_SERVICE_TYPE = type;
      }
    }
    
    private static final BOrd SYS_ORD = BOrd.make("sys:");
    /**
     * Kept as a parsed query so it can be inserted into query arrays without parsing it again.
     */
    private static final OrdQuery SYS_ORD_QUERY = SYS_ORD.parse()[0];
    private static final OrdQuery[] EMPTY_ORD_QUERIES = new OrdQuery[0];
    private static final String ABS_VIRTUAL_ROOT = "virtual:/";
    private static final String REL_VIRTUAL_ROOT = "virtual:";

    private final Map<BOrd,BOrd> ordMap = new LinkedHashMap<>();
    private final Map<BOrd,BOrd> ordFileMap = new LinkedHashMap<>();
    private final BNiagaraVirtualPxView view;
    private final BOrd virtualSpaceBaseOrd;
    private final String stationName;
    private final BComponent base;
    private final boolean isReachableStation;
    
    PxOrdVisitor(BNiagaraVirtualPxView view, BOrd virtualSpaceBaseOrd, String stationName, BComponent base, boolean isReachableStation)
    {
      this.view = view;
      this.virtualSpaceBaseOrd = virtualSpaceBaseOrd;
      this.stationName = stationName;
      this.base = base;
      this.isReachableStation = isReachableStation;
    }
    
    @Override
    public boolean handlePreprocessOrd(BComplex complex, Property property, BOrd ord) throws Exception
    {
      // Returning false skips ORDs that already have a translation, so each distinct ORD is
      // processed once per visitor.
      BOrd existing = ordMap.get(ord);
      return existing == null;
    }
    
    @Override
    public void handleVirtualOrd(BComplex clx, Property prop, BOrd ord) throws Exception
    {
      try
      {
        BOrd newOrd = null;
        OrdQuery[] queries = ord.normalize().parse();
        boolean isAbsolute = false;
        List<OrdQuery> slotQueries = new ArrayList<>();
        int queryIdxFollowingPath = -1;
        int firstSlotPathIdx = -1;
        int firstNonSlotPathIdx = -1;
        OrdQuery previousQuery = null;
        for (int i=0; i<queries.length; i++)
        {
          OrdQuery query = queries[i];
          // A slot path joins the coalesced run only while no non-station query has interrupted
          // it, or while nothing has been collected yet; once a later query such as view: or neql:
          // has been seen, further slot paths are left in the query tail.
          if (query instanceof SlotPath && (queryIdxFollowingPath < 0 || slotQueries.isEmpty()))
          {
            SlotPath slotPath = (SlotPath)query;
            
            if (firstSlotPathIdx < 0)
            {
              firstSlotPathIdx = i;
            }
            
            queryIdxFollowingPath = -1;
            if (slotQueries.size() <= 1)
            {
              // this is to simulate this slot-path behavior:
              // /first/second/third/../ => third (relative to
              // virtual gateway slot)
              isAbsolute |= (slotPath.isAbsolute() && (slotQueries.isEmpty() || 
                previousQuery == null || !previousQuery.getClass().equals(SlotPath.class) ||
                !slotPath.getClass().equals(VirtualPath.class)));
            }
            
            // coalesce adjacent slotPaths, e.g. child/parent/child/parent/../../../..
            if (!slotQueries.isEmpty() && previousQuery != null)
            {
              // Same class and scheme: merge into the previous entry so that "child/parent/../.."
              // style sequences fold into one path instead of being emitted as separate queries.
              if (previousQuery.getClass().equals(slotPath.getClass()) && 
                  previousQuery.getScheme().equals(slotPath.getScheme()))
              {
                previousQuery = ((SlotPath)previousQuery).merge(slotPath);
                slotQueries.set(slotQueries.size()-1, previousQuery);
                continue;
              }
              else if (previousQuery.getClass().equals(VirtualPath.class) && 
                       slotPath.getClass().equals(SlotPath.class))
              {
                // self transform a SlotPath to a VirtualPath
                // prior to performing merge operation as
                // SlotPath.merge(..) will fail due to differing
                // classes on the arguments  
                previousQuery = ((SlotPath)previousQuery).merge(VirtualPath.convertFromSlotPath(slotPath));
                slotQueries.set(slotQueries.size()-1, previousQuery);
                continue;
              }
              else if (slotPath.isAbsolute() && !(previousQuery instanceof SlotPath))
              {
                // e.g. different schemes, e.g. virtual:/ after station:| (slot:/...) etc
                slotQueries.clear();
              }
            }
              
            slotQueries.add(slotPath);
          }
          else
          {
            if (BStationScheme.INSTANCE.getId().equals(query.getScheme()) == false)
            {
              if (queryIdxFollowingPath < 0)
              {
                queryIdxFollowingPath = i;
              }
              if (firstNonSlotPathIdx < 0)
              {
                firstNonSlotPathIdx = i;
              }
            }
            
            // Queries following a slot path or a single-scheme query are resolved against the
            // virtual, so view queries there are checked and may be replaced with the default
            // view.
            if (previousQuery != null && 
               (previousQuery instanceof SlotPath || BSingleScheme.INSTANCE.getId().equals(previousQuery.getScheme())))
            {
              queries[i] = adjustOrdQuery(ord, query);
            }
          }
          
          previousQuery = query;
        }
        
        // A neql or sys query that appears before any slot path cannot be mapped through the
        // slot-path merge below; it is anchored either to the virtual space root (when only
        // station queries precede it) or to the base component's nav ord. Any other leading query
        // makes the whole ORD untranslatable and maps it to BOrd.NULL.
        if (firstNonSlotPathIdx >= 0 && (firstSlotPathIdx < 0 || firstNonSlotPathIdx < firstSlotPathIdx))
        {
          // a neql or sys query that comes before any slot path
          if ("neql".equals(queries[firstNonSlotPathIdx].getScheme()) ||
              "sys".equals(queries[firstNonSlotPathIdx].getScheme()))
          {
            if (firstNonSlotPathIdx != 0)
            {
              boolean isStationAbsolute = false;
              for (int i=0; i<firstNonSlotPathIdx; i++)
              {
                // only station queries may precede it
                if (BStationScheme.INSTANCE.getId().equals(queries[i].getScheme()))
                {
                  isStationAbsolute = true;
                }
                else
                {
                  newOrd = BOrd.NULL;
                  if (LOG.isLoggable(Level.FINE))
                  {
                    LOG.log(Level.FINE, "Niagara Virtual Px View: Could not translate non slot path ORD to virtual form: " + ord);
                  }
                  break;
                }
              }
              // Still null means every preceding query was a station query, so the neql or sys
              // query is anchored to the virtual space root.
              if (newOrd == null)
              {
                newOrd = 
                  isStationAbsolute ? 
                    BOrd.make(virtualSpaceBaseOrd, isReachableStation ? REL_VIRTUAL_ROOT : ABS_VIRTUAL_ROOT).normalize() : 
                      base.getNavOrd().relativizeToSession();
                // Everything from the neql or sys query onward is appended after the translated
                // prefix below.
                queryIdxFollowingPath = firstNonSlotPathIdx;
              }
            }
            else
            {
              // the query leads the ORD: resolve it against the base component
              newOrd = base.getNavOrd().relativizeToSession();
              queryIdxFollowingPath = 0;
            }
          }
        }
        
        if (newOrd == null)
        {
          if (slotQueries.isEmpty())
          {
            newOrd = BOrd.NULL;
            if (LOG.isLoggable(Level.FINE))
            {
              LOG.log(Level.FINE, "Niagara Virtual Px View: Could not translate non slot path ORD to virtual form: " + ord);
            }
          }
          // Optimize ORD translated to virtual form to avoid overly complex expression:
          // - case #1: "station:|slot:/" (or "station:") is NavOrd.root(); reduce to "station:" scheme only.
          // - case #2: single slot-path query to VirtualPath; special VirtualPath optimizations (fold and merge)
          else if (slotQueries.size() == 1 && slotQueries.get(0).getBody().isEmpty())
          {
            newOrd = BOrd.make(slotQueries.get(0));
          }
          else
          {
            // NOTE: when resolving on a secondary station or a chained route, there's
            // no concept of session or station so ORD resolution offline and normalization
            // on Gx should use relative virtual ORDs and every relative ORD is like its
            // fully relative in the virtual space already, so any leading slashes (like
            // when encoding back to a string) are chopped off, see VirtualPath:
            // isEmpty/toString...
            BOrd slotOrd = BOrd.make(slotQueries.toArray(EMPTY_ORD_QUERIES));
            VirtualPath vPath = NiagaraVirtualUtil.fromServerOrdToClientVirtual(BOrd.make("slot:/"), slotOrd);
            if (isAbsolute)
            {
              if (isReachableStation)
              {
                // chop off leading slash, we want to produce a relative ord on
                // secondary targets, e.g. station:|foo:/test/Pt
                String body = vPath.getBody();
                if (body.startsWith("/"))
                {
                  if (body.length() == 1)
                  {
                    vPath = VirtualPath.EMPTY_VIRTUAL_PATH;
                  }
                  else
                  {
                    vPath = new VirtualPath(body.substring(1));
                  }
                }
              }
              
              newOrd = BOrd.make(virtualSpaceBaseOrd, vPath).normalize();
            }
            else
            {
              // A backup depth of zero or less means no ".." step remains, so the leading slash is
              // dropped and the path becomes relative to the gateway, e.g. "/next" becomes "next".
              if (vPath.getBackupDepth() <= 0)
              {
                // this is to simulate this slot-path behavior:
                // /next => next (relative to virtual gateway slot)
                // (leading slash is ignored when returning the
                // path to clients when there's no backup references)
                String virtualPathBody = vPath.getBody().substring(1);
                
                if (virtualPathBody.isEmpty())
                {
                  // This is needed because an empty virtual path is not valid, and
                  // currently no slot path is relative to itself
                  newOrd = EMPTY_SLOT_ORD;
                }
                else
                {
                  // don't return "virtual:.." ORDs, instead return relative paths to base
                  newOrd = BOrd.make(new VirtualPath(virtualPathBody));
                }
              }
              else
              {
                // likely case is backup references where a relative path is 
                // likely appended to the base object and must match
                newOrd = BOrd.make(vPath);
              }
            }
          }
        }
        
        // A BOrd.NULL result is stored without a tail, so untranslatable ORDs never gain a query
        // suffix.
        if (queryIdxFollowingPath >= 0 && !newOrd.isNull())
        {
          // A neql query directly after the path is routed through "sys:" so that it resolves
          // against the SystemDb; a newOrd that already equals "sys:" is not prefixed twice.
          if ("neql".equals(queries[queryIdxFollowingPath].getScheme()))
          {
            logSystemDbAvailability();
            if (!SYS_ORD.equals(newOrd))
            {
              newOrd = BOrd.make(newOrd, SYS_ORD);
            }
          }
          else if ("sys".equals(queries[queryIdxFollowingPath].getScheme()))
          {
            logSystemDbAvailability();
          }
          
          // The remaining queries, from queryIdxFollowingPath to the end, are appended after
          // newOrd; any later neql not already preceded by sys: is also redirected.
          newOrd = BOrd.make(newOrd, redirectAdditionalNeqlQueriesToSystemDb(BOrd.make(queries, queryIdxFollowingPath, queries.length)));
        }
        
        ordMap.put(ord, newOrd);
      }
      catch (Exception e)
      {
        LOG.log(Level.FINE, "Niagara Virtual Px View: Could not resolve ORD: " + ord, e);
      }
    }
    
    private static OrdQuery adjustOrdQuery(BOrd ord, OrdQuery query)
    {
      if (query instanceof ViewQuery == false)
      {
        return query;
      }
      String viewId = ((ViewQuery)query).getViewId();
      try
      {
        Type viewType = Sys.getType(viewId);
        // Px views, views whose agent-on types include BNiagaraVirtualComponent, and agents
        // already registered on a virtual component are kept; any other view id is replaced with
        // the default view "?", since it cannot resolve on a virtual.
        if (viewType.is(BAbstractPxView.TYPE))
        {
          return query;
        }
        
        AgentInfo viewAgentInfo = viewType.getTypeInfo().getAgentInfo();
        TypeInfo[] agentOnTypes = viewAgentInfo.getAgentOn();
        for (TypeInfo t : agentOnTypes)
        {
          if (t.is(BNiagaraVirtualComponent.TYPE))
          {
            return query;
          }
        }
        
        if (TypeHolder.VIRTUAL_AGENTS.indexOf(viewAgentInfo) >= 0)
        {
          return query;
        }
        
        if (LOG.isLoggable(Level.FINE))
        {
          LOG.fine("Niagara Virtual Px View: " + viewId + 
                   " is not a valid view query that can be resolved against " + 
                   "a Niagara virtual. Substituting the default view (\"view:?\") " +
                   "for the following ORD when it is translated to virtual form: " +
                   ord);
        }
        return new ViewQuery("?");
      }
      catch(IllegalArgumentException | NullPointerException | 
            ModuleException | TypeException | RegistryException e)
      {
        return query;
      }
      catch(Exception e)
      {
        if (LOG.isLoggable(Level.WARNING))
        {
          LOG.log(Level.WARNING, "Niagara Virtual Px View: " + viewId + 
                  " view query caused an unexpected exception when processing " +
                  "the following ORD for virtual translation: " + ord, e);
        }
      }
      return query;
    }
    
    private void logSystemDbAvailability()
    {
      // The result is cached on the view, so the warning is logged at most once until loadFile
      // clears the flag for the main px file.
      if (view.sysDbAvailable == null)
      {
        if (TypeHolder.SYS_DB_SERVICE_TYPE != null)
        {
          BAbstractService sysDbService = (BAbstractService)Sys.findService(TypeHolder.SYS_DB_SERVICE_TYPE).orElse(null);
          // The SystemDb counts as available only when the service is found, operational and its
          // status is not down.
          view.sysDbAvailable = sysDbService != null && sysDbService.isOperational() && !sysDbService.getStatus().isDown();
        }
        else
        {
          view.sysDbAvailable = false;
        }
        
        if (!view.sysDbAvailable && LOG.isLoggable(Level.WARNING))
        {
          if (TypeHolder.SYS_DB_SERVICE_TYPE == null)
          {
            LOG.warning("The virtual px view '" + view.getDisplayName(null) + "' on " + base.getNavOrd() +
              " has at least one ORD binding that contains a query (e.g. tag-based binding) that needs to be routed to the SystemDb" +
              " in order to resolve, but the modules for the SystemDb are not installed or not supported on this platform.");
          }
          else
          {
            LOG.warning("The virtual px view '" + view.getDisplayName(null) + "' on " + base.getNavOrd() +
              " has at least one ORD binding that contains a query (e.g. tag-based binding) that needs to be routed to the SystemDb" +
              " in order to resolve, but the SystemDb is not available.");
          }
        }
      }
    }

    private static BOrd redirectAdditionalNeqlQueriesToSystemDb(BOrd ord)
    {
      ArrayList<OrdQuery> newOrdQueries = null; 
      OrdQuery[] ordQueries = ord.parse();
      for (int i = 0; i < ordQueries.length; ++i)
      {
        // Inserts "sys:" before each neql query that is not already preceded by one; the first
        // query is never changed. For example "slot:/a|neql:x|neql:y" becomes
        // "slot:/a|sys:|neql:x|sys:|neql:y". The list is only copied on the first such match, so
        // an ORD that needs no change is returned as is.
        if (i > 0 && "neql".equals(ordQueries[i].getScheme()) && !"sys".equals(ordQueries[i - 1].getScheme()))
        {
          if (newOrdQueries == null)
          {
            newOrdQueries = Arrays.stream(ordQueries).limit(i).collect(Collectors.toCollection(ArrayList::new));
          }
          newOrdQueries.add(SYS_ORD_QUERY);
        }
        
        if (newOrdQueries != null)
        {
          newOrdQueries.add(ordQueries[i]);
        }
      }
      
      if (newOrdQueries != null)
      {
        return BOrd.make(newOrdQueries.toArray(EMPTY_ORD_QUERIES));
      }
      return ord;
    }
    
    @Override
    public void handleHyperlinkOrd(BComplex clx, Property prop, BOrd ord) throws Exception
    {
      // hyperlink ORDs are left as they are
    }
    
    @Override
    public void handleFileOrd(BComplex clx, Property prop, BOrd ord, OrdQuery[] queries, int queryIndex) throws Exception
    {
      try
      {
        // Only the file query at queryIndex is rewritten into the local media directory; the other
        // queries in the ORD are kept. The local-to-remote pair is recorded so the file import can
        // fetch the file.
        BOrd rOrd = BOrd.make(queries[queryIndex]);
        BOrd lOrd = convertRemoteToLocalFileOrd(stationName, rOrd, true, null);

        // parse()[0] assumes the local ORD made by convertRemoteToLocalFileOrd is a single
        // FilePath query; this holds except for module ORDs, which are returned unchanged.
        queries[queryIndex] = lOrd.parse()[0];
        lOrd = BOrd.make(queries );
        ordFileMap.put(lOrd, rOrd);

        if (!ord.equals(lOrd))
        {
          ordMap.put(ord, lOrd);
        }
      }
      catch (Exception e)
      {
        LOG.log(Level.FINE, "Niagara Virtual Px View: Could not resolve File ORD: " + ord, e);
      }
    }

    @Override
    public void handleModuleOrd(BComplex clx, Property prop, BOrd ord, OrdQuery[] queries, int queryIndex) throws Exception
    {
      try
      {
        // check that the module ORD resolves on this station
        ord.resolve();
      }
      catch (Exception e)
      {
        LOG.log(Level.FINE, "Niagara Virtual Px View: Could not resolve module ORD: " + ord, e);
      }
    }

    @Override
    public void handleHistoryOrd(BComplex clx, Property prop, BOrd ord, OrdQuery[] queries, int queryIndex) throws Exception
    {
      try
      {
        // test resolving the history query to ensure that it can be
        // found on this station.  This is a simple 'catch bad history
        // exports' mechanism.
        BOrd historyOrd = ord;
        
        HistoryQuery historyQuery = (HistoryQuery)queries[queryIndex];
        BHistoryId historyId = historyQuery.getHistoryId();
        // look for shorthand notation, that is when the device is not supplied 
        // or when the one of the history management navigation ords is used
        if (historyId != null && (historyId.isShorthand() || "@".equals(historyId.getDeviceName())))
        {
          boolean isDeviceShorthand = historyId.isShorthand();
          // For shorthand ids the device defaults to the target station; for "@" ids it is
          // replaced by the nearest virtual station found while walking up from the base
          // component.
          String devName = isDeviceShorthand ? stationName : "@";
          // walk up ancestor hierarchy looking for nearest virtual station or virtual gateway
          BComplex comp  = base;
          while (comp != null)
          {
            // If not looking for device shorthand, stop at the nearest virtual station.
            if (!isDeviceShorthand && comp instanceof BNiagaraVirtualStation)
            {
              devName = ((BNiagaraVirtualStation)comp).getStationName();
              break;
            }
            // For the special case of navigating to the device where the history is located 
            // (i.e. if you select "point/@" for a virtual point in layer x) you need to handle 
            // a difference between virtual points and non-virtual points (like virtual schedule).
            // For virtual point, you need to stop at INNER gateway comp and for virtual schedule,
            //  you need to stop at gateway comp nearest virtual station to actually point.
            else if (comp instanceof BNiagaraVirtualGatewayComponent && comp != base)
            {
              if (isDeviceShorthand)
              {
                // if this is point shorthand $s/p1 that we are resolving and p1 is a virtual in layer n
                // then we need to replace the p1 in shorthand with p1 in layer n-1
                // that is where history actually lives
                comp = comp.getParent();
                // always stop at the first virtual station in this scenario
                if (comp instanceof BNiagaraVirtualStation)
                {
                  devName = ((BNiagaraVirtualStation)comp).getStationName();
                }
              }
              // in this scenario, stop at the first gateway comp closest to remote station   
              break;
            }
            comp = comp.getParent();
          }
          
          // Only the history id text inside the query body is replaced, so parameters such as time
          // ranges are kept.
          String substituteHistoryQuery = historyQuery.getBody().replace(historyId.encodeToString(), BHistoryId.make(devName, 
              historyId.getHistoryName()).encodeToString());
          
          // create a new history ORD
          queries[queryIndex] = new HistoryQuery(historyQuery.getScheme(), substituteHistoryQuery);
          
          historyOrd = BOrd.make(queries);
          
          if (!ord.equals(historyOrd))
          {
            ordMap.put(ord, historyOrd);
          }
        }
        // Attempt to resolve the History using the new identifier
        historyOrd.resolve(base);
      }
      catch (Exception e)
      {
        LOG.log(Level.FINE, "Niagara Virtual Px View: Could not resolve history ORD: " + ord, e);
      }
    }

    @Override
    public void handleUnknownOrd(BComplex clx, Property prop, BOrd ord) throws Exception
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.fine("Niagara Virtual Px View: ORD not supported: " + ord);
      }
    }
    
    @Override
    public void handleOverrideOrd(BComplex clx, Property prop, BOrd ord, BOrd overrideOrd) throws Exception
    {
      BOrd existing = ordMap.get(ord);
      // An override never replaces a translation that is already recorded for the same ORD.
      if (existing == null)
      {
        ordMap.put(ord, overrideOrd);
      }
    }

    @Override
    public BWidget decodePxFileFromOrd(BOrd pxFileOrd, BObject base, String stationName, Context cx) throws Exception
    {
      PxDecoder decoder;
      if (base.getType().is(BFileSpace.TYPE))
      {
        // Non-proxy file spaces hold the locally imported copy, so the remote ORD is first mapped
        // to its local path; a fox proxy space is read with the remote path as is.
        if (!base.getType().is(BIFoxProxySpace.TYPE))
        {
          pxFileOrd = convertRemoteToLocalFileOrd(stationName, pxFileOrd, false, cx);
        }
        BFileSpace fileSpace = (BFileSpace) base;

        OrdQuery[] queries = pxFileOrd.parse();
        FilePath filePath = (FilePath)queries[queries.length - 1];
        // findStore can return null; the getInputStream call right after it then throws, and the
        // caller handles that exception.
        BIFileStore ifileToLoadFrom = fileSpace.findStore(filePath);
        decoder = new PxDecoder(pxFileOrd, new BufferedInputStream(ifileToLoadFrom.getInputStream()));
      }
      else
      {
        BIFile sourcePxFile = (BIFile) pxFileOrd.get(base);
        decoder = new PxDecoder(sourcePxFile);
      }
      BWidget baseWidget = decoder.decodeDocument();
      decoder.close();
      return baseWidget;
    }

    private Map<BOrd, BOrd> getOrdMap()
    {
      return ordMap;
    }
    
    private Map<BOrd, BOrd> getOrdFileMap()
    {
      return ordFileMap;
    }
    
  }


}
