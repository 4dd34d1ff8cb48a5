package javax.baja.obix.driver.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import obix.Contract;
import obix.Obj;
import obix.Uri;

/**
 * BR2PointDiscoveryJob discovers R2 points.
 */
@NiagaraType
public class BR2PointDiscoveryJob
  extends BObixPointDiscoveryJob
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2PointDiscoveryJob.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BR2PointDiscoveryJob() {}

  /**
   * Keeps a typed reference so the include flags can be read. The base class gets the same ext.
   */
  public BR2PointDiscoveryJob(BR2PointDeviceExt ext, BValue args)
  {
    super(ext, args);
    this.r2Ext = ext;
  }

////////////////////////////////////////////////////////////////
// BObixPointDiscoveryJob
////////////////////////////////////////////////////////////////

  @Override
  protected boolean checkAddRef(Obj ref)
  {
    // reject ref if href not defined
    Uri uri = ref.getNormalizedHref();
    // A ref without a normalized href cannot be read later, so it is never added.
    if (uri == null) return false;

    // if the ref has a contract of a ui node, respect
    // include flag in device ext; otherwise always allow
    Contract c = ref.getIs();
    // Refs with no contract at all always pass.
    if (c != null && c.contains(UI_NODE_URI)) return r2Ext.getIncludeUiNodes();
    return true;
  }

  @Override
  protected boolean checkAddResult(BObixPointDiscoveryResult pr, Obj res)
  {
    // reject if we couldn't create pr
    if (pr == null) return false;

    // if the result has a contract of an internal prop, respect
    // include flag in device ext; otherwise always allow
    Contract c = res.getIs();
    // A null pr means the base job could not build a result for res.
    if (c != null && c.contains(INTERNAL_PROP_URI)) return r2Ext.getIncludeInternalProps();
    return true;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final Uri INTERNAL_PROP_URI = new Uri("t:InternalProp");
  private static final Uri UI_NODE_URI  = new Uri("t:UiNode");

  protected BR2PointDeviceExt r2Ext;

}
