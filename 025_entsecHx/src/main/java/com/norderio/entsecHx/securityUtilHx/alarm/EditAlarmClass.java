/*
 * Edits the alarm class of every alarm extension selected in a smart table, whether the extension
 * lives on the local station or on another station reached through the Niagara network. The first
 * request opens a dialog whose body is a tab that getTab builds around an alarm class field
 * editor. The submitting request reads the chosen name from that tab, writes it to each selected
 * row in save, then reloads the table. Each row id is split into a station name and a slot path,
 * and a remote row is fetched through a fox session. Rows that carry a camera ord also get their
 * alarm class linked to a video recipient.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.hx.ErrorDialog;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.DynamicDialog;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.BHxSecAlarmClassFE;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.space.BISpaceNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

public class EditAlarmClass
  extends SmartCommand
{

  public EditAlarmClass(BHxView view) { super(view); }

  public String getName(HxOp op) { return "editAlarmClass"; }

  public BCommandEnablePolicy getEnablePolicy() {
    // The command is enabled as soon as one or more rows are selected.
    return BCommandEnablePolicy.anySelection;
  }

  public void handle(HxOp op)
    throws Exception
  {
    // A request that is not the dialog's submit only opens the dialog, and only when rows are
    // selected; the submit saves and then reloads the table if the view is enabled.
    if (!dlg.isSubmit(op)) {
      String[] selectionList = SmartCommand.getSelectionList(op);
      if ((selectionList != null) && (selectionList.length >= 1)) {
        dlg.open(op);
      }
      return;
    }
    save(op);
    BHxSmartTableView sView = (BHxSmartTableView)getView();
    if (sView.isEnabled(op)) {
      sView.reloadTable(op);
    }
  }

  public BObject save(HxOp op) throws Exception
  {
    // The tab is rebuilt from the current selection, so its saved value is the alarm class name
    // entered in the dialog; that value is returned on success and also on the early error exit.
    BString alarmClass = (BString)getTab(op).save();
    String[] selectionList = SmartCommand.getSelectionList(op);
    if ((selectionList != null) && (selectionList.length >= 1)) {
      String lastStationName = null;
      for (int i = 0; i < selectionList.length; i++) {
	String rowId = selectionList[i];
        // row ids have the form "<escaped station name>;<slot path>"
        int idx = rowId.indexOf(';');
        String stationName = SlotPath.unescape(rowId.substring(0, idx));
        String slotPath = rowId.substring(idx + 1, rowId.length());
        // The same ord serves both the local lookup and the remote fetch, because the slot path is
        // resolved against whichever station is reached.
        BOrd ord = BOrd.make("station:|" + slotPath);
        BComponent alarmExt = null;
        if (stationName.equals(Sys.getStation().getStationName())) {
          alarmExt = (BComponent)ord.get();
        } else {
          BNiagaraNetwork nn = 
            (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
          BNiagaraStation station = 
            (BNiagaraStation)nn.getNiagaraStation(stationName);
          BFoxSession foxSession = RemoteUtil.getFoxSession(station);
          alarmExt = RemoteUtil.getRemoteComponent(foxSession, 
            ord.toString());
	  // The alarm class is checked on a remote station whenever the station name differs from the
	  // previous row's, so the first row of each run on one station is checked.
	  if (!stationName.equals(lastStationName)) {
            // The remote station's own alarm service is leased before lookupAlarmClass so its
            // alarm classes can be searched.
            BAlarmService service = (BAlarmService) foxSession.getService(BAlarmService.TYPE);
            service.lease();
	    BAlarmClass bAlarmClass = 
	      service.lookupAlarmClass(alarmClass.toString());
	    // A lookup that yields the default class for any name other than defaultAlarmClass is
	    // taken to mean the name does not exist on that station. An error dialog then names the
	    // class and the station, and save stops; rows handled before this one keep the new value.
	    if ((bAlarmClass.equals(service.getDefaultAlarmClass())) && 
              (!alarmClass.toString().equals("defaultAlarmClass"))) {
	      new ErrorDialog("Error", this, new Exception(lexModule.getText("error.alarmClassDoesNotExistOnStation", 
	        op, new Object[] { 
	        "" + SlotPath.unescape(alarmClass.toString()), 
	        foxSession.getStationName() }))).open(op);
              return alarmClass;
            }
          }
        }
        lastStationName = stationName;
        // The extension is leased before writing so its alarmClass property is loaded; the name is
        // stored as a plain string.
        alarmExt.lease();
        alarmExt.set(alarmExt.getProperty("alarmClass"), 
          BString.make(alarmClass.toString()), op);
        // Only extensions whose metaData facets carry a cameraOrd take part in video routing; the
        // recipient and the class are looked up in the local station's alarm service.
        if (((BFacets)alarmExt.get("metaData")).get("cameraOrd") != null) {
          BAlarmService alarmService = 
            (BAlarmService)Sys.getService(BAlarmService.TYPE);
          BAlarmRecipient videoRecip = 
            (BAlarmRecipient) alarmService.get("videoRecipient");
          if (videoRecip != null) {
            BAlarmClass ac = 
              alarmService.lookupAlarmClass(alarmClass.toString());
            BLink[] links = videoRecip.getLinks(BAlarmRecipient.routeAlarm);
            // An alarm class already linked to the recipient is not linked again.
            boolean linked = false;
            for (int l = 0; l < links.length; l++) {
              if (links[l].getSourceComponent().equals(ac))
                linked = true;
            }
            // The link is added only when checkLink reports it valid, wiring the class's alarm
            // slot to the recipient's routeAlarm.
            if (!linked && videoRecip.checkLink(ac, 
              BAlarmClass.alarm, 
              BAlarmRecipient.routeAlarm, op)
              .isValid()) {
              BLink link = videoRecip.makeLink(ac, 
                BAlarmClass.alarm, 
                BAlarmRecipient.routeAlarm, op);
              videoRecip.add(null, link);
            }
          }
        }
      }
      return alarmClass;
    }
    // With no selection nothing is written and null is returned.
    return null;
  }

  public boolean process(HxOp op) throws Exception {
    // The base command gets the request first; otherwise it goes to the tab, but only when the
    // tab's op is within this command's scope.
    if (super.process(op)) return true;
    Tab tab = getTab(op);
    if (tab == null)
      return false;
    if (!matchesScope(tab.op)) {
      return false;
    }
    return tab.process();
  }

  /**
   * Walks base ord targets outward from the op until it reaches a space node that has a session,
   * and returns that node.
   */
  public BObject getBase(HxOp op) {
    BObject o = op.get();
    OrdTarget t = op;
    while (((!(t.get() instanceof BISpaceNode)) || 
      (((BISpaceNode)t.get())
      .getSession() == null))) {
      o = t.get();
      t = t.getBaseOrdTarget();
    }
    return (BObject)t.get();
  }

  public Tab getTab(HxOp op)
  {
    BHxSecAlarmClassFE alarmClassFE = BHxSecAlarmClassFE.INSTANCE;
    String[] selectionList = SmartCommand.getSelectionList(op);
    if ((selectionList != null) && (selectionList.length >= 1)) {
      boolean mixedStations = false;
      boolean hasCurrentStation = false;
      String lastStationName = null;
      // bestId stays 0 unless some row is on the local station, in which case the first such row
      // is used; for example, rows on B, local, local give index 1.
      int bestId = 0;
      for (int i = 0; i < selectionList.length; i++) {
        String rowId = selectionList[i];
	int idx = rowId.indexOf(';');
	String stationName = SlotPath.unescape(rowId.substring(0, idx));
        if ((stationName.equals(Sys.getStation()
          .getStationName())) && 
          (!hasCurrentStation)) {
          hasCurrentStation = true;
          bestId = i;
        }
        if ((lastStationName != null) && 
          (!lastStationName.equals(stationName))) {
          mixedStations = true;
        }
        lastStationName = stationName;
      }
      String rowId = selectionList[bestId];
      int idx = rowId.indexOf(';');
      String stationName = SlotPath.unescape(rowId.substring(0, idx));
      String slotPath = rowId.substring(idx + 1, rowId.length());
      BOrd ord = BOrd.make("station:|" + slotPath);
      BComponent ext = null;
      if (stationName.equals(Sys.getStation().getStationName())) {
        ext = (BComponent)ord.get();
      } else {
        BNiagaraNetwork nn = 
          (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
        BNiagaraStation station = 
          (BNiagaraStation)nn.getNiagaraStation(stationName);
        BFoxSession foxSession = RemoteUtil.getFoxSession(station);
        ext = RemoteUtil.getRemoteComponent(foxSession, ord.toString());
      }
      ext.lease();
      Property p = ext.getProperty("alarmClass");
      
      // The field op is nested under the extension and named after this command; it holds the
      // current alarm class value with its slot facets and adds the noVideo facets for the field
      // editor.
      HxOp fieldOp = op.make("ext", ext, null);
      fieldOp = fieldOp.make(getName(op), ext.get(p), ext.getSlotFacets(p));
      fieldOp = fieldOp.mergeFacets(BHxSecAlarmClassFE.noVideo);
      Tab tab = new Tab(alarmClassFE, "", fieldOp);
      return tab;
    }
    return null;
  }

  /**
   * Dialog whose body is the tab for the current selection, built again on each write.
   */
  protected class EditDialog extends DynamicDialog
  {

    EditDialog(Command handler, String title)
    {
      super(title, handler);
    }

    protected void writeContent(HxOp op) throws Exception
    {
      EditAlarmClass.this.getTab(op).write();
    }
  }

  /**
   * Created with the instance and used by handle to tell an opening request from a submit.
   */
  protected EditDialog dlg = new EditDialog(this, getDisplayName(null));
}
