/*
 * Reads an EDE file through the workbench EDE service and turns each device entry into a discovery
 * device for the BACnet device manager. run walks the cursor one device at a time. It fills the
 * fields the record does not supply with placeholders: a default address, an empty
 * services-supported bit string, unknown encoding and "unknown" vendor and version texts. It adds
 * one BEdeDiscoveryDevice per record, each carrying a copy of that record.
 */
package com.tridium.bacnetEde.jobs;

import com.tridium.bacnet.job.BBacnetDiscoverDevicesJob;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnetEde.BEdeConfig;
import com.tridium.bacnetEde.BEdeReader;
import com.tridium.bacnetEde.BEdeRecord;
import com.tridium.bacnetEde.EdeCursor;
import com.tridium.bacnetEde.wb.BWbEdeService;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 *  BDeviceDiscoveryJob is responsible for creating and adding device records
 *  to the discovery database.
 */
@NiagaraType
public class BDeviceDiscoveryJob
  extends BBacnetDiscoverDevicesJob
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceDiscoveryJob.class);
  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BDeviceDiscoveryJob() {}

  /**
   * Keeps the EDE configuration for run; the no-argument constructor leaves it null.
   */
  public BDeviceDiscoveryJob(BBacnetNetwork network, BEdeConfig config) 
  {
    super(network, null);
    this.config = config;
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
      failed(new BajaRuntimeException(edeLex.getText("edeimport.discover.job.failure.fileNotSpecified")));
    }

    BWbEdeService service = BWbEdeService.getService();
    BEdeReader reader = service.getReader(config);

    // The cursor is closed by try-with-resources even when the parse-failure exception below is
    // thrown.
    try (EdeCursor cursor = (EdeCursor)reader.cursor()) 
    {
      log().message(edeLex.getText("edeimport.discover.device.job.iterateThroughEDE"));
      cursor.setJobLog(log());
  
      while (cursor.nextDevice())
      {
        BEdeRecord record = (BEdeRecord)cursor.get();
        
        // A null record is skipped and the loop moves on to the next device.
        if (record == null)
        {
          continue;
        }
        
        BBacnetAddress sourceAddress     = BBacnetAddress.DEFAULT;
        // The device object id is built from the record's object instance, e.g. instance 1200
        // gives device,1200.
        BBacnetObjectIdentifier deviceId = BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, record.getObjInstance());
        // Sized for the services-supported bit string with no bits set, since no services are
        // taken from the record.
        BBacnetBitString servicesSupported = BBacnetBitString.emptyBitString(
           BacnetBitStringUtil.getBitStringLength("BacnetServicesSupported"));
        BCharacterSetEncoding encoding = BCharacterSetEncoding.unknown;
        String vendorName                = lex.getText("deviceManager.unknown");  
        String modelName                 = lex.getText("deviceManager.unknown");
        String firmwareRevision          = lex.getText("deviceManager.unknown");
        String applicationSoftwareVersion = lex.getText("deviceManager.unknown");
        
        String name = record.getObjectName();
        // The zero values and noSegmentation here are what BEdeDiscoveryDevice copies into its max
        // APDU length, segmentation and vendor id.
        IAmRequest request = new IAmRequest(deviceId, 0, BBacnetSegmentation.noSegmentation, 0);
     
        BEdeDiscoveryDevice dd = new BEdeDiscoveryDevice(
          name,
          request,
          sourceAddress,
          -1,
          encoding,
          servicesSupported,
          vendorName,
          modelName,
          firmwareRevision,
          applicationSoftwareVersion,
          (BEdeRecord)record.newCopy());
        
        add(null, dd);
      }
      
      // Checked after the loop, so devices read before the failure are already added when the
      // error is thrown.
      if (cursor.isParseFailure()) 
      {
        throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.failDiscovery"));
      }
      
      log().message(edeLex.getText("edeimport.edeCursor.discover.point.successDiscoverDevice"));
    }
  }

  private static final Lexicon lex = Lexicon.make("bacnet");
  private static final Lexicon edeLex = Lexicon.make(BDeviceDiscoveryJob.class);
  
  private BEdeConfig config;
}
