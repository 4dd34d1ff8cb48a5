package javax.baja.alarm;

import java.io.IOException;

import javax.baja.naming.BOrdList;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

/**
 * AlarmSpaceConnection is a connection to a space of alarm records, the alarm database or an
 * alarm archive: records are read by id or by source, and written back.
 */
public interface AlarmSpaceConnection
  extends AutoCloseable
{
  BAlarmRecord getRecord(BUuid uuid) throws IOException;

  void update(BAlarmRecord rec) throws IOException;

  Cursor<BAlarmRecord> getOpenAlarmsForSource(BOrdList source) throws IOException;

  /**
   * Redeclared without throws, so try-with-resources on a connection need not catch Exception.
   */
  @Override
  void close();
}
