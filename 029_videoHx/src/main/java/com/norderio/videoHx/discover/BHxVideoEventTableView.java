package com.norderio.videoHx.discover;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BIVideoEventSource;
import com.tridium.videoDriver.ui.alarm.BVideoAlarmRecipient;
import com.norderio.accessDriver.BSecAlarmSourceExt;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.query.TypeSpecPath;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.norderio.videoHx.VideoHxUtil;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BProjection;
import javax.baja.query.BQuery;
import javax.baja.query.BSingleExtent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * Manager view for the points under a video event device extension, available in entsec with read
 * permission.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "nvideo:VideoEventDeviceExt" },
    app = "entsec",
    requiredPermissions = "r"
  )
)

@NiagaraSingleton
public class BHxVideoEventTableView extends BHxAbstractManagerView
{
  static final Lexicon secUtilLex = Lexicon.make(BHxVideoEventTableView.class);
  public static final BHxVideoEventTableView INSTANCE = new BHxVideoEventTableView();

  //region 2 Registry

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoEventTableView.class);

  //endregion 2 Registry
          
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  protected BHxVideoEventTableView()
  {
    registerEvent(addDiscovered = new AddDiscovered(this));
  }
  
  ////////////////////////////////////////////////////////////////
  // Impelementation
  ////////////////////////////////////////////////////////////////
      
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Preferences are offered only when the device has ones worth editing, so the button list has
    // two forms differing only by preferencesCommand.
    if (hasUsefulPreferences(op))
      return new SmartCommand[] { discover, preferencesCommand, delete, renameCommand, hyperlinkCommand, filterCommand, refresh, exportCommand, learnMode };
    return new SmartCommand[] { discover, delete, renameCommand, hyperlinkCommand, filterCommand, refresh, exportCommand, learnMode };
  }
  
  public BHxAbstractDiscoverView getDiscoverView(HxOp op)  { return BHxVideoEventDiscoverView.INSTANCE; }
  public BTypeSpec getDeviceTypeSpec(HxOp op)              { return BControlPoint.TYPE.getTypeSpec(); }

  public BTypeSpec getLearnRowTypeSpec(HxOp op)
  {
    // Learn rows take the leaf type derived from the current component, so the discover query
    // follows each device.
    return VideoHxUtil.getLeafType(op.get().asComplex()).getTypeSpec();
  }

  public BJob submitDiscoveryJob(HxOp op)
  {
    BComponent deviceSys = (BComponent)op.get();
    // With useful preferences the shared utility job runs; otherwise a local points job is
    // submitted and resolved from its returned ord against the device.
    if (hasUsefulPreferences(op))
      return VideoHxUtil.submitDiscoveryJob( deviceSys );
    else
    {
      BAutoDiscoverPointsJob job = new BAutoDiscoverPointsJob( deviceSys );
      BOrd ord = job.submit(op);
      return (BJob) ord.get( deviceSys );
    }
  }

  public BQuery getDiscoverQuery(HxOp op)
  {
    BQuery query = new BQuery();
    query.from(new BSingleExtent(getLearnRowTypeSpec(op)));
    query.select( new BProjection() );
    // Adds eventType and dbExistence facet columns; dbExistence is filled by updateExistenceFacets
    // below.
    QueryUtil.addSlotFacetColumn(query, BString.TYPE, "eventType", secUtilLex.getText("eventType"));
    QueryUtil.addSlotFacetColumn(query, BBoolean.TYPE, "dbExistence",  secUtilLex.getText("eventExists"));   
    QueryUtil.addHiddenColumns(query);

    String jobOrdStr;
    // With no job ord in the form, the query has no base and returns no discovered rows yet.
    if ((jobOrdStr = (String)op.getFormValue("discover.discoverJobOrd")) != null)
      {
        BOrd jobOrd;
        if ((jobOrd = BOrd.make( jobOrdStr )) != null)
          {
            Object o;
            // Only a resolved BJob is used; any other target leaves the query without a base.
            if ((o = jobOrd.get()) instanceof BJob)
              {
                BJob job = (BJob) o;
                // Existence facets are set before the query is bound so each row shows whether its
                // event is already in the database.
                updateExistenceFacets(job, op);
                query.add("base", job.getAbsoluteOrd());
              }
          }
      }

    return query;
  }
  
  public BQuery getQuery(HxOp op)
  {
    BComponent component = (BComponent)op.get();
    BQuery query = new BQuery();
    query.from(new BSingleExtent(getDeviceTypeSpec(op)));
    query.select( new BProjection() );
    // One column is added per POINT_FIELDS entry, of its POINT_FIELD_TYPES type.
    for(int i = 0; i < POINT_FIELDS.length; i++)
      QueryUtil.addColumn(query, new TypeSpecPath(POINT_FIELD_TYPES[i], POINT_FIELDS[i]));
    QueryUtil.addHiddenColumns(query);
    query.add("base", component.getAbsoluteOrd());
    // The working copy adapts the query to this op; the returned object replaces the local one.
    query = QueryUtil.getWorkingCopy(query, op);
    return query; 
  }

  public boolean showDiscoveryDialog(HxOp op)
  {
    if (!hasUsefulPreferences( op ))
      return false;
    // Assumes the component has a discoveryPreferences slot; hasUsefulPreferences is checked
    // first.
    BNDiscoveryPreferences preferences = (BNDiscoveryPreferences) op.get().asComponent().get("discoveryPreferences");
    if (preferences.getDoNotAskAgain())
      return false;
    return true;
  }

  public boolean hasUsefulPreferences( HxOp op )
  {
    return VideoHxUtil.hasUsefulPreferences(op.get().asComponent());
  }

  public Tab getDiscoveryPreferencesTab(HxOp op)
  {
    BNDiscoveryPreferences preferences = (BNDiscoveryPreferences) op.get().asComponent().get("discoveryPreferences");
    // The preferences are edited in a field sheet tab that is read-only whenever the parent op is.
    HxOp tabOp = op.make("additionalFields", preferences, null);
    SmartCommand.matchReadonly(tabOp, op);
    return new Tab(BHxFieldSheet.INSTANCE, tabOp);
  }

  // Marks which discovered events already exist in the database
  static void updateExistenceFacets(BJob job, HxOp op)
  {
    VideoHxUtil.updateExistenceFacetsForEvents(job, op);
  }

