/*
 * Scans every record of an EDE file and adds a discovery log entry for each trend log object that
 * belongs to one device instance. run reads records through the workbench EDE service's cursor and
 * logs each addition. Each BEdeDiscoveryLog is built from the record's name, key name, object id
 * and description, with an "unknown" history type. Any exception while reading is passed to failed
 * rather than thrown from run.
 */
package com.tridium.bacnetEde.jobs;

import com.tridium.bacnetEde.BEdeConfig;
import com.tridium.bacnetEde.BEdeReader;
import com.tridium.bacnetEde.BEdeRecord;
import com.tridium.bacnetEde.EdeCursor;
import com.tridium.bacnetEde.wb.BWbEdeService;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
public class BHistoryImportDiscoveryJob
  extends BSimpleJob
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryImportDiscoveryJob.class);
  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BHistoryImportDiscoveryJob() {}

  /**
   * deviceId is compared with each record's device object instance to pick that device's trend
   * logs.
   */
  public BHistoryImportDiscoveryJob(BEdeConfig config, int deviceId)
  {
    this.config = config;
    this.deviceId = deviceId;
  }

  /**
   * Run the job.
   *
   * @throws Exception throws exception if discovery job fails.
   */
  public void run(Context cx) throws Exception
  {
    if (null == config || null == config.getEdePath())
    {
      failed(new BajaRuntimeException(lex.getText("edeimport.discover.job.failure.fileNotSpecified")));
    }
    
    try
    {
      BWbEdeService service = BWbEdeService.getService();
      BEdeReader reader = service.getReader(config);

      try (EdeCursor cursor = (EdeCursor)reader.cursor())
      {
        log().message(lex.getText("edeimport.discover.history.job.iterateThroughEDE"));

        while(cursor.next())
        {
          BEdeRecord record = (BEdeRecord)cursor.get();
          BBacnetObjectType objType = record.getObjectType();

          // Both conditions must hold; a trend log of another device, or any other object type, is
          // passed over.
          if (objType == BBacnetObjectType.trendLog && record.getDeviceObjInstant() == deviceId)
          {
            String ht = bacnetLex.getText("historyType.unknown");
            String keyName = record.getKeyName();
            String objectName = record.getObjectName();
            int instanceNumber = record.getObjInstance();
            // Combines the trend log type's ordinal with the record's instance, e.g. instance 3
            // gives trendLog,3.
            BBacnetObjectIdentifier id = BBacnetObjectIdentifier.make(objType.getOrdinal(), instanceNumber);
            BEdeDiscoveryLog dl = new BEdeDiscoveryLog(objectName, keyName, id, ht);
            
            String desc = record.getDescription();
            dl.setDescription(desc);
            add(null, dl);
          

            log().message(lex.getText("edeimport.discover.history.job.addingHistory", 
              new Object[] { objectName }));
          }
        }
      }
    }
    catch (Exception e)
    {
      // Errors from the service lookup, reading or building entries end up here, so run itself
      // does not throw them.
      failed(e);
    }
  }

  private static final Lexicon bacnetLex = Lexicon.make("bacnet");
  private static final Lexicon lex = Lexicon.make(BHistoryImportDiscoveryJob.class);
  private BEdeConfig config;
  private int deviceId;
}
