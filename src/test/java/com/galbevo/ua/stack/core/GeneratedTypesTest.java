package com.galbevo.ua.stack.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.common.ServerTable;
import com.galbevo.ua.stack.encoding.EncoderContext;
import com.galbevo.ua.stack.encoding.binary.BinaryDecoder;
import com.galbevo.ua.stack.encoding.binary.BinaryEncoder;
import com.galbevo.ua.typedictionary.DataTypeDictionary;
import com.galbevo.ua.types.opcua.DataTypeDictionaryHelper;

public class GeneratedTypesTest
{
  @Test
  public void structuresCopyCompareAndRoundTripThroughBinary()
  {
    DataTypeDictionary dictionary = DataTypeDictionaryHelper.createDataTypeDictionary();
    // The dictionary finds the same specification by type id, by binary encoding id, or by Java
    // class.
    assertSame(HistoryUpdateRequest.SPECIFICATION, dictionary.getSpecification(UaIds.HistoryUpdateRequest));
    assertSame(DeleteAtTimeDetails.SPECIFICATION, dictionary.getSpecificationByEncodeId(UaNodeId.fromLocal(DeleteAtTimeDetails.BINARY)));
    assertSame(MonitoringMode.SPECIFICATION, dictionary.getSpecification(MonitoringMode.class));
    EncoderContext context = new EncoderContext(new NamespaceTable(), new ServerTable());
    // The context needs the dictionary to decode the ExtensionObject body inside the request.
    context.addDataTypeDictionary(dictionary);

    RequestHeader header = RequestHeader.builder().setAuthenticationToken(new NodeId(0, "token")).setTimestamp(DateTime.fromMillis(1000))
      .setRequestHandle(UnsignedInteger.valueOf(7)).setReturnDiagnostics(UnsignedInteger.ZERO).setAuditEntryId("audit")
      .setTimeoutHint(UnsignedInteger.valueOf(5000)).build();
    DeleteAtTimeDetails details = new DeleteAtTimeDetails(new NodeId(0, 2258), new DateTime[] { DateTime.fromMillis(5) });
    HistoryUpdateRequest request = HistoryUpdateRequest.builder().setRequestHeader(header)
      .setHistoryUpdateDetails(new ExtensionObject[] { new ExtensionObject(details) }).build();

    HistoryUpdateRequest copy = request.clone();
    assertEquals(request, copy);
    // clone copies nested structures, so changing the copy's header below must leave the request
    // unchanged.
    assertNotSame(request.getRequestHeader(), copy.getRequestHeader());
    assertEquals(request, request.toBuilder().build());
    copy.getRequestHeader().setAuditEntryId("other");
    assertNotEquals(request, copy);

    byte[] bytes = new BinaryEncoder(context).putStructure(request).toByteArray();
    // The binary round trip also covers the DeleteAtTimeDetails wrapped in an ExtensionObject.
    assertEquals(request, new BinaryDecoder(bytes, context).getStructure(HistoryUpdateRequest.SPECIFICATION));

    DataChangeFilter filter = DataChangeFilter.builder().setTrigger(DataChangeTrigger.StatusValueTimestamp)
      .setDeadbandType(UnsignedInteger.ONE).setDeadbandValue(0.5).build();
    bytes = new BinaryEncoder(context).putStructure(filter).toByteArray();
    assertEquals(filter, new BinaryDecoder(bytes, context).getStructure(DataChangeFilter.SPECIFICATION));

    // 3 = NoDelete (1) + Disabled (2).
    assertEquals(UnsignedInteger.valueOf(3), UserConfigurationMask.of(UserConfigurationMask.Options.NoDelete,
      UserConfigurationMask.Options.Disabled).getValue());
    // Building from the value or from the options gives the very same instance.
    assertSame(UserConfigurationMask.of(UnsignedInteger.valueOf(3)), UserConfigurationMask.of(UserConfigurationMask.Options.NoDelete,
      UserConfigurationMask.Options.Disabled));
  }
}