/// Empty header
  public String getPageTitle(HxOp op) { return ""; }

  //================================================
  // AddDiscovered command
  //================================================
  class AddDiscovered extends SmartCommand
  {
    public AddDiscovered(BHxView view) { super(view); }
    public String getName(HxOp op) { return "add"; }
    
    /**
     * Adding takes exactly one selection; handle also ignores anything but a single subject.
     */
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }
    
    public void handle(HxOp op)  throws Exception
    {
      // The first click opens the name dialog; the submit of that dialog performs the add.
      if (!dlg.isSubmit( op ))
        dlg.open( op );
      else
      {
        String addName = op.getFormValue("addName");
        
        // The proxy extension type comes from the device extension, so op.get() must be a
        // BPointDeviceExt.
        Type proxyType = ((BPointDeviceExt)op.get()).getProxyExtType();
        Object[] selectionList = BHxQueryTableView.getSubjects(op.make("discover", op));
        if (selectionList != null && selectionList.length == 1)
        {
          BComplex  complexLeaf = (BComplex)selectionList[0];
          BControlPoint controlPoint = VideoHxUtil.eventLeafToPoint( complexLeaf, proxyType, op );

          BSecAlarmSourceExt alarmExt = new BSecAlarmSourceExt();
          alarmExt.setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
          // The source name is built from the great-grandparent's display name, then the parent's,
          // e.g. "Camera1 Motion".
          alarmExt.setSourceName( (BFormat)BFormat.make( "%parent.parent.parent.displayName% %parent.displayName%" ));
          if (controlPoint.getProxyExt().getType().is( BIVideoEventSource.TYPE ))
          {
            BIVideoEventSource eventSource = (BIVideoEventSource)controlPoint.getProxyExt();
            // Only motion-started events get camera ords and a startRecording flag of false in the
            // alarm metadata.
            if (eventSource.getEventTypeEnum().equals( BVideoEventTypesEnum.motionStarted ))
            {
              // The camera is taken to be the parent of this device extension.
              BComponent camera = ((BComponent)op.get()).getParent().asComponent();
              BOrd cameraOrd = camera.getSlotPathOrd();
              BOrd cameraHandleOrd = camera.getHandleOrd();
              BFacets facets = BFacets.make( new String[]{"cameraOrd", "cameraHandleOrd", "startRecording"},
                                           new BIDataValue[]{BString.make( cameraOrd.toString() ), BString.make( cameraHandleOrd.toString() ), BBoolean.FALSE});
              alarmExt.setMetaData( BFacets.make(alarmExt.getMetaData(), facets ));
            }
          }          
          // The trailing "?" makes the slot name unique if it is taken; the ext is added before
          // the point is placed in the tree.
          controlPoint.add("Alarm$20Ext?", alarmExt);
          ((BComponent)op.get()).add(SlotPath.escape(addName) + "?", controlPoint);
          
          // Runs after the point is added so the alarm ext's alarmClass slot is read from its
          // settled state.
          configureVideoRecipient( alarmExt, op );

        }
        ((BHxAbstractManagerView)getView()).reloadTables(op);
      }
    }
    private void configureVideoRecipient( BComponent alarmExt, HxOp op )
    {
      // A single videoRecipient under the alarm service is created on first use and shared
      // afterwards.
      BAlarmService alarmService = (BAlarmService)Sys.getService( BAlarmService.TYPE );
      BAlarmRecipient recipient = (BAlarmRecipient)alarmService.get( "videoRecipient" );
      if ( recipient == null )
      {
        recipient = new BVideoAlarmRecipient();
        alarmService.add( "videoRecipient", recipient);
      }
      
      String alarmClassName = alarmExt.get( "alarmClass" ).toString();
      // Leased so the alarm class lookup sees the service's current children.
      alarmService.lease();
      BAlarmClass ac = alarmService.lookupAlarmClass( alarmClassName );
            
      BLink[] links = recipient.getLinks( BAlarmRecipient.routeAlarm );
      for ( int l = 0; l  < links.length; l++ )
      {
        if ( links[l].getSourceComponent().equals( ac ))
        {
          return;
        }
      }

      // A link is added only when checkLink accepts it.
      LinkCheck checkLink = recipient.checkLink(ac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm, op);
      if ( checkLink.isValid() )
      {
        BLink link = recipient.makeLink(ac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm, op);
        recipient.add(null , link);
      }
    }

    class AddDialog extends Dialog
    {
      public AddDialog(String title, Command handler) { super(title, handler); }
      
     protected void writeContent(HxOp op) throws Exception
     {
       Object[] selectionList = BHxQueryTableView.getSubjects(op.make("discover", op));
       // Only the first selection is used; the enable policy allows just one.
       String addName = VideoHxUtil.getDiscoveryNameForLeaf( selectionList[0] );
       if (addName != null)
         addName = SlotPath.unescape(addName);
       // Falls back to a friendly form of the leaf's display name when no discovery name is set or
       // it is empty.
       if (addName == null || addName.equals( "" ))
         addName = TextUtil.toFriendly(((BComplex)selectionList[0]).getDisplayName(op));  
       
       HtmlWriter out = op.getHtmlWriter();
       
       HxTabUtil.startTable(out, op);
         HxTabUtil.startRow(AddDiscovered.this.lexModule.getText("displayName", op), out, op);       
           out.w("<input type='text' name='").w(op.scope("addName")).w("' width='40'");
           // attr writes the value attribute, so the suggested name reaches the input without
           // manual quoting.
           out.attr( "value", addName );
           out.w("/>");
         HxTabUtil.endRow(out, op);
       HxTabUtil.endTable(out, op);
     }    
    }
    AddDialog dlg = new AddDialog(getDisplayName(null), this);
  }

  // POINT_FIELDS sets the column count of getQuery and is shared with the event discover view.
  static String[] POINT_FIELDS = new String[] { "displayName", "type" };
  static BTypeSpec[] POINT_FIELD_TYPES = new BTypeSpec[] { BString.TYPE.getTypeSpec(), BTypeSpec.TYPE.getTypeSpec() };

  ////////////////////////////////////////////////////////////////
  // Components
  ////////////////////////////////////////////////////////////////
  
    Command addDiscovered;

}
