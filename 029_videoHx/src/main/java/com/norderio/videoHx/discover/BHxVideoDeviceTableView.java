/*
 * Shows the video devices under the viewed component in a table and, when that component hosts
 * discovery, a second table of discovered leaves from a discovery job. Subclasses supply the
 * device type spec and the query type, and VideoHxUtil turns them into query columns, field lists
 * and new components. The constructor registers the add, add-discovered, edit and ping commands.
 * Their dialogs write form rows with writeProperty and read them back with readProperty under the
 * same field names. The posted "discover.discoverJobOrd" value sets the discover query's base and
 * decides whether the discovered table is shown.
 */
package com.norderio.videoHx.discover;

import com.tridium.ndriver.discover.BINDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.fieldeditors.BHxSmartDefaultFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.query.TypeSpecPath;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.norderio.videoHx.VideoHxUtil;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.baja.driver.BDevice;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BProjection;
import javax.baja.query.BQuery;
import javax.baja.query.BSingleExtent;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;

@NiagaraType
public abstract class BHxVideoDeviceTableView extends BHxAbstractManagerView
{
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHxVideoDeviceTableView.class);


  /**
   * Lexicon for this class; its module name also builds the lexicon module for the AddDevice and
   * EditDevice commands.
   */
  static final Lexicon  secUtilLex  = Lexicon.make(BHxVideoDeviceTableView.class);

  /**
   * Kept as fields so getButtonCommands returns the same instances that were registered;
   * AddDiscovered is registered but appears in neither button list.
   */
  SmartCommand pingDevices;
  AddDevice addDevice;
  EditDevice editDevice;
  AddDiscovered addDiscovered;

  public BHxVideoDeviceTableView()
  {
    // Each command is registered with the view, and the assignment inside the call keeps the
    // reference for later use.
    registerEvent(addDiscovered = new AddDiscovered(this));
    registerEvent(addDevice = new AddDevice(this));
    registerEvent(editDevice = new EditDevice(this));
    registerEvent(pingDevices = new PingDevices(this));
  }

  public  BHxAbstractDiscoverView getDiscoverView(HxOp op)
  {
      return null;
  }

  public boolean process(HxOp op) throws Exception
  {
    // The discovery preferences tab gets the request first; if it handles it, the manager view's
    // own processing is skipped.
    if (getDiscoveryPreferencesTab(op).process())
      return true;
    return super.process(op);
  }

  /**
   * Type spec of the devices the device table lists.
   */
  public abstract BTypeSpec getDeviceTypeSpec(HxOp op);

  /**
   * Type of device that AddDevice creates and updateExistenceFacets searches for; VideoHxUtil also
   * uses it to choose id columns and fields.
   */
  public abstract javax.baja.sys.Type getQueryType(HxOp op);

  public BTypeSpec getLearnRowTypeSpec(HxOp op)
  {
      // The leaf type for discovered rows is chosen by VideoHxUtil from the viewed container.
      BComponent container = getContainer(op);
      return VideoHxUtil.getLeafType(container).getTypeSpec();
  }


  /**
   * Builds the discovered-rows query over leaf instances with the video id columns, a boolean
   * "dbExistence" facet column and the hidden columns.
   */
  public BQuery getDiscoverQuery(HxOp op)
  {
      Type newType = getQueryType(op);
    BQuery query = new BQuery();
    query.from(new BSingleExtent(getLearnRowTypeSpec(op)));

    query.select(new BProjection());

    VideoHxUtil.addVideoDeviceIdToDiscoveryQuery(query,newType);

    QueryUtil.addSlotFacetColumn(query, BBoolean.TYPE, "dbExistence", secUtilLex.getText("deviceExists"));

    QueryUtil.addHiddenColumns(query);

    // When the posted job ORD resolves to a BJob, the existence facets on the job are refreshed
    // before the query's base is set to that job, so the column reflects the devices now under the
    // container; without the value the query gets no base.
    String jobOrdStr = op.getFormValue("discover.discoverJobOrd");
    if (jobOrdStr != null)
    {
      BOrd     jobOrd = BOrd.make(jobOrdStr);
      if(jobOrd != null) {
        Object o = jobOrd.get();
        if (o instanceof BJob) {
          BJob job = (BJob) o;
          updateExistenceFacets(job, op);
          query.add("base", job.getAbsoluteOrd() );
        }
      }
    }

    return query;
  }

  /**
   * Device table query over the subclass's device type, with display name, video id columns from
   * VideoHxUtil, status and hidden columns. Its base is the viewed component, and the query is
   * then swapped for its working copy for this op.
   */
  public BQuery getQuery(HxOp op)
  {
      Type newType = getQueryType(op);
      BComponent component = (BComponent)op.get();

    BQuery query = new BQuery();
    query.from(new BSingleExtent(getDeviceTypeSpec(op)));
    query.select(new BProjection());


    QueryUtil.addColumn(query,
            new TypeSpecPath(BString.TYPE.getTypeSpec(), "displayName", "Display Name"));

    VideoHxUtil.addVideoDeviceIdToQuery(query,newType);


    QueryUtil.addColumn(query, new TypeSpecPath(BStatus.TYPE.getTypeSpec(), "status", secUtilLex.getText("status")));
    QueryUtil.addHiddenColumns(query);
      query.add("base", component.getAbsoluteOrd());
      query = QueryUtil.getWorkingCopy(query, op);

      return query;

  }


  public String[] getDeviceFields(HxOp op) {
      Type newType = getQueryType(op);
    return VideoHxUtil.getDeviceFields(newType);
  }

  /**
   * Learn field names are the property names of the video device id component that VideoHxUtil
   * gives for the query type.
   */
  public String[] getLearnFields(HxOp op) {
    Type newType = getQueryType(op);
    Property[] props =  VideoHxUtil.getVideoDeviceIdComponent(newType).getPropertiesArray();
    String fields[] = new String[props.length + 1 ];
    for (int i = 0; i < props.length; i++ ) {
      fields[i] = ""+props[i].getName();
    }
    return  fields;
}

  /**
   * The discovery job is submitted against the viewed container through VideoHxUtil.
   */
  public BJob submitDiscoveryJob(HxOp op) {
    BComponent deviceSys = getContainer(op);
    return VideoHxUtil.submitDiscoveryJob(deviceSys);

  }

  /**
   * Discovery hosts also get the discover, preferences and learn-mode commands; other containers
   * get only the device and table commands.
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
      if (VideoHxUtil.isDiscoveryHost(getContainer(op))) {
        return new SmartCommand[] { discover, addDevice, editDevice, delete, pingDevices, preferencesCommand, filterCommand, refresh, hyperlinkCommand, exportCommand, learnMode };
      }
      else
      {
          return new SmartCommand[] {  addDevice, editDevice, delete, pingDevices, hyperlinkCommand, filterCommand, refresh, exportCommand };
      }
  }

  public boolean showDiscovered(HxOp op) {

      // Components that do not host discovery never show the discovered table, whatever the cookie
      // or form says.
      if (!VideoHxUtil.isDiscoveryHost(getContainer(op))) return false;


      boolean cookiePresent = false;
      boolean cookie = false;

    String jobOrdStr = op.getFormValue("discover.discoverJobOrd");
    boolean hasDiscovery = jobOrdStr != null;

    // The cookie name is "learnMode" scoped by the view's ORD with colons and slashes removed, so
    // each ORD keeps its own learn-mode setting.
    String learnModeCookie = SmartCommand.scopeWithOrd("learnMode", op);
    learnModeCookie = learnModeCookie.replaceAll(":", "");
    learnModeCookie = learnModeCookie.replaceAll("/", "");

    String c = op.getCookie(learnModeCookie);
    if (c != null) {
      cookiePresent = true;
      cookie = c.equals("true");
    }

    // With no cookie, the table shows only when the request carries a job ORD. A cookie overrides
    // that: "true" shows, anything else hides, so cookie "false" plus a job ORD gives false.
    if (hasDiscovery && !cookiePresent) {
      return true;

    }
    if (cookiePresent) {
      if (cookie) return true;
    }
    return false;

  }

  public String getPageTitle(HxOp op) {
      return "";
  }

  public boolean showDiscoveryDialog(HxOp op) {
      BObject preferences = getContainer(op).get("discoveryPreferences");
      // A missing preferences slot, or one of another type, means no dialog; otherwise the dialog
      // shows unless doNotAskAgain is set.
      if (!(preferences instanceof BNDiscoveryPreferences)) return false;
      return !((BNDiscoveryPreferences) preferences).getDoNotAskAgain();
  }

  public Tab getDiscoveryPreferencesTab(HxOp op)
  {
      BObject preferences = getContainer(op).get("discoveryPreferences");
      // The preferences sheet is scoped under "additionalFields" and takes its readonly state from
      // the outer op.
      HxOp tabOp = op.make("additionalFields", preferences, null);
      SmartCommand.matchReadonly(tabOp, op);

      return new Tab(BHxFieldSheet.INSTANCE, tabOp);
  }

  public  BComponent getContainer(HxOp op)
  {
    return (BComponent) op.get();
  }

  /**
   * Collects, depth first, the components below the container whose type is deviceType; returns an
   * empty array when none match.
   */
  public  BComponent[] getAllDevices(Type deviceType, HxOp op )
  {
    ArrayList<BComponent> list = new ArrayList<BComponent>();
    getAllDevices(getContainer(op), deviceType, list);
    if (list.size() > 0)
      return  list.toArray( new BComponent[list.size()] );
    else
      return new BComponent[0];
  }

  private  void getAllDevices(BComponent comp, Type deviceType, ArrayList<BComponent> list)
  {
      // nextComponent stops only at component-valued properties. A matching component is added and
      // not searched further, while a non-matching one is descended into.
      for (SlotCursor<Property> c = comp.loadSlots().getProperties(); c.nextComponent();)
        {
            BComponent kid = c.get().asComponent();
            if (kid.getType().is(deviceType))
            {
                list.add(kid);
            }
            else
                {
                    getAllDevices(kid, deviceType, list);
                }
        }

  }

    /**
     * For each discovery leaf on the job, sets "dbExistence" to TRUE if the leaf isExisting for
     * any device of the query type under the container, else FALSE. The job's other slot facets
     * are kept by merging, and each leaf scans the whole device array until the first match.
     */
    void updateExistenceFacets(BJob job, HxOp op)
  {
    BComponent[] deviceArr = getAllDevices(getQueryType(op), op);

      SlotCursor<Property> c = job.getProperties();
      while (c.next(BINDiscoveryLeaf.class )) {
        Property prop = c.property();
        BFacets facets = job.getSlotFacets(prop);
        BINDiscoveryLeaf device = (BINDiscoveryLeaf)job.get(prop);
        BBoolean exists = BBoolean.FALSE;
        for (int i=0; i<deviceArr.length; ++i) {
          if (device.isExisting(deviceArr[i])) {
            exists = BBoolean.TRUE;
            break;
          }
        }
        job.setFacets(prop, BFacets.make(facets,   "dbExistence", exists));
      }
  }

  /**
   * Returns the selected rows cast to BComponent, or null when nothing is selected.
   */
  static BComponent[] getSelectedDevices(HxOp op)
  {
      Object[] selectionList = BHxQueryTableView.getSubjects(op);
      if (selectionList == null || selectionList.length <= 0) return null;

      int len = selectionList.length;
      BComponent stations[] = new BComponent[len];
      for (int i = 0; i < len; ++i)
          stations[i] = (BComponent) selectionList[i];

      return stations;
  }



