package com.norderio.entsecHx.filter;

import com.tridium.smartTableHx.filter.BHxEnumFilterFE;
import com.tridium.smartTableHx.filter.BHxFilterFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.filter.BThreatLevelEntryFilter;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxThreatLevelEntryFilterFE is the Hx field editor for BThreatLevelEntryFilter.
 */
@NiagaraType(
  agent = @AgentOn(types = { "entsec:ThreatLevelEntryFilterFE" })
)
@NiagaraSingleton
public class BHxThreatLevelEntryFilterFE
  extends BHxFilterFE
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Instance of BHxThreatLevelEntryFilterFE. */
  public static final BHxThreatLevelEntryFilterFE INSTANCE = new BHxThreatLevelEntryFilterFE();

  /**
   * Get the {@link Type} of this java Class
   */
  @Override
  public Type getType() { return TYPE; }
  /** Type for BHxThreatLevelEntryFilterFE. */
  public static final Type TYPE = Sys.loadType(BHxThreatLevelEntryFilterFE.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  protected BHxThreatLevelEntryFilterFE() { }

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

  // Only the enum tab is written; this filter has no string tab.
  @Override
  public void write(HxOp op) throws Exception
  {
    // write the base type tab
    getAdvancedTab(op).write();
  }

  @Override
  public boolean process(HxOp op) throws Exception
  {
    // has the user pressed a button? returns true to cancel edit
    if (super.process(op))
      return true;
    return getAdvancedTab(op).process();
  }

  /**
   * Get the 'Advanced' tab.
   */
  public Tab getAdvancedTab(HxOp op) throws Exception
  {
    BThreatLevelEntryFilter filter = (BThreatLevelEntryFilter)op.get();
    // The tab edits the filter's "enumFilter" slot directly; the cast above fails early if op
    // holds another type.
    return new Tab(BHxEnumFilterFE.INSTANCE,op.make("enumFilter",op), op);
  }

  @Override
  public BObject save(HxOp op) throws Exception
  {
    BThreatLevelEntryFilter filter = (BThreatLevelEntryFilter)op.get();
    getAdvancedTab(op).save();
    // The filter is re-initialised after the tab writes its new enum values into it.
    filter.init(null);
    return filter;
  }
}
