/*
 * Exposes OPC UA reference type identifiers as ExpandedNodeId constants, each obtained by calling
 * asExpandedNodeId on the UaIds entry of the same name. The fields are implicitly public, static
 * and final, and their initializers run once, in declaration order, when the interface is first
 * initialized. None is a compile-time constant, so callers read the value at run time instead of
 * inlining it, and a change in UaIds reaches them without recompiling. Ids extends this interface,
 * so the fields can also be reached as, for example, Ids.HasSubtype. Such an access initializes
 * only this interface, because it is the one that declares the field.
 */
package com.galbevo.ua.types.opcua;

import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;

/**
 * Definitions for reference type NodeIds
 */
public interface ReferenceTypeIds {
  /**
   * This is the first initializer to run. If this call or any later UaIds call throws, the
   * interface fails to initialize: the first access throws ExceptionInInitializerError and every
   * later access throws NoClassDefFoundError.
   */
  static final ExpandedNodeId HasAddIn = UaIds.HasAddIn
		  .asExpandedNodeId();
  static final ExpandedNodeId HasKeyValueDescription = UaIds.HasKeyValueDescription
		  .asExpandedNodeId();
  static final ExpandedNodeId HasInterface = UaIds.HasInterface
		  .asExpandedNodeId();
  static final ExpandedNodeId AlarmSuppressionGroupMember = UaIds.AlarmSuppressionGroupMember
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEffectUnsuppressed = UaIds.HasEffectUnsuppressed
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEffectSuppressed = UaIds.HasEffectSuppressed
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEffectEnable = UaIds.HasEffectEnable
		  .asExpandedNodeId();
  static final ExpandedNodeId HasPubSubConnection = UaIds.HasPubSubConnection
		  .asExpandedNodeId();
  static final ExpandedNodeId AlwaysGeneratesEvent = UaIds.AlwaysGeneratesEvent
		  .asExpandedNodeId();
  static final ExpandedNodeId HasArgumentDescription = UaIds.HasArgumentDescription
		  .asExpandedNodeId();
  /**
   * Each name must stay unique across all the interfaces that Ids extends. If two of them declare
   * the same name, an unqualified Ids reference to that name is ambiguous and does not compile,
   * while access through this interface still works.
   */
  static final ExpandedNodeId IsExecutableOn = UaIds.IsExecutableOn
		  .asExpandedNodeId();
  static final ExpandedNodeId Utilizes = UaIds.Utilizes
		  .asExpandedNodeId();
  static final ExpandedNodeId DataSetToWriter = UaIds.DataSetToWriter
		  .asExpandedNodeId();
  static final ExpandedNodeId Requires = UaIds.Requires
		  .asExpandedNodeId();
  static final ExpandedNodeId Controls = UaIds.Controls
		  .asExpandedNodeId();
  static final ExpandedNodeId HasSubStateMachine = UaIds.HasSubStateMachine
		  .asExpandedNodeId();
  static final ExpandedNodeId HasPushedSecurityGroup = UaIds.HasPushedSecurityGroup
		  .asExpandedNodeId();
  static final ExpandedNodeId RepresentsSameFunctionalityAs = UaIds.RepresentsSameFunctionalityAs
		  .asExpandedNodeId();
  static final ExpandedNodeId HasContainedComponent = UaIds.HasContainedComponent
		  .asExpandedNodeId();
  static final ExpandedNodeId HasAttachedComponent = UaIds.HasAttachedComponent
		  .asExpandedNodeId();
  static final ExpandedNodeId IsHostedBy = UaIds.IsHostedBy
		  .asExpandedNodeId();
  static final ExpandedNodeId HasPhysicalComponent = UaIds.HasPhysicalComponent
		  .asExpandedNodeId();
  static final ExpandedNodeId RepresentsSameHardwareAs = UaIds.RepresentsSameHardwareAs
		  .asExpandedNodeId();
  static final ExpandedNodeId IsPhysicallyConnectedTo = UaIds.IsPhysicallyConnectedTo
		  .asExpandedNodeId();
  static final ExpandedNodeId RepresentsSameEntityAs = UaIds.RepresentsSameEntityAs
		  .asExpandedNodeId();
  static final ExpandedNodeId HasDataSetReader = UaIds.HasDataSetReader
		  .asExpandedNodeId();
  static final ExpandedNodeId HasDataSetWriter = UaIds.HasDataSetWriter
		  .asExpandedNodeId();
  static final ExpandedNodeId UsesPriorityMappingTable = UaIds.UsesPriorityMappingTable
		  .asExpandedNodeId();
  static final ExpandedNodeId HasLowerLayerInterface = UaIds.HasLowerLayerInterface
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEffectDisable = UaIds.HasEffectDisable
		  .asExpandedNodeId();
  static final ExpandedNodeId HasOptionalInputArgumentDescription = UaIds.HasOptionalInputArgumentDescription
		  .asExpandedNodeId();
  static final ExpandedNodeId HasStructuredComponent = UaIds.HasStructuredComponent
		  .asExpandedNodeId();
  static final ExpandedNodeId AssociatedWith = UaIds.AssociatedWith
		  .asExpandedNodeId();
  static final ExpandedNodeId HasDictionaryEntry = UaIds.HasDictionaryEntry
		  .asExpandedNodeId();
  /**
   * These three are the top of the standard reference type tree: References is the abstract root,
   * and HierarchicalReferences and NonHierarchicalReferences are its direct subtypes. A browse
   * that filters on one of them with subtypes included therefore covers every reference of that
   * kind.
   */
  static final ExpandedNodeId NonHierarchicalReferences = UaIds.NonHierarchicalReferences
		  .asExpandedNodeId();
  static final ExpandedNodeId HierarchicalReferences = UaIds.HierarchicalReferences
		  .asExpandedNodeId();
  static final ExpandedNodeId References = UaIds.References
		  .asExpandedNodeId();
  static final ExpandedNodeId Organizes = UaIds.Organizes
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEventSource = UaIds.HasEventSource
		  .asExpandedNodeId();
  static final ExpandedNodeId HasChild = UaIds.HasChild
		  .asExpandedNodeId();
  static final ExpandedNodeId HasDescription = UaIds.HasDescription
		  .asExpandedNodeId();
  static final ExpandedNodeId HasModellingRule = UaIds.HasModellingRule
		  .asExpandedNodeId();
  static final ExpandedNodeId HasCurrentData = UaIds.HasCurrentData
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEncoding = UaIds.HasEncoding
		  .asExpandedNodeId();
  static final ExpandedNodeId HasCurrentEvent = UaIds.HasCurrentEvent
		  .asExpandedNodeId();
  static final ExpandedNodeId IsExecutingOn = UaIds.IsExecutingOn
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEngineeringUnitDetails = UaIds.HasEngineeringUnitDetails
		  .asExpandedNodeId();
  static final ExpandedNodeId HasQuantity = UaIds.HasQuantity
		  .asExpandedNodeId();
  static final ExpandedNodeId IsDeprecated = UaIds.IsDeprecated
		  .asExpandedNodeId();
  static final ExpandedNodeId FromState = UaIds.FromState
		  .asExpandedNodeId();
  static final ExpandedNodeId HasEffect = UaIds.HasEffect
		  .asExpandedNodeId();
  static final ExpandedNodeId ToState = UaIds.ToState
		  .asExpandedNodeId();
  static final ExpandedNodeId HasCause = UaIds.HasCause
		  .asExpandedNodeId();
  static final ExpandedNodeId HasHistoricalConfiguration = UaIds.HasHistoricalConfiguration
		  .asExpandedNodeId();
  static final ExpandedNodeId HasReaderGroup = UaIds.HasReaderGroup
		  .asExpandedNodeId();
  static final ExpandedNodeId HasWriterGroup = UaIds.HasWriterGroup
		  .asExpandedNodeId();
  /**
   * In OPC UA, HasTypeDefinition links an object or variable instance to its type. HasSubtype
   * links a type to the types derived from it.
   */
  static final ExpandedNodeId HasTypeDefinition = UaIds.HasTypeDefinition
		  .asExpandedNodeId();
  /**
   * Aggregates is the abstract parent of HasComponent and HasProperty, and HasOrderedComponent in
   * turn derives from HasComponent. A match on Aggregates that includes subtypes therefore also
   * matches all three.
   */
  static final ExpandedNodeId Aggregates = UaIds.Aggregates
		  .asExpandedNodeId();
  /**
   * AlwaysGeneratesEvent, declared near the top, is a subtype of GeneratesEvent. Where a field
   * sits in this list says nothing about how the reference types are related.
   */
  static final ExpandedNodeId GeneratesEvent = UaIds.GeneratesEvent
		  .asExpandedNodeId();
  static final ExpandedNodeId HasProperty = UaIds.HasProperty
		  .asExpandedNodeId();
  static final ExpandedNodeId HasComponent = UaIds.HasComponent
		  .asExpandedNodeId();
  static final ExpandedNodeId HasSubtype = UaIds.HasSubtype
		  .asExpandedNodeId();
  static final ExpandedNodeId HasNotifier = UaIds.HasNotifier
		  .asExpandedNodeId();
  static final ExpandedNodeId HasOrderedComponent = UaIds.HasOrderedComponent
		  .asExpandedNodeId();
  static final ExpandedNodeId HasCondition = UaIds.HasCondition
		  .asExpandedNodeId();
  static final ExpandedNodeId HasTrueSubState = UaIds.HasTrueSubState
		  .asExpandedNodeId();
  static final ExpandedNodeId HasFalseSubState = UaIds.HasFalseSubState
		  .asExpandedNodeId();
  static final ExpandedNodeId HasReferenceDescription = UaIds.HasReferenceDescription
		  .asExpandedNodeId();
  static final ExpandedNodeId HasGuard = UaIds.HasGuard
		  .asExpandedNodeId();
  static final ExpandedNodeId HasAlarmSuppressionGroup = UaIds.HasAlarmSuppressionGroup
		  .asExpandedNodeId();
  static final ExpandedNodeId AlarmGroupMember = UaIds.AlarmGroupMember
		  .asExpandedNodeId();
  /**
   * This is the last initializer. If an initializer ever read another field of this interface that
   * is declared further down, through the interface name, it would see null. A constant that
   * depends on others therefore has to be declared after them.
   */
  static final ExpandedNodeId AliasFor = UaIds.AliasFor
		  .asExpandedNodeId();
}