/**
 * Add command fed from the discovered table: named "add", it needs exactly one selection, and its
 * dialog starts from the selected leaf instead of a blank instance of the query type.
 */
class AddDiscovered extends  AddDevice
{
  public AddDiscovered(BHxView view) { super(view); }
  public String getName(HxOp op) { return "add"; }
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.singleSelection;
  }
  
  public String getDefaultDisplayName(HxOp op)
  {
    // Subjects come from the "discover"-scoped op, so the selection is read from the discovered
    // table, and its first entry is used.
    Object[] selectionList = BHxQueryTableView.getSubjects(op.make("discover", op));

      // The leaf-derived name is unescaped for display; AddDevice.handle escapes it again before
      // adding the component.
      return SlotPath.unescape(VideoHxUtil.getComponentNameFromLeaf(getContainer(op), (BComplex) selectionList[0], op));
  }

  public BComponent getNewComponent(HxOp op)
  {

    Object[] selectionList = BHxQueryTableView.getSubjects(op.make("discover", op));
      return VideoHxUtil.getComponentFromLeaf(getContainer(op), (BComplex)selectionList[0], op);
  }

 }

  /**
   * Two-request add flow. The first request opens a dialog built from a fresh instance of the
   * query type, and the submitted form creates, fills and adds the component under the container.
   */
  class AddDevice extends SmartCommand
  {
    AddDeviceDialog addDeviceDlg =
            new AddDeviceDialog(getDisplayName(null), this);

    public AddDevice(BHxView view)
    {
      super(view, LexiconModule.make(secUtilLex.module));
    }

    public String getName(HxOp op) { return "new"; }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }

    public boolean isDefaultAction()
    {
      return false;
    }


    /**
     * Default name is the display name of the new component's type, so each call creates a
     * throwaway instance.
     */
    public String  getDefaultDisplayName(HxOp op) {
      return getNewComponent(op).getType().getDisplayName(op);
    }

    public BComponent getNewComponent(HxOp op)
    {
        Type newType = getQueryType(op);
      return (BComponent)newType.getInstance();
    }

    @Override
    public boolean process(HxOp op) throws Exception
    {
      // Requests outside this command's scope are ignored. After the command's own processing, the
      // dialog's submit and cancel commands each get a chance, and false means none handled it.
      if (!matchesScope(op))
        return false;
      if (super.process(op))
        return true;
      final SmartCommand[] cmds = (SmartCommand[]) addDeviceDlg.getCommands();
      for (int i=0; i<cmds.length; ++i)
        if (cmds[i].process(op))
          return true;

      return false;
    }

    public void handle(HxOp op)  throws Exception
    {
        // Until the dialog form is submitted, the request only opens the dialog.
        if (!addDeviceDlg.isSubmit(op))
        {
            addDeviceDlg.open(op);
            return;
        }
        BComponent newC = getNewComponent(op);

        MgrColumn[] cols = VideoHxUtil.getMgrColumns(newC);

        // Reads the "name" row that writeContent writes and escapes it into a legal slot name, so
        // "Cam 1" becomes "Cam$201".
        String name = SlotPath.escape(readProperty("name", op, BString.DEFAULT).toString());

        for (int i=0; i<cols.length; ++i)
        {
            BObject o = (BObject)cols[i].get(newC);
            // This filter, editable columns whose value is a simple or struct, matches the one in
            // writeContent, which keeps the rows written and the fields read aligned.
            if ((o instanceof BSimple || o instanceof BStruct)
                    && cols[i].isEditable())
            {
                // Field name is the escaped column display name, the same name writeContent uses
                // for the row.
                String propName = SlotPath.escape(cols[i].getDisplayName());
                op.getFormValue(propName + ".value" );

                BValue originalPropValue = (BValue)o;
                BObject obj = readProperty(propName, op, originalPropValue);
                // Values are saved into the component before it is parented, so it is added with
                // the entered values in place.
                cols[i].save(new MgrEditRow(newC, null,null), (BValue)obj, null);
            }
        }
        getContainer(op).add(name, newC);
        newC.lease();
        Thread.sleep(1000);
        ((BHxAbstractManagerView)getView()).reloadTables(op);
    }
    class AddDeviceDialog extends Dialog
    {
      public AddDeviceDialog(String title, Command handler)
      {
        super(title, handler);
      }

      public Command[] getCommands()
      {
        return new Command[] { makeSubmitCommand(), makeCancelCommand()  };
      }

      /**
       * Writes the hidden "step" value, then a table with a "name" row prefilled from
       * getDefaultDisplayName and one row per editable simple or struct column of a fresh
       * component.
       */
      protected void writeContent(HxOp op) throws Exception
      {
        HtmlWriter out = op.getHtmlWriter();
        Lexicon lex = Lexicon.make(BHxVideoDeviceTableView.class);
        BHxSmartTableView.writeUnscopedFormValue("step", "addDevice", op);
        out.w("<table>");
        BComponent newC = getNewComponent(op);
        MgrColumn[] cols = VideoHxUtil.getMgrColumns(newC);

        writeProperty("name", op, BString.make(getDefaultDisplayName(op)), lex.getText("displayName"), BFacets.NULL, false);

        for (int i=0; i<cols.length; ++i)
        {
            BObject o = (BObject)cols[i].get(newC);
            if ( (o instanceof BSimple || o instanceof BStruct)
                 && cols[i].isEditable() )
            {
                op.setReadonly(cols[i].isReadonly());
                writeProperty(SlotPath.escape(cols[i].getDisplayName()),
                              op, o, cols[i].getDisplayName(),
                              BFacets.make("alwaysExpanded", BBoolean.TRUE),
                              false);
            }
        }
        out.w("</table>");
      }
    }
  }

    /**
     * Edit flow for the single selected device. It uses the same dialog layout and field names as
     * AddDevice, saves the values in place and renames the slot when the name changes.
     */
    class EditDevice extends SmartCommand
    {
        EditDeviceDialog addDeviceDlg =
                new EditDeviceDialog(getDisplayName(null), this);

        public EditDevice(BHxView view)
        {
            super(view, LexiconModule.make(secUtilLex.module));
        }

        public String getName(HxOp op) { return "edit"; }

        public BCommandEnablePolicy getEnablePolicy()
        {
            return BCommandEnablePolicy.singleSelection;
        }

        public boolean isDefaultAction()
        {
            return false;
        }


        public  BComponent getSelectedComponent(HxOp op)
        {
            // The first selection entry is a slot path, resolved as a station ORD relative to the
            // viewed object.
            String[] sel = getSelectionList(op);
            String slotPath = sel[0];
            BOrd ord = BOrd.make("station:|"+slotPath);
            return (BComponent)ord.get(op.get());
        }

        public void handle(HxOp op)  throws Exception
        {
            if (!addDeviceDlg.isSubmit(op))
            {
                addDeviceDlg.open(op);
                return;
            }
            BComponent newC = getSelectedComponent(op);

            MgrColumn[] cols = VideoHxUtil.getMgrColumns(newC);

            // Kept unescaped here; it is escaped only when passed to rename.
            String name = readProperty("name", op, BString.DEFAULT).toString();

            for (int i=0; i<cols.length; ++i)
            {
                BObject o = (BObject)cols[i].get(newC);
                if ((o instanceof BSimple || o instanceof BStruct)
                        && cols[i].isEditable())
                {
                    String propName = SlotPath.escape(cols[i].getDisplayName());
                    op.getFormValue(propName + ".value" );

                    BValue originalPropValue = (BValue)o;
                    BObject obj = readProperty(propName, op, originalPropValue);
                    cols[i].save(new MgrEditRow(newC, null,null), (BValue)obj,op);
                }
            }

            // Renames only when the entered text differs from the current slot name.
            if (!name.equals(newC.getName()))
                getContainer(op).rename(newC.getPropertyInParent(), SlotPath.escape(name));

            newC.lease();
            Thread.sleep(1000);
            ((BHxAbstractManagerView)getView()).reloadTables(op);
        }
        class EditDeviceDialog extends Dialog
        {
            public EditDeviceDialog(String title, Command handler)
            {
                super(title, handler);
            }

            public Command[] getCommands()
            {
                return new Command[] { makeSubmitCommand(), makeCancelCommand()  };
            }

            protected void writeContent(HxOp op) throws Exception
            {
                HtmlWriter out = op.getHtmlWriter();
                Lexicon.make(BHxVideoDeviceTableView.class);
                BHxSmartTableView.writeUnscopedFormValue("step", "addDevice", op);
                out.w("<table>");
                BComponent newC = getSelectedComponent(op);

                MgrColumn[] cols = VideoHxUtil.getMgrColumns(newC);
                // The name row shows the current slot name unescaped, under the field name "name"
                // that handle reads.
                writeProperty("name", op, BString.make(SlotPath.unescape(newC.getName())), "Name", BFacets.NULL, false);

                for (int i=0; i<cols.length; ++i)
                {
                    BObject o = (BObject)cols[i].get(newC);
                    if ( (o instanceof BSimple || o instanceof BStruct)
                            && cols[i].isEditable() )
                    {
                        op.setReadonly(cols[i].isReadonly());
                        writeProperty(SlotPath.escape(cols[i].getDisplayName()),
                                op, o, cols[i].getDisplayName(),
                                BFacets.make("alwaysExpanded", BBoolean.TRUE),
                                false);
                    }
                }
                out.w("</table>");
            }
        }
    }

  /**
   * Shows msg in bold, HTML-escaped by safe, with the dialog's default commands.
   */
  static class ConfirmDialog extends Dialog
  {
    String msg;
    public ConfirmDialog(String title, Command handler, String msg)
    {
      super(title, handler);
      this.msg = msg;
    }
    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      BHxSmartTableView.writeUnscopedFormValue("step", "confirmDialog", op);
      out.w("<table>");
      out.w("<tr><td>");
      out.w("<b>").safe(msg).w("&nbsp;</b>");
      out.w("</td>");
      out.w("</tr>");
      out.w("</table>");
    }
  }
  /**
   * Error dialog whose only command is Submit.
   */
  static class ErrorDialog extends Dialog
  {
    String msg, details;
    public ErrorDialog(String title, Command handler, String msg, String details)
    {
      super(title, handler);
      this.msg = msg;
      this.details = details;
    }

    public Command[] getCommands()
    {
      return new Command[] { new Submit(this) };
    }

    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      BHxSmartTableView.writeUnscopedFormValue("step", "errorDialog", op);
      out.w("<table>");
      out.w("<tr><td>");
      out.w("<td>");
      // Details are HTML-escaped inside pre/code, then line feeds become <br/> and carriage
      // returns are dropped, so "a\r\nb" renders as "a<br/>b".
      if (details != null)
      {
          StringWriter w = new StringWriter();
          HtmlWriter h = new HtmlWriter(w);
          h.w("<pre><code>");
          h.safe(details);
          h.w("</code></pre>");

          String ex = TextUtil.replace(w.toString(),"\n", "<br/>");
          ex = TextUtil.replace(ex,"\r", "");

          out.w( ex );
      }

      out.w("");
      out.w("</td>");
      out.w("</tr>");

      out.w("</td>");
      out.w("</tr>");
      out.w("</table>");
    }
  }

    /**
     * Reads a property's form field, using the property's default value as the fallback and the
     * editor target.
     */
    static BObject readProperty(String name, HxOp op,
                                                          Property prop)
    {
        return readProperty(name, op, prop.getDefaultValue());
    }

    /**
     * Falls back to the default field editor if no editor exists for the value. Any failure while
     * saving returns the given default value, which callers pass straight to save.
     */
    static BObject readProperty(String name, HxOp op,
                                                          BObject defaultVal)
    {
        try
        {
            BHxFieldEditor fe = BHxSmartDefaultFE.INSTANCE;
            try
            {
                fe = BHxFieldEditor.makeFor(defaultVal, op.make(op));
            }
            catch (Exception e) {}
            // The editor reads the field scoped by name with the default value as its target,
            // which is the same name writeProperty writes under.
            return fe.save(op.make(name, new OrdTarget(op, defaultVal)));
        } catch (Exception e) { e.printStackTrace(); }

        return defaultVal;
    }
    
    /**
     * The label comes from the lexicon by property name, falling back to the friendly form of that
     * name. A null lexicon means the lexicon of obj's class, and the facets come from the
     * property's slot.
     */
    static void writeProperty(String name, HxOp op,
                              BComplex obj, Property prop, Lexicon lex) throws Exception
    {
        if (lex == null) lex = Lexicon.make(obj.getClass());
        writeProperty(name, op, obj.get(prop),
            lex.get(prop.getName(), TextUtil.toFriendly(prop.getName())), obj.getSlotFacets(prop), false);
    }
    /**
     * Writes one table row: an escaped label cell and an editor cell. The editor is picked for the
     * value with the facets merged, falling back to the default field editor, and the field op is
     * scoped under name so readProperty(name) reads it back.
     */
    static void writeProperty(String name, HxOp op,
                              BObject defaultVal, String displayName,
                              BFacets facets, boolean readonly) throws Exception
    {
        HtmlWriter out = op.getHtmlWriter();

        BHxFieldEditor fe = BHxSmartDefaultFE.INSTANCE;
        try
        {
            fe = BHxFieldEditor.makeFor(defaultVal, op.make(op).mergeFacets(facets));
        }
        catch (Exception e) {}
        
        new OrdTarget(op, defaultVal);
        
        HxOp fieldOp = op.make(name, defaultVal, facets);
        fieldOp.setReadonly(readonly);
        out.w("<tr ");
        out.w("><td class='smartTable-setup-label'>");
        out.safe(displayName);
        out.w("</td>");
        out.w("<td>");
        fe.write(fieldOp);
        out.w("</td></tr>");
    }


    /**
     * Pings every selected subject that is a BDevice, skips the others, then reloads the tables
     * once.
     */
    public class PingDevices extends SmartCommand {
        public PingDevices(BHxView view)
        {
            super(view);
        }

        public String getName(HxOp op) { return "pingDevices"; }

        public BCommandEnablePolicy getEnablePolicy()
        {
            return BCommandEnablePolicy.anySelection;
        }

        public void handle(HxOp op) throws Exception
        {
            super.handle(op);
            Object[] devices = BHxQueryTableView.getSubjects(op);
            for (int i=0;i<devices.length;++i) {
                if (devices[i] instanceof BDevice) {
                    BDevice device = (BDevice)devices[i];
                    device.ping();
                }
            }
            BHxVideoDeviceTableView.this.reloadTables(op);
        }


    }



}
