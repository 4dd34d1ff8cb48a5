package javax.baja.history;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIHistoryRecordSet is one or more records that can be appended to a
 * history; a single record is a set of one.
 */
public interface BIHistoryRecordSet
  extends BInterface
{
  /**
   * BHistoryRecord implements this, so one record can be passed wherever a set is taken.
   */
  Type TYPE = Sys.loadType(BIHistoryRecordSet.class);
}
