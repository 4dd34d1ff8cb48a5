/*
 * Manages the LDAP attribute definitions below a container component. A main table lists the
 * existing attribute components, and a discovery table lists what a discovery job found. Discover
 * runs the optional preferences dialog and then the shared discovery event; when the job ends,
 * invoke moves the view into learn mode. Each time the discovery table is built from a job ord in
 * the form, updateExistenceFacets marks every found leaf with whether a matching existing
 * attribute lies under the container. Delete removes selected components after confirmation and
 * then rediscovers.
 */
package com.norderio.entsecHx.ldapHx;

import com.tridium.hx.progress.HxProgressJobDialog;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.ConfirmDialog;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.ldap.BLdapAttributeProperties;
import com.norderio.entsec.ldap.util.LdapValidationUtil;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.query.TypeSpecPath;
import com.norderio.entsecHx.ldapHx.discover.BHxLdapAttributesDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;
import com.norderio.entsecHx.securityUtilHx.job.BHxAbstractJobView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.norderio.ldapDriver.attributes.BLdapAttribute;

import java.util.ArrayList;

import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.query.BProjection;
import javax.baja.query.BQuery;
import javax.baja.query.BSingleExtent;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraSingleton
public class BHxLdapAttributesView extends BHxAbstractManagerView 
{
  static final Lexicon secUtilLex = Lexicon.make(BHxLdapAttributesView.class);
  public static final BHxLdapAttributesView INSTANCE = new BHxLdapAttributesView();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxLdapAttributesView.class);
 

  /**
   * Both commands are registered as events here, and the same instances are kept in the public
   * fields that getButtonCommands returns.
   */
  protected BHxLdapAttributesView() 
  {
      super();
      registerEvent(discoverCommand = new DiscoverCommand(this));    
      registerEvent(deleteCommand = new Delete(this));
  }
  
  @Override public String getPageTitle(HxOp op) 
  { 
    return secUtilLex.getText("LdapAttributesMgr"); 
  }
  
  
  @Override
  public BTypeSpec getDeviceTypeSpec(HxOp op)
  {
    // Rows of the main table are attribute property components, while getQueryType names the
    // driver attribute type used for the existence check.
    return BLdapAttributeProperties.TYPE.getTypeSpec();
  }
  
  public Type getQueryType(HxOp op) { return BLdapAttribute.TYPE; }
  
  /**
   * Builds the main table: a query over attribute property components with seven labelled columns
   * plus hidden columns, rooted at the viewed container's absolute ord, then turned into a working
   * copy for this operation.
   */
  @Override
  public BQuery getQuery(HxOp op)
  {
    BComponent c = (BComponent)op.get();
    BQuery q = QueryUtil.makeQuery(getDeviceTypeSpec(op));
    
    q.select(new BProjection());
    // columns
    QueryUtil.addColumn(q, new TypeSpecPath(BString.TYPE.getTypeSpec(), "attrName", secUtilLex.getText("displayName")));  
    QueryUtil.addColumn(q, new TypeSpecPath(BString.TYPE.getTypeSpec(), "isMandatory", secUtilLex.getText("isMandatory")));
    QueryUtil.addColumn(q, new TypeSpecPath(BStatus.TYPE.getTypeSpec(), "parentClass", secUtilLex.getText("parentClass")));
    QueryUtil.addColumn(q, new TypeSpecPath(BStatus.TYPE.getTypeSpec(), "dataType", secUtilLex.getText("dataType")));
    QueryUtil.addColumn(q, new TypeSpecPath(BStatus.TYPE.getTypeSpec(), "description", secUtilLex.getText("description")));
    QueryUtil.addColumn(q, new TypeSpecPath(BStatus.TYPE.getTypeSpec(), "MappedORD", secUtilLex.getText("MappedORD")));
    QueryUtil.addColumn(q, new TypeSpecPath(BBoolean.TYPE.getTypeSpec(), "isRDN", secUtilLex.getText("isRDN")));
  
    QueryUtil.addHiddenColumns(q);
    q.add("base", c.getAbsoluteOrd());
    q = QueryUtil.getWorkingCopy(q,op);
    return q;
  }

  /**
   * Builds the discovery table from the container's learn row type. When the form carries the ord
   * of a discovery job, every discovered leaf is first tagged with a dbExistence facet and the job
   * becomes the query base. With no job ord, or an ord that resolves to something other than a
   * job, no base is added.
   */
  @Override
  public BQuery getDiscoverQuery(HxOp op)
  {
    Type type = getQueryType(op);
    BQuery q = new BQuery();
    
    q.from(new BSingleExtent(this.getLearnRowTypeSpec(op)));
    q.select(new BProjection());
    
    LdapUtil.addLdapAttrDiscoveryQuery(q,type);
    
    // This column reads the dbExistence slot facet written by updateExistenceFacets.
    QueryUtil.addSlotFacetColumn(q, BBoolean.TYPE, "dbExistence", secUtilLex.getText("AttributeExists"));    
    QueryUtil.addHiddenColumns(q);

    String jobOrdStr = op.getFormValue("discover.discoverJobOrd");
    if (jobOrdStr != null)
    {
      BOrd jobOrd = BOrd.make(jobOrdStr);
      if (jobOrd != null)
      {
        Object o = jobOrd.get();
        if (o instanceof BJob)
        {
          BJob job = (BJob)o;
          updateExistenceFacets(job,op);
          q.add("base", job.getAbsoluteOrd());
        }
      }
    }
    return q;
  }

  /**
   * Field names come from the properties of an ldapDriver:LdapAttributesDiscoveryLeaf instance, in
   * property order.
   */
  public String[] getLearnFields(HxOp op)
  {
    Type type = getQueryType(op);
    type.getInstance().asComponent();
    BComplex c = BTypeSpec.make("ldapDriver:LdapAttributesDiscoveryLeaf").getInstance().asComplex();
    Property[] props = c.getPropertiesArray();
    String[] fields = new String[props.length+1];
    
    for (int i = 0; i < props.length; i++)
    {
      fields[i] = ""+props[i].getName();
    }
    return fields;
  }

  public BHxAbstractDiscoverView getDiscoverView(HxOp op) { return BHxLdapAttributesDiscoverView.INSTANCE; }
  public BComponent getContainer(HxOp op) { return (BComponent)op.get(); }
  /**
   * The learn row type depends on the container, as chosen by LdapUtil.getLeafType.
   */
  public BTypeSpec getLearnRowTypeSpec(HxOp op) 
  {     
    BComponent container = getContainer(op);
    return LdapUtil.getLeafType(container).getTypeSpec();
  }
  
  /**
   * The container must be a discovery host whose discoveryPreferences slot holds a preferences
   * object. The returned ord is resolved relative to the container to obtain the job.
   */
  public BJob submitDiscoveryJob(HxOp op)
  {
    BComponent deviceSys = getContainer(op);
    BOrd ord = ((BINDiscoveryHost)deviceSys).submitDiscoveryJob((BNDiscoveryPreferences)deviceSys.get("discoveryPreferences"));
    return (BJob)ord.get(deviceSys); 
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[]{ discoverCommand, deleteCommand, filterCommand, refresh, exportCommand, learnMode };
  }
  
  /**
   * Starts discovery and, as the job completion handler, reacts when the job ends.
   */
  public class DiscoverCommand extends SmartCommand implements HxProgressJobDialog.IJobCompleteHandler
  {
    public DiscoverCommand(BHxView view)
    {
      super(view);
      // The dialog is built once per command; if the view supplies none, handle skips straight to
      // the discovery event.
      discoverDialog = BHxLdapAttributesView.this.getDiscoverDialog(getDisplayName(null), this);
    }
    
    private Dialog discoverDialog;

    @Override
    public String getName(HxOp op) { return "discover"; }
    
    @Override public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
    
    /**
     * Whether the command is available in read-only mode depends on the user's import privileges.
     */
    @Override public boolean readonlyEnablePolicy(HxOp op)
    {
      return LdapValidationUtil.hasImportPrivileges(op.getUser());
    }
    
    /**
     * Called when the discovery job finishes. A failed job shows its error, and a successful one
     * switches the view into learn mode and drops the learnMode cookie scoped to this ord. In
     * every case the tables are reloaded.
     */
    public void invoke(BJob job, HxOp op) throws Exception
    {
      if (job.getJobState().equals(BJobState.failed))
      {
        BHxAbstractJobView.openErrorDialog(job, this, Lexicon.make(BHxAbstractManagerView.class).getText("discoveryError"), op);
      }
      else if (job.getJobState().equals(BJobState.success))
      {
        BHxLdapAttributesView.this.learnMode.update(true, op); 
        op.removeCookie(SmartCommand.scopeWithOrd("learnMode", op));
      }
      BHxLdapAttributesView.this.reloadTables(op);
    }
    
    /**
     * When the preferences dialog is shown, this takes two requests: the first opens the dialog
     * and returns, and the submitted one applies it through handleDiscoverDialog. After that, or
     * at once when no dialog is shown, the shared discoveryEvent starts the job.
     */
    @Override
    public void handle(HxOp op) throws Exception
    {
      if ( BHxLdapAttributesView.this.showDiscoveryDialog(op))
      {
        if (discoverDialog != null)
        {
          if (!discoverDialog.isSubmit(op))
          {
            discoverDialog.open(op);
            return;
          }
          BHxLdapAttributesView.this.handleDiscoverDialog(op);
        }
      }
      BHxLdapAttributesView.this.discoveryEvent.handle(op);
    }
    
  }
  
  
  public BHxLdapAttributesView.DiscoverCommand discoverCommand;
  public SmartCommand deleteCommand;
  /**
   * Get a list of all devices under the container
   */
  public BComponent[] getAllDevices(Type deviceType,HxOp op)
  {
    ArrayList<BComponent> list = new ArrayList<BComponent>();
    getAllDevices(this.getContainer(op), deviceType, list);
    if (list.size() > 0) return list.toArray(new BComponent[list.size()]);
    return new BComponent[0];
  }
  /**
   * Depth-first walk over child components: a child of the wanted type is collected and not
   * descended into, and any other child is searched recursively.
   */
  private void getAllDevices(BComponent comp, Type deviceType, ArrayList<BComponent> list)
  {
    SlotCursor<Property> cursor = comp.loadSlots().getProperties();
    while (cursor.nextComponent())
    {
      BComponent kid = cursor.get().asComponent();
      if (kid.getType().is(deviceType))
      {
        list.add(kid);
      }
      else
      {
        getAllDevices(kid, deviceType,list);
      }
    }
  }

  /**
   * Compares each discovery leaf in the job with every existing attribute of the query type, and
   * exists becomes TRUE on the first match. The flag is merged into the leaf's current slot
   * facets, so its other facets remain. The cost grows as leaves times existing attributes.
   */
  void updateExistenceFacets(BJob job,HxOp op)
  {
    BComponent[] deviceArr  = getAllDevices(getQueryType(op),op);
    SlotCursor<Property> c = job.getProperties();
    while (c.next(BINDiscoveryLeaf.class))
    {
      Property prop = c.property();
      BFacets facets = job.getSlotFacets(prop);
      BINDiscoveryLeaf device = (BINDiscoveryLeaf)job.get(prop);
      BBoolean exists = BBoolean.FALSE;
      for (int i = 0; i < deviceArr.length; i++)
      {
        if (device.isExisting(deviceArr[i]))
        {
          exists = BBoolean.TRUE;
          break;
        }
      }
      job.setFacets(prop, BFacets.make(facets, "dbExistence", exists));
    }
  }


  /**
   * The dialog is shown only when the container has a preferences value with doNotAskAgain off; a
   * missing value or a value of another type returns false.
   */
  @Override
  public boolean showDiscoveryDialog(HxOp op)
  {
    BObject preferences = getContainer(op).get("discoveryPreferences");
    if (!(preferences instanceof BNDiscoveryPreferences))
    {
      return false;
    }
    return !((BNDiscoveryPreferences)preferences).getDoNotAskAgain(); 
  }
  
  /**
   * The preferences component is edited in a field sheet tab under the additionalFields name.
   */
  @Override public Tab getDiscoveryPreferencesTab(HxOp op)
  {
    BObject preferences = getContainer(op).get("discoveryPreferences");
    HxOp tabOp = op.make("additionalFields", preferences, null);
    SmartCommand.matchReadonly(tabOp, op); // match the readonly state of the view
    return new Tab(BHxFieldSheet.INSTANCE, tabOp);
  }

  /**
   * The preferences tab gets the first chance to process the request; the manager's own processing
   * runs only when the tab does not handle it.
   */
  @Override
  public boolean process(HxOp op) throws Exception
  {
    if (getDiscoveryPreferencesTab(op).process())
    {
      return true;
    }
    return super.process(op);
  }
    
  /**
   * Removes the selected attribute components after confirmation, and is enabled only when rows
   * are selected.
   */
  public class Delete extends SmartCommand
  {
    @Override
    public String getName(HxOp op) { return "delete"; }

    public Delete(BHxView view)
    {
      super(view);
    }
    
    @Override public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

    @Override public boolean readonlyEnablePolicy(HxOp op)
    {
      return LdapValidationUtil.hasImportPrivileges(op.getUser());
    }


    private Dialog confirm = new ConfirmDialog(getDisplayName(null), this);
    

    @Override
    public void handle(HxOp op) throws Exception
    {
      
      // The first request opens the confirmation and returns; the submitted request performs the
      // removal.
      if (!confirm.isSubmit(op))
      {
        confirm.open(op);
        return;
      }
      
      BComponent c = BHxLdapAttributesView.this.getComponent(op);
      Object[] subjects = BHxQueryTableView.getSubjects(op);
      Array<Property> deletedProps = new Array<Property>(Property.class);
      
      for (int i = 0; i < subjects.length; i++)
      {
        BComponent kid = (BComponent)subjects[i];
        Property p = kid.getPropertyInParent();
        // Subjects that are not held in a parent property are skipped.
        if (p == null) continue;

        // A frozen slot throws and ends the loop; slots removed before it stay removed, and
        // deleted is not called.
        if (p.isFrozen())
        {
          throw new LocalizableRuntimeException(BHxLdapAttributesView.TYPE.getTypeSpec().getModuleName(), "Cannot delete frozen Slot: " + p.getName());
        }
        // checkRemove is an empty hook called before each removal.
        this.checkRemove(p.getName(), op);      
        ((BComponent)kid.getParent()).remove(p, op);        
        deletedProps.add(p);
      }
      
      // After the removal, deleted triggers rediscover so the discovery table reflects the new
      // state.
      deleted((Property[])deletedProps.trim(), op);
    }
      
    public void deleted(Property[] props, HxOp op) throws Exception
    {
      BHxLdapAttributesView.this.rediscover(op); // force original state
    }
    
    public void checkRemove(String propertyName, HxOp op) {}

  }

 
  
}
