/*
 * Edits a station string filter in an Hx smart table through two tabs built fresh on every call.
 * The first is an enum tab offering the local station and every device of the Niagara network as
 * choices. The second is a string tab for the filter's own text settings. Saving the enum tab
 * fires the ChangeCommand, registered in the constructor, which copies the chosen station names
 * into the string tab's pattern joined by " || ". Writing, saving and processing all go through
 * both tabs, and processing handles the string tab before the enum tab.
 */
package com.norderio.entsecHx.filter;

import com.tridium.bql.filter.BEnumFilter;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.filter.BHxEnumFilterFE;
import com.tridium.smartTableHx.filter.BHxFilterFE;
import com.tridium.smartTableHx.filter.BHxStringFilterFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.filter.BStationStringFilter;

import javax.baja.driver.BDevice;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxStationStringFilterFE is the Hx field editor for BStationStringFilter.
 */
@NiagaraType(
  agent = @AgentOn(types = { "entsec:StationStringFilterFE" })
)
@NiagaraSingleton
public class BHxStationStringFilterFE
  extends BHxFilterFE
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Instance of BHxStationStringFilterFE. */
  public static final BHxStationStringFilterFE INSTANCE = new BHxStationStringFilterFE();

  /**
   * Get the {@link Type} of this java Class
   */
  @Override
  public Type getType() { return TYPE; }
  /** Type for BHxStationStringFilterFE. */
  public static final Type TYPE = Sys.loadType(BHxStationStringFilterFE.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  protected BHxStationStringFilterFE() { registerEvent(changeCommand = new ChangeCommand(this)); }
  
  /**
   * Get a invoke code to render the filter in read-only mode.
   * 
   * @param op Operational parameters.
   * @return Invoke code.
   */
  public String getReadonlyInvokeCode(HxOp op) throws Exception
  {
    Tab tab = getAdvancedTab(op);
    return super.getReadonlyInvokeCode(op) + ((BHxFilterFE)tab.view).getReadonlyInvokeCode(tab.op);
  }
  
  /**
   * Get the 'Station' tab.
   */
  public Tab getAdvancedTab(HxOp op) throws Exception
  {
    // fireEventOnSave carries the ChangeCommand invoke code, so saving the enum tab triggers
    // handle below; showPreview is turned off.
    BFacets facets = BFacets.make( "showPreview", BBoolean.FALSE, 
                                   "fireEventOnSave", BString.make(SmartCommand.getInvokeCode(changeCommand, HxUtil.getInnerQuote(op), op)));
    BStationStringFilter filter = (BStationStringFilter)op.get();
    String localStationName = Sys.getStation().getStationName();
    Array<String> names = new Array<>(String.class);
    // The local station goes first so it gets ordinal 0, and device names already present are
    // skipped. Example: local Hub with devices A, Hub, B gives the range Hub=0, A=1, B=2.
    names.add(localStationName);
    Array<BEnum> enumNames = new Array<>(BEnum.class);
    // add the name of each station in the network
    BNiagaraNetwork network = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    BDevice[] devices = network.getDevices();
    for(int i = 0; i < devices.length; i++){
      if(!names.contains(devices[i].getName())){
        names.add(devices[i].getName());
      }
    }
    BEnumRange range = BEnumRange.make((String[])names.trim());
    BEnumFilter enumFilter = filter.getEnumFilter();
    BDynamicEnum dynamicEnum = BDynamicEnum.make(0, range);
    // Replaces the filter's enum type on every call, so the choices follow the network's devices
    // at the time the tab is built; the default ordinal 0 is the local station.
    enumFilter.setEnumType(dynamicEnum);
    return new Tab(BHxEnumFilterFE.INSTANCE,op.make("enumFilter",enumFilter, facets), op);
  }
  
  /**
   * Get the 'String' tab.
   */
  public Tab getStringTab(HxOp op)
  {
    return new Tab(BHxStringFilterFE.INSTANCE,op.make("string",op), op);
  }

  @Override
  public void write(HxOp op) throws Exception
  {
    op.getHtmlWriter();

    BStationStringFilter filter = (BStationStringFilter)op.get();
    // Read-only when the slot holding the filter's parent is flagged read-only in the grandparent,
    // or when the op cannot write; the filter must have both a parent and a grandparent here.
    boolean readonly = Flags.isReadonly(filter.getParent().getParent(), filter.getParent().getPropertyInParent()) || !op.canWrite();
    
    // check readonly first because tabs override
    if (readonly)
      op.setReadonly(true);
        
    // write the base type tab
    getAdvancedTab(op).write();
    getStringTab(op).write();
  }
  
   @Override
  public BObject save(HxOp op) throws Exception
  {
    BStationStringFilter filter = (BStationStringFilter)op.get();
    // Saves the string tab before the enum tab; the returned object is the same filter the tabs
    // edit.
    getStringTab(op).save();
    getAdvancedTab(op).save();
    return filter;
  }  
  
  @Override
  public boolean process(HxOp op) throws Exception
  {
    // has the user pressed a button? returns true to cancel edit
    if (super.process(op))
      return true;
    
    //first process the String tab because the Advance tab's ChangeCommand may set values in the string tab
    if ( getStringTab(op).process() )
      return true;
    
    return getAdvancedTab(op).process();
  }
  
  public class ChangeCommand
    extends SmartCommand
  {
    public ChangeCommand(BHxView view) 
    { 
      super(view,smartTableHxLexModule); 
    }
  
    public String getName(HxOp op) { return "change"; }
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
    
    @Override
    public void handle(HxOp op) throws Exception
    {
      Tab tab = getAdvancedTab(op);
      Tab stringTab = getStringTab(op); 
      
      // Saving the enum tab yields its BEnumFilter, and each selected value's tag is joined: tags
      // Hub and A become "Hub || A", and no selection gives an empty pattern.
      BEnumFilter filter = (BEnumFilter)tab.save();
      BVector vector = filter.getEnumValues();
      BEnum[] enums = (BEnum[])vector.getChildren(BEnum.class);
      String encoded = "";
      for(int i=0; i<enums.length; i++) {
        if ( i>0 )
          encoded += " || ";
        encoded += enums[i].getTag();
      }
      setFormValue(stringTab.op.scope("pattern"), encoded, op);
      // Only with at least one station chosen does the emitted script set matchEnum to 0 and tick
      // matchCase in the string tab's form.
      if ( enums.length > 0 )
      {
        op.getHtmlWriter().w("smartTable.setFormValue('" + stringTab.op.scope("matchEnum.value") + "','0');");
        op.getHtmlWriter().w("smartTable.checkInput('" + stringTab.op.scope("matchCase") + "');");
      }
    }
  }

  // Created and registered once in the constructor; its invoke code is embedded in the enum tab's
  // facets.
  private ChangeCommand changeCommand;
}
