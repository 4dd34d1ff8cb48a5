package javax.baja.alarm.ext;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmAlgorithm is the base of the algorithms an alarm source extension runs on the value of
 * its point.
 */
@NiagaraType
public abstract class BAlarmAlgorithm
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmAlgorithm.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Legal only under a BAlarmSourceExt. While that extension has no parent yet, the point check
    // is passed.
    return parent instanceof BAlarmSourceExt
      && (parent.getParent() == null || isGrandparentLegal((BComponent)parent.getParent()));
  }

  @Override
  public void started()
  {
  }

  /**
   * Whether the algorithm can run on the point that holds its alarm extension.
   */
  public boolean isGrandparentLegal(BComponent grandparent)
  {
    // The base accepts any grandparent; subclasses narrow it to the points they can judge.
    return true;
  }

  /**
   * Add the algorithm's details of the point's value to an alarm's data.
   */
  public void writeAlarmData(BStatusValue out, Map map)
  {
  }

  /**
   * The point whose alarm extension holds this algorithm, or null.
   */
  public BControlPoint getParentPoint()
  {
    BComplex ext = getParent();
    BComplex point = ext == null ? null : ext.getParent();
    // Null unless the algorithm sits exactly two levels below a control point.
    return point instanceof BControlPoint ? (BControlPoint)point : null;
  }

  public BFacets getPointFacets()
  {
    BControlPoint point = getParentPoint();
    // Gives BFacets.NULL rather than null when there is no point.
    return point == null ? BFacets.NULL : point.getFacets();
  }

  /**
   * Run the point again, so its alarm extension checks the current value.
   */
  public void executePoint()
  {
    BControlPoint point = getParentPoint();
    // Only a running point is executed. A point that is stopped is left alone.
    if (point != null && point.isRunning()) point.execute();
  }

  public static final Logger log = Logger.getLogger("alarm");
}
