package com.galbevo.ua.stack.core;

import java.util.HashMap;
import java.util.Map;

import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

/**
 * The standard status codes the code uses, with their names and descriptions. The two highest
 * bits of a code are its severity: 00 good, 01 uncertain, 10 bad.
 */
public final class StatusCodes
{
  /**
   * This map must stay declared above the constants, because static fields initialize in textual
   * order and every constant below calls add(), which would otherwise find the map still null.
   * Lookups rely on equal code values being equal keys.
   */
  private static final Map<UnsignedInteger, String[]> TABLE = new HashMap<>();

  public static final UnsignedInteger Bad = add(0x80000000L, "Bad", "The operation failed.");
  public static final UnsignedInteger Bad_ArgumentsMissing = add(0x80760000L, "Bad_ArgumentsMissing", "The client did not specify all of the input arguments for the method.");
  public static final UnsignedInteger Bad_AttributeIdInvalid = add(0x80350000L, "Bad_AttributeIdInvalid", "The attribute is not supported for the specified Node.");
  public static final UnsignedInteger Bad_CertificateChainIncomplete = add(0x810D0000L, "Bad_CertificateChainIncomplete", "The certificate chain is incomplete.");
  public static final UnsignedInteger Bad_CertificateInvalid = add(0x80120000L, "Bad_CertificateInvalid", "The certificate provided as a parameter is not valid.");
  public static final UnsignedInteger Bad_CertificateRevoked = add(0x801D0000L, "Bad_CertificateRevoked", "The certificate has been revoked.");
  public static final UnsignedInteger Bad_CertificateTimeInvalid = add(0x80140000L, "Bad_CertificateTimeInvalid", "The certificate has expired or is not yet valid.");
  public static final UnsignedInteger Bad_CertificateUntrusted = add(0x801A0000L, "Bad_CertificateUntrusted", "The certificate is not trusted.");
  public static final UnsignedInteger Bad_CertificateUriInvalid = add(0x80170000L, "Bad_CertificateUriInvalid", "The URI specified in the ApplicationDescription does not match the URI in the certificate.");
  public static final UnsignedInteger Bad_ConditionBranchAlreadyConfirmed = add(0x80D00000L, "Bad_ConditionBranchAlreadyConfirmed", "The condition branch has already been confirmed.");
  public static final UnsignedInteger Bad_DecodingError = add(0x80070000L, "Bad_DecodingError", "Decoding halted because of invalid data in the stream.");
  public static final UnsignedInteger Bad_DialogNotActive = add(0x80CD0000L, "Bad_DialogNotActive", "The dialog condition is not active.");
  public static final UnsignedInteger Bad_DialogResponseInvalid = add(0x80CE0000L, "Bad_DialogResponseInvalid", "The response is not valid for the dialog.");
  public static final UnsignedInteger Bad_EncodingError = add(0x80060000L, "Bad_EncodingError", "Encoding halted because of invalid data in the objects being serialized.");
  public static final UnsignedInteger Bad_EventIdUnknown = add(0x809A0000L, "Bad_EventIdUnknown", "The specified event id is not recognized.");
  public static final UnsignedInteger Bad_HistoryOperationUnsupported = add(0x80720000L, "Bad_HistoryOperationUnsupported", "The server does not support the requested operation.");
  public static final UnsignedInteger Bad_IdentityTokenInvalid = add(0x80200000L, "Bad_IdentityTokenInvalid", "The user identity token is not valid.");
  public static final UnsignedInteger Bad_InvalidArgument = add(0x80AB0000L, "Bad_InvalidArgument", "One or more arguments are invalid.");
  public static final UnsignedInteger Bad_InvalidState = add(0x80AF0000L, "Bad_InvalidState", "The operation cannot be completed because the object is closed, uninitialized or in some other invalid state.");
  public static final UnsignedInteger Bad_MethodInvalid = add(0x80750000L, "Bad_MethodInvalid", "The method id does not refer to a method for the specified object.");
  public static final UnsignedInteger Bad_NoData = add(0x809B0000L, "Bad_NoData", "No data exists for the requested time range or event filter.");
  public static final UnsignedInteger Bad_NodeIdExists = add(0x805E0000L, "Bad_NodeIdExists", "The requested node id is already used by another node.");
  public static final UnsignedInteger Bad_NodeIdUnknown = add(0x80340000L, "Bad_NodeIdUnknown", "The node id refers to a node that does not exist in the server address space.");
  public static final UnsignedInteger Bad_NotImplemented = add(0x80400000L, "Bad_NotImplemented", "Requested operation is not implemented.");
  public static final UnsignedInteger Bad_NotSupported = add(0x803D0000L, "Bad_NotSupported", "The requested operation is not supported.");
  public static final UnsignedInteger Bad_NotWritable = add(0x803B0000L, "Bad_NotWritable", "The access level does not allow writing to the Node.");
  public static final UnsignedInteger Bad_OutOfService = add(0x808D0000L, "Bad_OutOfService", "The source of the data is not operational.");
  public static final UnsignedInteger Bad_ReferenceTypeIdInvalid = add(0x804C0000L, "Bad_ReferenceTypeIdInvalid", "The reference type id does not refer to a valid reference type node.");
  public static final UnsignedInteger Bad_SecurityChecksFailed = add(0x80130000L, "Bad_SecurityChecksFailed", "An error occurred verifying security.");
  public static final UnsignedInteger Bad_ServerNotConnected = add(0x800D0000L, "Bad_ServerNotConnected", "The operation could not complete because the client is not connected to the server.");
  public static final UnsignedInteger Bad_SubscriptionIdInvalid = add(0x80280000L, "Bad_SubscriptionIdInvalid", "The subscription id is not valid.");
  public static final UnsignedInteger Bad_TooManyArguments = add(0x80E50000L, "Bad_TooManyArguments", "Too many arguments were provided.");
  public static final UnsignedInteger Bad_TypeMismatch = add(0x80740000L, "Bad_TypeMismatch", "The value supplied for the attribute is not of the same type as the attribute's value.");
  public static final UnsignedInteger Bad_UnexpectedError = add(0x80010000L, "Bad_UnexpectedError", "An unexpected error occurred.");
  public static final UnsignedInteger Bad_UserAccessDenied = add(0x801F0000L, "Bad_UserAccessDenied", "User does not have permission to perform the requested operation.");
  /**
   * Severity bits 00 make this the only good code listed; Uncertain below is 01, and every Bad
   * code starts with 10.
   */
  public static final UnsignedInteger Good = add(0x00000000L, "Good", "The operation succeeded.");
  public static final UnsignedInteger Uncertain = add(0x40000000L, "Uncertain", "The operation was uncertain.");

