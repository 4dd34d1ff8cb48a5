package javax.baja.obix.driver.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.point.BObixPointDeviceExt;
import javax.baja.obix.driver.point.BObixProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import obix.Obj;

/**
 * BR2AlarmImport is the R2 specific implementation of BObixAlarmImport
  */
@NiagaraType
public class BR2AlarmImport
  extends BObixAlarmImport
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
  @SuppressWarnings("hiding")
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2AlarmImport.class);
  
////////////////////////////////////////////////////////////////
// Parenting
////////////////////////////////////////////////////////////////
 
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BR2AlarmDeviceExt;
  }
  
////////////////////////////////////////////////////////////////
// Strategy
////////////////////////////////////////////////////////////////
 
  protected void setSource(BAlarmRecord rec, Obj obj)
    throws Exception
  {
    // start out by naming the alarm source after the alarm ext
    BString alarmSourceName = BString.make(getObixClient().getName() + '-' + getName());

    // the default source is this import
    BOrdList sourceList = asSource();
    
    // look for a local point matching the alarm's href
    String hrf = getObixClient().getRelativeUri(obj.getHref()).get();
    // Without a matching local point the source stays this import and the name stays client-ext.
    BControlPoint pt = getSource(hrf);
    if (pt != null)
    {
      // name the source after the point and use its proxy ext as the source ord
      alarmSourceName = BString.make(getObixClient().getName() + '-' + pt.getName());
      sourceList = makeSource(pt.getProxyExt());
    }
    
    rec.addAlarmFacet("sourceName", alarmSourceName);
    rec.setSource(sourceList);
  }
  
  /**
   * Route every incoming alarm except ack notifications for
   * alarms that are already acknowledged.
   */
  protected boolean shouldRoute(BAlarmRecord existing, BAlarmRecord incoming)
  {
    BString notifyType = (BString)incoming.getAlarmFacet("notifyType");
    // Acks on an already acknowledged record are dropped; every other notification, including one
    // with no notifyType facet, is routed.
    if (existing.isAcknowledged()
        && notifyType != null
        && "ack_notification".equals(notifyType.getString()))
      return false; // skip
    return true; // create a new one   
  }
  
  private BControlPoint getSource(String href)
  {
    if (href.indexOf(subscribedHref) == 0)
    {
      // Skip three '/' separators after the subscribed prefix; if any search fails, ndx becomes -1
      // and no point is looked up.
      int ndx = href.indexOf('/', subscribedHref.length());
      ndx = href.indexOf('/', ndx + 1);
      ndx = href.indexOf('/', ndx + 1);
      if (ndx >= 0)
      {
        // get the point extension list
        BObixPointDeviceExt points = getObixClient().getPoints();
        
        // just trim up to the /obix/config
        href = "/obix/config" + href.substring(ndx);
        
        // iterate thru each sub-component
        SlotCursor<Property> cursor = points.getProperties();
        // Only BControlPoint children of the points extension are checked; the first match in slot
        // order wins.
        while (cursor.next(BControlPoint.class))
        {
          BControlPoint pt = (BControlPoint)cursor.get();
          if (pt.getProxyExt() instanceof BObixProxyExt)
          {
            // check if this href matches
            BObixProxyExt ext = (BObixProxyExt)pt.getProxyExt();
            // Matches when the proxy href is a prefix of the alarm href, with a trailing '/' added
            // so an exact href with no slash still matches.
            if ((href + '/').startsWith(ext.getHref()))
              return pt;
            // Also matches when the alarm href is a prefix of the proxy href, i.e. it names an
            // ancestor of the point.
            if (ext.getHref().startsWith(href.endsWith("/") ? href : href + '/'))
              return pt;
          }
        }
      }
    }
    return null;
  }
  
}
