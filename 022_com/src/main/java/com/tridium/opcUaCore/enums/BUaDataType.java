/*
 * Defines a frozen Niagara enum of OPC UA data types with explicit ordinals, and turns a data type
 * NodeId into one of them. makeFromNodeId uses a numeric identifier directly as the ordinal, so
 * ordinals 1 to 25 must equal the numeric ids it receives. Non-numeric ids give unknown (0), and
 * numeric ids the lookup rejects give UnidentifiedType (-1). make resolves through the range
 * reached via unknown.
 */
package com.tridium.opcUaCore.enums;

import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUaDataType is a Niagara Enum type representing the different data type
 * representations in OPC UA
 */
@NiagaraType
@NiagaraEnum(range = { @Range(value = "unknown", ordinal = 0),
        @Range(value = "Boolean", ordinal = 1),
        @Range(value = "Byte", ordinal = 2), @Range(value = "UnsignedByte", ordinal = 3),
        @Range(value = "Short", ordinal = 4), @Range(value = "UnsignedShort", ordinal = 5),
        @Range(value = "Integer", ordinal = 6), @Range(value = "UnsignedInteger", ordinal = 7),
        @Range(value = "Long", ordinal = 8), @Range(value = "UnsignedLong", ordinal = 9),
        @Range(value = "Float", ordinal = 10), @Range(value = "Double", ordinal = 11),
        @Range(value = "String", ordinal = 12),
        @Range(value = "DateTime", ordinal = 13),
        @Range(value = "Uuid", ordinal = 14),
        @Range(value = "ByteArray", ordinal = 15),
        @Range(value = "XmlElement", ordinal = 16),
        @Range(value = "NodeId", ordinal = 17),
        @Range(value = "ExpandedNodeId", ordinal = 18),
        @Range(value = "StatusCode", ordinal = 19),
        @Range(value = "QualifiedName", ordinal = 20),
        @Range(value = "LocalizedText", ordinal = 21),
        @Range(value = "ExtensionObject", ordinal = 22),
        @Range(value = "DataValue", ordinal = 23),
        @Range(value = "Variant", ordinal = 24),
        @Range(value = "DiagnosticInfo", ordinal = 25),
        @Range(value = "UnidentifiedType", ordinal = -1) })
public final class BUaDataType extends BFrozenEnum {
    private BUaDataType(int ordinal) {
        super(ordinal);
    }

    // Each value must equal the ordinal given for the same name in @Range, since make and
    // makeFromNodeId resolve through that range and not through these constants.
    public static final int UNKNOWN = 0;
    public static final int BOOLEAN = 1;
    public static final int BYTE = 2;
    public static final int UNSIGNED_BYTE = 3;
    public static final int SHORT = 4;
    public static final int UNSIGNED_SHORT = 5;
    public static final int INTEGER = 6;
    public static final int UNSIGNED_INTEGER = 7;
    public static final int LONG = 8;
    public static final int UNSIGNED_LONG = 9;
    public static final int FLOAT = 10;
    public static final int DOUBLE = 11;
    public static final int STRING = 12;
    public static final int DATE_TIME = 13;
    public static final int UUID = 14;
    public static final int BYTE_ARRAY = 15;
    public static final int XML_ELEMENT = 16;
    public static final int NODE_ID = 17;
    public static final int EXPANDED_NODE_ID = 18;
    public static final int STATUS_CODE = 19;
    public static final int QUALIFIED_NAME = 20;
    public static final int LOCALIZED_TEXT = 21;
    public static final int EXTENSION_OBJECT = 22;
    public static final int DATA_VALUE = 23;
    public static final int VARIANT = 24;
    public static final int DIAGNOSTIC_INFO = 25;
    // A negative ordinal keeps this marker apart from every numeric id from 0 upward. It can
    // therefore flag a failed lookup without clashing with a real type.
    public static final int UNIDENTIFIED_TYPE = -1;

    // Fields named Boolean, Integer, Long, Double, String and NodeId obscure the same-named
    // classes in expression contexts inside this class. For example, Integer.parseInt written here
    // would resolve Integer to this field, not to java.lang.Integer.
    public static final BUaDataType unknown = new BUaDataType(UNKNOWN);
    public static final BUaDataType Boolean = new BUaDataType(BOOLEAN);
    public static final BUaDataType Byte = new BUaDataType(BYTE);
    public static final BUaDataType UnsignedByte = new BUaDataType(UNSIGNED_BYTE);
    public static final BUaDataType Short = new BUaDataType(SHORT);
    public static final BUaDataType UnsignedShort = new BUaDataType(UNSIGNED_SHORT);
    public static final BUaDataType Integer = new BUaDataType(INTEGER);
    public static final BUaDataType UnsignedInteger = new BUaDataType(UNSIGNED_INTEGER);
    public static final BUaDataType Long = new BUaDataType(LONG);
    public static final BUaDataType UnsignedLong = new BUaDataType(UNSIGNED_LONG);
    public static final BUaDataType Float = new BUaDataType(FLOAT);
    public static final BUaDataType Double = new BUaDataType(DOUBLE);
    public static final BUaDataType String = new BUaDataType(STRING);
    public static final BUaDataType DateTime = new BUaDataType(DATE_TIME);
    public static final BUaDataType Uuid = new BUaDataType(UUID);
    public static final BUaDataType ByteArray = new BUaDataType(BYTE_ARRAY);
    public static final BUaDataType XmlElement = new BUaDataType(XML_ELEMENT);
    public static final BUaDataType NodeId = new BUaDataType(NODE_ID);
    public static final BUaDataType ExpandedNodeId = new BUaDataType(EXPANDED_NODE_ID);
    public static final BUaDataType StatusCode = new BUaDataType(STATUS_CODE);
    public static final BUaDataType QualifiedName = new BUaDataType(QUALIFIED_NAME);
    public static final BUaDataType LocalizedText = new BUaDataType(LOCALIZED_TEXT);
    public static final BUaDataType ExtensionObject = new BUaDataType(EXTENSION_OBJECT);
    public static final BUaDataType DataValue = new BUaDataType(DATA_VALUE);
    public static final BUaDataType Variant = new BUaDataType(VARIANT);
    public static final BUaDataType DiagnosticInfo = new BUaDataType(DIAGNOSTIC_INFO);
    public static final BUaDataType UnidentifiedType = new BUaDataType(UNIDENTIFIED_TYPE);

    // Looks up the ordinal in the range through unknown. makeFromNodeId uses the same lookup, and
    // its catch handles the case where the lookup throws.
    public static BUaDataType make(int ordinal) {
        return (BUaDataType) unknown.getRange().get(ordinal, false);
    }
 
    public static BUaDataType make(String tag) {
        return (BUaDataType) unknown.getRange().get(tag);
    }

    public static final BUaDataType DEFAULT = unknown;

    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BUaDataType.class);

    public static BUaDataType makeFromNodeId(NodeId nodeId) {
        // The result stays unknown unless the identifier value is an UnsignedInteger; any other
        // kind of value falls through to this default.
        BUaDataType rtnValue = DEFAULT;
        // A null nodeId throws a NullPointerException here, before any lookup.
        Object dtValue = nodeId.getValue();
        if (dtValue instanceof UnsignedInteger) {
            // The unsigned id is cast to int and used as the ordinal; for example, a NodeId whose
            // value is 11 gives make(11), which is Double.
            int i = (int) ((UnsignedInteger) dtValue).getValue();
            try {
               return BUaDataType.make(i);
            } catch (Exception ex) {
                return BUaDataType.UnidentifiedType;
            }
        }
        return rtnValue;
    }

}