  private StatusCodes()
  {
  }

  /**
   * Registers name and description under the code and returns that same code. A second value equal
   * to an earlier one would replace the earlier entry's texts.
   */
  private static UnsignedInteger add(long value, String name, String description)
  {
    UnsignedInteger code = UnsignedInteger.valueOf(value);
    TABLE.put(code, new String[] { name, description });
    return code;
  }

  /** The name of a known code, with or without its info bits; null for an unknown code. */
  public static String getStatusCodeErrorName(UnsignedInteger code)
  {
    // Index 0 of a table entry is the name, index 1 the description.
    String[] e = lookup(code);
    return e == null ? null : e[0];
  }

  /** The description of a known code; null for an unknown code. */
  public static String getStatusCodeDescription(UnsignedInteger code)
  {
    String[] e = lookup(code);
    return e == null ? null : e[1];
  }

  private static String[] lookup(UnsignedInteger code)
  {
    String[] e = TABLE.get(code);
    // If the exact code is not listed, retry with the low 16 info bits cleared, keeping severity
    // and sub-code: 0x80340400 falls back to 0x80340000, Bad_NodeIdUnknown. A null code misses the
    // first get and then throws NullPointerException here.
    return e != null ? e : TABLE.get(UnsignedInteger.valueOf(code.longValue() & 0xFFFF0000L));
  }
}
