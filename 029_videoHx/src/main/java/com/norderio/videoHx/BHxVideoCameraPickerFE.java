/*
 * Edits a string that holds a camera ord, rendering it as an HTML select of cameras and saving the
 * chosen option value back as a BString. Local cameras come from a BQL query under the driver
 * container. When the value names another station as "station:name|…", the cameras come from that
 * station over a fox session, and each option value carries the same prefix. Changing the
 * selection runs CameraChangedCommand, which resolves the chosen camera (locally, remotely, or
 * through a remote video point) and writes JavaScript that refills the sibling preset select from
 * the camera's presetText range. The option "none" means no camera and saves as the default
 * string.
 */
package com.norderio.videoHx;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.videoDriver.camera.BIRemoteVideoCamera;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsecHx.securityUtilHx.alarm.VideoCommand;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDriverContainer;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.BatchResolve;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;

/**
 * BHxVideoCameraPickerFE shows a drop-down with available video cameras
 */
@NiagaraType
@NiagaraSingleton
public class BHxVideoCameraPickerFE
    extends BHxFieldEditor{

  //region Statics
  public static final Lexicon lex = Lexicon.make(BHxVideoCameraPickerFE.class);
  //endregion Statics
  
  //region Singleton Definition

  public static final BHxVideoCameraPickerFE INSTANCE = new BHxVideoCameraPickerFE();

  public Type getType()                    { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoCameraPickerFE.class);

  //endregion Singleton Definition

  //region Constructor
  
  protected BHxVideoCameraPickerFE()
  {
    // The field cameraChanged is declared at the end of the class; it is set here so write can
    // emit its invoke code in the select's onchange.
    Command command = new CameraChangedCommand(this);
    cameraChanged = command;
    registerEvent(command);
  }
  
  //endregion Constructor
  
  //region Write
  
  public void write(HxOp op) throws Exception
  {
    // Loads the client script whose select.clearSelect and select.addToSelect functions are called
    // by the JavaScript the change handler writes.
    BOrd ord = BOrd.make("module://entsecHx/rc/securityUtilHx/select.js");
    op.addJavaScript(ord);
    
    // The edited value is the stored camera ord string; it decides both which station is listed
    // and which option is preselected.
    String cameraOrd = ((BString)op.get()).getString();
    
    HtmlWriter out = op.getHtmlWriter();
    // The select's name is scoped to this editor, and save and the change handler both read it
    // back as "videoCamera".
    out.w("<select name='"+op.scope("videoCamera")+"' onchange='"+cameraChanged.getInvokeCode(op)+"'");

    // A read-only op still shows the list but disables the control.
    if (!op.canWrite())
    {
      out.w(" disabled='disabled'");
    }
   
    out.w(">");
    
    // The "none" option always comes first; save maps it back to the default string.
    out.w("<option value='none'>").safe(lex.getText("selectVideoCamera")).w("</option>");
    
    try {
      Cursor<?> videoCameras = null;
      
      if(cameraOrd.startsWith("station:")) {
        String stationName = null;
        
        // For example, "station:Remote1|h:2a" gives "Remote1", and "station:Remote1" without a
        // pipe gives the same name.
        if(cameraOrd.indexOf("|") == -1)
          stationName = cameraOrd.substring(cameraOrd.indexOf(":") + 1);
        else
          stationName = cameraOrd.substring(cameraOrd.indexOf(":") + 1, cameraOrd.indexOf("|"));
        
        // A station prefix naming this station itself falls back to the local query below.
        if(!stationName.equals(Sys.getStation().getStationName())) {
          BNiagaraNetwork nn = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
          BNiagaraStation station = (BNiagaraStation) nn.getNiagaraStation(stationName);
          if(station != null) {
            BFoxSession foxSession = RemoteUtil.getFoxSession(station);
            BComponent drivers = (BComponent)foxSession.getService(BDriverContainer.TYPE);
            BComponent[] cameras = getRemoteCameras(drivers);
            for(int i=0; i<cameras.length; i++) {
              BComponent camera = cameras[i];
              // Leases each remote proxy so its slots are loaded before writeCameraOption reads
              // flags, ords and display name.
              camera.lease();
              
              writeCameraOption(camera, cameraOrd, stationName, op);
            }
            
            // Closes the select here and returns early, because the local query and loop below do
            // not apply to a remote station.
            out.w("</select>");
            return;
          }
        } else {
          videoCameras = ((BITable)BOrd.make("bql:SELECT * FROM videoDriver:IVideoCamera").get((BComponent)Sys.getService(BDriverContainer.TYPE))).cursor();
        }
      } else {
        // Values without a station prefix, including an empty one, list the cameras of this
        // station.
        videoCameras = ((BITable)BOrd.make("bql:SELECT * FROM videoDriver:IVideoCamera").get((BComponent)Sys.getService(BDriverContainer.TYPE))).cursor();
      } 
      
      while(videoCameras.next()) {
        writeCameraOption((BComponent)videoCameras.get(), cameraOrd, null, op);
      }
        
    } catch(Exception e) {
      // Any failure while listing is only printed, and the closing tag is still written so the
      // page markup stays balanced.
      e.printStackTrace();
    }
    
    out.w("</select>");
  }
  
  private void writeCameraOption(BComponent camera, String cameraOrd, String remoteStation, HxOp op) throws Exception {
    // Cameras whose slot is hidden in their parent are left out of the list.
    if (Flags.isHidden(camera.getParent(), camera.getPropertyInParent()))
      return;
    
    HtmlWriter out = op.getHtmlWriter();    
    // A remote camera's value becomes, for example, "station:Remote1|h:2a", the form
    // resolveCameraSelection parses later.
    if(remoteStation != null)
      out.w("<option value='station:"+remoteStation+"|"+camera.getHandleOrd()+"'");
    else
      out.w("<option value='"+camera.getHandleOrd()+"'");
    
    // Preselects on a handle ord or slot path ord, either exactly or as the part after a pipe;
    // stored "station:Remote1|h:2a" selects the camera whose handle ord is h:2a.
    if(cameraOrd.equals(camera.getHandleOrd().toString()) || cameraOrd.endsWith("|" + camera.getHandleOrd()) || cameraOrd.equals(camera.getSlotPathOrd().toString()) || cameraOrd.endsWith("|" + camera.getSlotPathOrd()))
    {
      out.w(" selected='selected'");
    }
    // The display name is written through safe, so it is escaped as HTML text.
    out.w(">").safe(camera.getDisplayName(op)).w("</option>");
  }
  
  /**
   * resolve all ords of all cameras from the remote station and return an array of resolved camera objects
   */
  private BComponent[] getRemoteCameras(BComponent base) {
    Array<BOrd> ords = new Array<>(BOrd.class);
    // query the slot paths of all IVideoCameras, then resolve them in one batch
    BITable<?> table = (BITable<?>)BOrd.make("bql: select slotPath from videoDriver:IVideoCamera").get(base);
    // Each row's slotPath cell becomes an ord, and all of them are resolved together below.
    Column slotPathColumn = table.getColumns().get("slotPath");
    TableCursor<?> cursor = table.cursor();
    while (cursor.next()) {
      ords.add(BOrd.make(cursor.cell(slotPathColumn).toString()));
    }
    
    BatchResolve batch = new BatchResolve((BOrd[])ords.trim());
    
    // Ords are resolved against base, the remote driver container, so they target the remote
    // station's components.
    batch.resolve(base);

    // The result of the batch resolve should all be components.
    return batch.getTargetComponents();
  }
  
  //endregion Write
  
  //region Process/Save
  
  @Override
  public boolean process(HxOp op)
  throws Exception {
    // Processing is left entirely to the base field editor.
    return super.process(op);
  }
  
  @Override
  public BObject save(HxOp op) throws Exception {
    BString b = (BString)op.get();
    
    // Reads the select by its scoped name "videoCamera", which write gave it.
    String val = op.getFormValue("videoCamera");
    
    // The "none" choice clears the value to the default string instead of saving the text "none".
    if (val.equals("none")){
      return BString.DEFAULT;
      }
    return BString.make(val);
  }
  
  //endregion Process/Save
  
  //region Command
  
  public class CameraChangedCommand extends SmartCommand
  {
    public CameraChangedCommand(BHxView view)
    {
      // Lexicon texts such as cameraPreset and videoEnabled come from the module that holds
      // VideoCommand.
      super(view, LexiconModule.make(Sys.getModuleForClass(VideoCommand.class)));
    }
    
    public String getName(HxOp op)
    {
      return "cameraSelectionChanged";
    }
    
    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }
        
    public void handle(HxOp op) throws Exception
    {    
      HtmlWriter out = op.getHtmlWriter();
      String cameraOrd = op.getFormValue("videoCamera");
      // Choosing "none" writes no script, so the preset list is left as it was.
      if (!cameraOrd.equals("none")){
        BComponent cameraObject = resolveCameraSelection(cameraOrd);
        // An unresolvable remote station yields null, and the handler then returns without output.
        if(cameraObject == null)
          return;
  
        cameraObject.lease();
        String presetStr = op.getFormValue("cameraPreset");
        
        // With no cameraPreset form value the preset defaults to 1; a non-numeric value makes
        // parseInt throw.
        int presetVal = 1;
        if(presetStr != null)
          presetVal = Integer.parseInt(presetStr);
        
        BEnumRange range = null;
        // Remote video points have their presets read from the camera they reference on their own
        // station, not from the point itself.
        if(cameraObject.getType().is(BIRemoteVideoCamera.TYPE)) {
          BComponent camera = resolveRemoteVideoPointToCamera((BIRemoteVideoCamera)cameraObject, op);
          if(camera == null)
            throw new Exception("Unable to obtain presets for remote camera '" + cameraObject.getDisplayName(op) + "'. The camera could not be resolved.");
          
          range = (BEnumRange) camera.get("presetText");
        } else {      
          range = (BEnumRange) cameraObject.get("presetText");
        }
  
        BDynamicEnum dynamicEnum = BDynamicEnum.make(presetVal, range);
        // Get the path of the form field that we want to alter
        String cameraPresetS = SlotPath.escape(lexModule.getText("cameraPreset", op));
        String videoEnabledS = SlotPath.escape(lexModule.getText("videoEnabled", op));
        
        // Swaps the last segment of this editor's path, so "form.videoCamera" becomes "form."
        // followed by the escaped preset label.
        String path = op.getPath().substring(0, op.getPath().lastIndexOf('.')) + "." + cameraPresetS;
        String enabledPath = op.getPath().substring(0, op.getPath().lastIndexOf('.')) + "." + videoEnabledS;
        
        // The generated script only touches the preset select when the page actually has that
        // element.
        out.write("var elem = $$('" + path + ".value');");
        out.write("if (elem != null) {");
        // Clear the select
        out.write("select.clearSelect('" + path + ".value');");
        
        if(range == null) {
          // The if block is closed before throwing, so the script already written stays
          // syntactically complete.
          out.w("}");
          throw new Exception("Unable to obtain the list of presets for camera " + cameraObject.getDisplayName(op));
        }
        
        // Generate all the option nodes
        int[] ordinals =  range.getOrdinals();
        // Adds one option per ordinal in range order, with the ordinal as value and the escaped
        // display tag as text.
        for(int i=0; i<ordinals.length; i++)
        {
          BEnum e = range.get(ordinals[i]);
          // escape the preset name for a single-quoted JavaScript string
          String tag = e.getDisplayTag(op).replace("\\", "\\\\").replace("'", "\\'");
          
          // Javascript: select.addToSelect(select, value, text)
          out.write("select.addToSelect('"+ path + ".value" +"', '"+ordinals[i]+"','"+tag+"');");
        }
        // Closes the if block opened by the element check.
        out.w("}");
      } 
    }
    
    /**
     * Resolves the selected camera: a local ord resolves against this station,
     * "station:name|handleOrd" resolves through a fox session to the remote station.
     * Returns null when the remote station is not found.
     */
    private BComponent resolveCameraSelection(String cameraOrd) {
      // A value without a station prefix is treated as a local ord and resolved against this
      // station.
      if(!cameraOrd.startsWith("station:")) {
        // local camera means local ord
        return (BComponent) BOrd.make(cameraOrd).resolve(Sys.getStation()).get();
      }
      else {
        // remote camera: station name followed by the remote handle ord
        String remoteStation = cameraOrd.substring(cameraOrd.indexOf(":") + 1, cameraOrd.indexOf("|"));
        
        BNiagaraNetwork nn = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
        BNiagaraStation station = (BNiagaraStation) nn.getNiagaraStation(remoteStation);
        
        if(station != null) {
          // Everything after the first pipe is the remote handle ord, for example "h:2a".
          String handleOrd = cameraOrd.substring(cameraOrd.indexOf("|") + 1);
          return RemoteUtil.getRemoteComponent(RemoteUtil.getFoxSession(station), handleOrd);
        }
      }
      return null;
    }
    
    private BComponent resolveRemoteVideoPointToCamera(BIRemoteVideoCamera camera, HxOp op) throws Exception {
      BNiagaraStation niagaraStation = camera.getNiagaraStation();
      
      // Fails with the station status when it is down, in fault or disabled, and then no fox
      // session is opened.
      if(niagaraStation.isDown() || niagaraStation.isFault() ||  niagaraStation.isDisabled()) {
        throw new Exception("Unable to obtain presets for remote camera. The status of the remote station \"" + niagaraStation.getStationName() + "\" is " + niagaraStation.getStatus());
      } else {
        BFoxSession foxSession = RemoteUtil.getFoxSession(niagaraStation);
        // The point's remote video ord is resolved through the station's fox session to reach the
        // actual camera.
        return RemoteUtil.getRemoteComponent(foxSession, camera.getRemoteVideoOrd().toString());      
      }
    }
  }
  
  //endregion Command
  
 //region Commands
 
  Command cameraChanged;
  
  //endregion Commands
}
