package com.tridium.opcUaCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.baja.sys.BDouble;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.util.BTypeSpec;

import org.junit.Test;

import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.ServerState;
import com.galbevo.ua.stack.transport.security.SecurityMode;
import com.tridium.opcUaCore.enums.BCertificateType;
import com.tridium.opcUaCore.enums.BSecurityMode;
import com.tridium.opcUaCore.enums.BServerState;
import com.tridium.opcUaCore.enums.BUaDataType;

public class OpcUaCoreTest
{
  @Test
  public void valuesEncodeDecodeAndMapToTheStack() throws Exception
  {
    // assertSame, not assertEquals: decoding must return the shared enum instance, not an equal
    // copy.
    assertSame(BSecurityMode.signBasic256, BSecurityMode.signBasic256.decodeFromString(BSecurityMode.signBasic256.encodeToString()));
    assertSame(SecurityMode.BASIC256SHA256_SIGN_ENCRYPT, BSecurityMode.DEFAULT.getSecurityMode());
    assertSame(BServerState.make(BServerState.RUNNING), BServerState.Running.decodeFromString(BServerState.Running.encodeToString()));
    assertEquals(ServerState.Running, BServerState.Running.getServerState());
    assertSame(BCertificateType.make(BCertificateType.make(1).getTag()), BCertificateType.make(1));
    assertSame(BUaDataType.Double, BUaDataType.Double.decodeFromString("Double"));

    // RD and WR are separate bits, so OR-ing them gives one flag set, which prints its tags in
    // braces as "{rd wr}".
    BUaAccessLevel readWrite = BUaAccessLevel.make(BUaAccessLevel.RD | BUaAccessLevel.WR);
    assertSame(readWrite, readWrite.decodeFromString(readWrite.encodeToString()));
    assertEquals("{rd wr}", readWrite.toString(null));
    // The four single bits 1, 2, 4 and 8 together (15) must give the shared ALL instance.
    assertSame(BUaAccessLevel.ALL, BUaAccessLevel.DEFAULT.getInstance(new int[] { 1, 2, 4, 8 }));
    BOpcUserAuthenticationMethods methods = BOpcUserAuthenticationMethods.make(3);
    assertEquals(methods, methods.decodeFromString(methods.encodeToString()));

    // Mode bits 7 with two policies give five modes: None once, then signing and sign-and-encrypt
    // each crossed with both policies, in mode order first and policy order second.
    assertEquals(Arrays.asList(SecurityMode.NONE, SecurityMode.BASIC128RSA15_SIGN, SecurityMode.BASIC256SHA256_SIGN, SecurityMode.BASIC128RSA15_SIGN_ENCRYPT,
      SecurityMode.BASIC256SHA256_SIGN_ENCRYPT), OpcUaSecurityMode.makeSecurityModes(BOpcTcpSecurityModes.make(7),
      BOpcTcpSecurityPolicies.make(BOpcTcpSecurityPolicies.BASIC128_RSA15 | BOpcTcpSecurityPolicies.BASIC256_SHA256)));

    // Each argument's data type is given by its node id, and user values are converted to match:
    // 4000000000 exceeds int but fits UInt32, so it becomes an UnsignedInteger; the string becomes
    // LocalizedText.
    BUaArgumentVector arguments = new BUaArgumentVector();
    arguments.add("arg0", new BUaArgument(BTypeSpec.NULL, "i=11", "", "setpoint"));
    arguments.add("arg1", new BUaArgument(BTypeSpec.NULL, "i=7", "", "count"));
    arguments.add("arg2", new BUaArgument(BTypeSpec.NULL, "i=21", "", "label"));
    BVector user = new BVector();
    user.add("value0", BDouble.make(21.5));
    user.add("value1", BLong.make(4000000000L));
    user.add("value2", BString.make("hot"));
    assertArrayEquals(new Variant[] { new Variant(21.5), new Variant(UnsignedInteger.valueOf(4000000000L)), new Variant(new LocalizedText("hot")) },
      arguments.makeUserArguments(user));
    // Three results go in against three arguments, but only two children come back; the Integer 7
    // given for the label argument yields none.
    BVector results = arguments.makeResultVector(new Variant[] { new Variant(1.5), new Variant(UnsignedInteger.valueOf(9)), new Variant(7) });
    assertArrayEquals(new BValue[] { BDouble.make(1.5), BLong.make(9) }, results.getChildren(BValue.class));
  }
}
