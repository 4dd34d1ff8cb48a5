package com.tridium.bacnetEde;

import static org.junit.Assert.*;

import com.tridium.bacnetEde.wb.BLocalDeviceToEde;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BBacnetAnalogValueDescriptor;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.control.BNumericWritable;
import javax.baja.file.ExportOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.Test;

public class LocalDeviceToEdeTest
{
  /** The local device's export table is written as an EDE file: header rows, the device row, then a row per exported point. */
  @Test
  public void localDeviceExportedAsEde() throws Exception
  {
    // The station is set as the system station so that the descriptor's station ord resolves. The
    // finally block always resets it.
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    try
    {
      st.add("Temp", new BNumericWritable());
      BLocalBacnetDevice device = new BLocalBacnetDevice();
      device.setObjectId(BBacnetObjectIdentifier.make(8, 1234));
      st.add("LocalDevice", device);
      BBacnetAnalogValueDescriptor av = new BBacnetAnalogValueDescriptor();
      av.setObjectId(BBacnetObjectIdentifier.make(2, 5));
      av.setObjectName("Temp");
      av.setObjectOrd(BOrd.make("station:|slot:/Temp"), null);
      device.getExportTable().add("temp", av);
      // Started only after the device and descriptor are in place, so the export table sees the
      // descriptor.
      st.start();

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      new BLocalDeviceToEde().export(new ExportOp(new OrdTarget(device.getExportTable()), out));
      // Split on LF or CRLF, so the check does not depend on the writer's line ending.
      String[] lines = new String(out.toByteArray(), StandardCharsets.UTF_8).split("\r?\n");
      assertTrue(lines[0].startsWith("PROJECT_NAME,"));
      int device1 = -1, point = -1;
      for (int i = 0; i < lines.length; ++i)
      {
        // The device row uses the component name as key and name, device instance 1234 in both
        // instance columns, and type 8.
        if (lines[i].startsWith("LocalDevice,1234,LocalDevice,8,1234,")) device1 = i;
        // The point row is keyed by the export table slot name "temp" and named by the
        // descriptor's object name. Its type is 2 and its instance is 5.
        if (lines[i].startsWith("temp,1234,Temp,2,5,")) point = i;
      }
      // The device row must follow the header, and the point row must follow the device row. On
      // failure the whole output is shown.
      assertTrue(String.join("\n", lines), device1 > 0 && point > device1);
      // The writable point is expected to carry Y followed by N in adjacent columns.
      assertTrue(lines[point].contains(",Y,N,"));
    }
    finally
    {
      st.stop();
      Sys.setStation(null);
    }
  }
}
