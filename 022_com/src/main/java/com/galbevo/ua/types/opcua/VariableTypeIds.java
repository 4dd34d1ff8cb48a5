/*
 * Exposes OPC UA variable type identifiers as ExpandedNodeId constants, each taken from
 * asExpandedNodeId on the matching UaIds entry. Like the other identifier interfaces that Ids
 * extends, its implicitly public static final fields are filled once, top to bottom, when the
 * interface is first initialized. They are read at run time rather than inlined into callers. If
 * any initializer fails, the whole interface becomes unusable: the first access throws
 * ExceptionInInitializerError and later accesses throw NoClassDefFoundError.
 */
package com.galbevo.ua.types.opcua;

import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;

/**
 * Definitions for variable type NodeIds
 */
public interface VariableTypeIds {
  /**
   * Reaching this field as Ids.AlarmStateVariableType still initializes only VariableTypeIds. A
   * static field access initializes the interface that declares the field, not the one named in
   * the reference.
   */
  static final ExpandedNodeId AlarmStateVariableType = UaIds.AlarmStateVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId MultiStateValueDiscreteType = UaIds.MultiStateValueDiscreteType
		  .asExpandedNodeId();
  static final ExpandedNodeId MultiStateDictionaryEntryDiscreteType = UaIds.MultiStateDictionaryEntryDiscreteType
		  .asExpandedNodeId();
  static final ExpandedNodeId BaseAnalogType = UaIds.BaseAnalogType
		  .asExpandedNodeId();
  static final ExpandedNodeId ElseGuardVariableType = UaIds.ElseGuardVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId AudioVariableType = UaIds.AudioVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId ProgramDiagnosticType = UaIds.ProgramDiagnosticType
		  .asExpandedNodeId();
  static final ExpandedNodeId PubSubDiagnosticsCounterType = UaIds.PubSubDiagnosticsCounterType
		  .asExpandedNodeId();
  /**
   * In the standard type tree, ArrayItemType is the direct supertype of YArrayItemType,
   * XYArrayItemType, ImageItemType, CubeItemType and NDimensionArrayItemType.
   */
  static final ExpandedNodeId ArrayItemType = UaIds.ArrayItemType
		  .asExpandedNodeId();
  /**
   * Each name must be unique among the interfaces that Ids extends. A repeated name makes an
   * unqualified Ids reference to it ambiguous, which is a compile error, while access through this
   * interface still works.
   */
  static final ExpandedNodeId VectorType = UaIds.VectorType
		  .asExpandedNodeId();
  static final ExpandedNodeId ThreeDFrameType = UaIds.ThreeDFrameType
		  .asExpandedNodeId();
  static final ExpandedNodeId ThreeDVectorType = UaIds.ThreeDVectorType
		  .asExpandedNodeId();
  static final ExpandedNodeId YArrayItemType = UaIds.YArrayItemType
		  .asExpandedNodeId();
  static final ExpandedNodeId MultiStateDiscreteType = UaIds.MultiStateDiscreteType
		  .asExpandedNodeId();
  static final ExpandedNodeId TwoStateDiscreteType = UaIds.TwoStateDiscreteType
		  .asExpandedNodeId();
  static final ExpandedNodeId DiscreteItemType = UaIds.DiscreteItemType
		  .asExpandedNodeId();
  static final ExpandedNodeId SelectionListType = UaIds.SelectionListType
		  .asExpandedNodeId();
  static final ExpandedNodeId BuildInfoType = UaIds.BuildInfoType
		  .asExpandedNodeId();
  static final ExpandedNodeId XYArrayItemType = UaIds.XYArrayItemType
		  .asExpandedNodeId();
  static final ExpandedNodeId AnalogItemType = UaIds.AnalogItemType
		  .asExpandedNodeId();
  static final ExpandedNodeId SessionDiagnosticsVariableType = UaIds.SessionDiagnosticsVariableType
		  .asExpandedNodeId();
  /**
   * DataItemType derives from BaseDataVariableType, and DiscreteItemType derives from
   * DataItemType. The discrete types declared here, such as TwoStateDiscreteType,
   * MultiStateDiscreteType and MultiStateValueDiscreteType, derive from DiscreteItemType.
   */
  static final ExpandedNodeId DataItemType = UaIds.DataItemType
		  .asExpandedNodeId();
  static final ExpandedNodeId AlarmRateVariableType = UaIds.AlarmRateVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId ThreeDCartesianCoordinatesType = UaIds.ThreeDCartesianCoordinatesType
		  .asExpandedNodeId();
  static final ExpandedNodeId SessionDiagnosticsArrayType = UaIds.SessionDiagnosticsArrayType
		  .asExpandedNodeId();
  static final ExpandedNodeId CartesianCoordinatesType = UaIds.CartesianCoordinatesType
		  .asExpandedNodeId();
  static final ExpandedNodeId OrientationType = UaIds.OrientationType
		  .asExpandedNodeId();
  static final ExpandedNodeId BitFieldType = UaIds.BitFieldType
		  .asExpandedNodeId();
  static final ExpandedNodeId ThreeDOrientationType = UaIds.ThreeDOrientationType
		  .asExpandedNodeId();
  static final ExpandedNodeId RationalNumberType = UaIds.RationalNumberType
		  .asExpandedNodeId();
  static final ExpandedNodeId FrameType = UaIds.FrameType
		  .asExpandedNodeId();
  static final ExpandedNodeId AnalogUnitType = UaIds.AnalogUnitType
		  .asExpandedNodeId();
  static final ExpandedNodeId SubscriptionDiagnosticsArrayType = UaIds.SubscriptionDiagnosticsArrayType
		  .asExpandedNodeId();
  static final ExpandedNodeId ReferenceDescriptionVariableType = UaIds.ReferenceDescriptionVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId SubscriptionDiagnosticsType = UaIds.SubscriptionDiagnosticsType
		  .asExpandedNodeId();
  static final ExpandedNodeId NDimensionArrayItemType = UaIds.NDimensionArrayItemType
		  .asExpandedNodeId();
  static final ExpandedNodeId SamplingIntervalDiagnosticsArrayType = UaIds.SamplingIntervalDiagnosticsArrayType
		  .asExpandedNodeId();
  static final ExpandedNodeId SamplingIntervalDiagnosticsType = UaIds.SamplingIntervalDiagnosticsType
		  .asExpandedNodeId();
  static final ExpandedNodeId SessionSecurityDiagnosticsArrayType = UaIds.SessionSecurityDiagnosticsArrayType
		  .asExpandedNodeId();
  static final ExpandedNodeId SessionSecurityDiagnosticsType = UaIds.SessionSecurityDiagnosticsType
		  .asExpandedNodeId();
  static final ExpandedNodeId ProgramDiagnostic2Type = UaIds.ProgramDiagnostic2Type
		  .asExpandedNodeId();
  static final ExpandedNodeId ImageItemType = UaIds.ImageItemType
		  .asExpandedNodeId();
  static final ExpandedNodeId ServerDiagnosticsSummaryType = UaIds.ServerDiagnosticsSummaryType
		  .asExpandedNodeId();
  static final ExpandedNodeId AnalogUnitRangeType = UaIds.AnalogUnitRangeType
		  .asExpandedNodeId();
  static final ExpandedNodeId CubeItemType = UaIds.CubeItemType
		  .asExpandedNodeId();
  /**
   * TwoStateVariableType and FiniteStateVariableType both derive from StateVariableType, which is
   * declared last. In the same way, TransitionVariableType is the base of
   * FiniteTransitionVariableType.
   */
  static final ExpandedNodeId TwoStateVariableType = UaIds.TwoStateVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId ExpressionGuardVariableType = UaIds.ExpressionGuardVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId ServerStatusType = UaIds.ServerStatusType
		  .asExpandedNodeId();
  static final ExpandedNodeId ServerVendorCapabilityType = UaIds.ServerVendorCapabilityType
		  .asExpandedNodeId();
  static final ExpandedNodeId MultiStateDictionaryEntryDiscreteBaseType = UaIds.MultiStateDictionaryEntryDiscreteBaseType
		  .asExpandedNodeId();
  static final ExpandedNodeId DataTypeDictionaryType = UaIds.DataTypeDictionaryType
		  .asExpandedNodeId();
  static final ExpandedNodeId ConditionVariableType = UaIds.ConditionVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId TransitionVariableType = UaIds.TransitionVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId FiniteTransitionVariableType = UaIds.FiniteTransitionVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId OptionSetType = UaIds.OptionSetType
		  .asExpandedNodeId();
  static final ExpandedNodeId FiniteStateVariableType = UaIds.FiniteStateVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId GuardVariableType = UaIds.GuardVariableType
		  .asExpandedNodeId();
  /**
   * BaseVariableType is the abstract root of all variable types. BaseDataVariableType and
   * PropertyType are its two standard direct subtypes: the first for data variables, the second
   * for properties reached through HasProperty.
   */
  static final ExpandedNodeId BaseVariableType = UaIds.BaseVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId BaseDataVariableType = UaIds.BaseDataVariableType
		  .asExpandedNodeId();
  static final ExpandedNodeId PropertyType = UaIds.PropertyType
		  .asExpandedNodeId();
  static final ExpandedNodeId DataTypeDescriptionType = UaIds.DataTypeDescriptionType
		  .asExpandedNodeId();
  /**
   * This is the last field initialized. An initializer that read a field declared below it,
   * through the interface name, would see null, so a new constant that depends on others belongs
   * after them.
   */
  static final ExpandedNodeId StateVariableType = UaIds.StateVariableType
		  .asExpandedNodeId();
}
