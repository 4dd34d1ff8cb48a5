/*
 * Builds a server code-generation model that maps type ids from UaIds to constructor references of
 * node classes, and hands it out through the ServerCodegenModelProvider interface. The static
 * initializer fills a ServerCodegenModel builder with 324 id-to-constructor registrations,
 * attaches a data type dictionary, merges in CommonInformationModel.MODEL and stores the result in
 * the final MODEL field. get() and a direct read of MODEL both return that one shared object, so
 * provider instances hold no state of their own. getLocationURI separately finds the
 * Opc.Ua.NodeSet2.xml resource beside this class and returns it as a URI. Calling getLocationURI
 * also forces the static initializer to run first if it has not yet run.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.UaIds;
import com.galbevo.ua.server.ServerCodegenModel;
import com.galbevo.ua.server.ServerCodegenModelProvider;
import com.galbevo.ua.types.opcua.CommonInformationModel;
import com.galbevo.ua.types.opcua.DataTypeDictionaryHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Has no instance fields and only the implicit public no-argument constructor, so all instances
 * behave alike. The model they return lives in the static field, and building it is paid for once
 * per class loader, not once per instance.
 */
public class ServerInformationModel implements ServerCodegenModelProvider   {

    /**
     * Assigned exactly once, at the end of the static initializer below. Because it is public,
     * callers can read it directly as ServerInformationModel.MODEL, and that is the same object
     * get() returns. Before class initialization finishes it is still null. Only code run by that
     * same initialization, such as a circular static reference back into this class, could observe
     * that null.
     */
    public static final ServerCodegenModel MODEL;

    /**
     * Instance method that returns the class-wide MODEL. Each provider instance therefore gives
     * out the identical object, and no model work happens per call. All registrations and the
     * merge were finished when the class was initialized.
     */
    @Override
    public ServerCodegenModel get() {
        return MODEL;
    }

    /**
     * Static and independent of MODEL. Calling it still initializes this class first if needed, so
     * the whole static block below runs before the lookup. That includes every registration, the
     * dictionary creation and the common-model merge. A failure in that block surfaces from this
     * call as an initialization error rather than a lookup error. Otherwise the method throws
     * RuntimeException when the file is absent or its URL cannot be turned into a URI, and
     * declares no checked exceptions.
     */
    public static URI getLocationURI() {
        // Class.getResource with a name that has no leading slash resolves against this class's
        // package. The nodeset file must therefore sit at
        // com/galbevo/ua/types/opcua/server/Opc.Ua.NodeSet2.xml on the classpath, either in the
        // same jar or in a directory packaged next to this class. Moving the file or the class
        // without moving the other breaks this lookup.
        final URL resource = ServerInformationModel.class.getResource("Opc.Ua.NodeSet2.xml");
        // getResource reports a missing resource by returning null, not by throwing. Without this
        // check the null would reach toURI and fail with a bare NullPointerException. This check
        // instead gives a message that says where the file was looked for.
        if (resource == null) {
            // Concatenating the Class object uses Class.toString. The message therefore reads:
            // Cannot find nodeset 'Opc.Ua.NodeSet2.xml' in classpath next to class
            // com.galbevo.ua.types.opcua.server.ServerInformationModel. That shows the package
            // directory that was searched.
            throw new RuntimeException("Cannot find nodeset 'Opc.Ua.NodeSet2.xml' in classpath next to " + ServerInformationModel.class);
        }
        try {
            // toURI fails when the URL text is not a valid URI, for example when a path holds an
            // unescaped space. A resource packed in a jar yields a jar: URI rather than a file:
            // URI, shaped like
            // jar:file:/app/lib.jar!/com/galbevo/ua/types/opcua/server/Opc.Ua.NodeSet2.xml.
            // Callers must not assume the result maps to a plain file path.
            return resource.toURI();
        } catch (URISyntaxException e) {
            // Wrapping the checked URISyntaxException in an unchecked RuntimeException keeps the
            // method's signature free of checked exceptions. The original exception stays attached
            // as the cause, so its message and the offending input remain in the stack trace.
            throw new RuntimeException(e);
        }
    }

    static {
        // Runs once, at the first active use of the class: creating an instance, calling
        // getLocationURI or reading MODEL. The JVM runs static initialization under its
        // class-initialization lock. Other threads touching the class wait until this block
        // finishes, and afterwards they see the completed MODEL. An exception anywhere in the
        // block aborts initialization. The first use then fails with ExceptionInInitializerError
        // and later uses with NoClassDefFoundError.
        ServerCodegenModel.Builder b = ServerCodegenModel.builder();
        // addClass receives an id and a constructor reference, not a node. The ::new form only
        // names the constructor, and nothing in this block calls it, so no node objects exist when
        // the model is built. Each referenced constructor must match the parameter shape addClass
        // declares, and the compiler checks that for every line.
        b.addClass(UaIds.PubSubStatusType, PubSubStatusTypeNode::new);
        // Lines pair a UaIds constant with the Node class carrying the same name plus a Node
        // suffix, for example AuditHistoryUpdateEventType with AuditHistoryUpdateEventTypeNode.
        // The compiler checks only the constructor shape, not the pairing. An id matched to the
        // wrong Node class would still compile, so keep the two names aligned when adding or
        // editing entries.
        b.addClass(UaIds.AuditHistoryUpdateEventType, AuditHistoryUpdateEventTypeNode::new);
        b.addClass(UaIds.AuditConditionOutOfServiceEventType, AuditConditionOutOfServiceEventTypeNode::new);
        // The Node classes are named without imports, so they must sit in this same package. If
        // one moves to another package, an import is needed here or this initializer stops
        // compiling.
        b.addClass(UaIds.IVlanIdType, IVlanIdTypeNode::new);
        b.addClass(UaIds.NonExclusiveDeviationAlarmType, NonExclusiveDeviationAlarmTypeNode::new);
        b.addClass(UaIds.AlarmStateVariableType, AlarmStateVariableTypeNode::new);
        b.addClass(UaIds.AuditWriteUpdateEventType, AuditWriteUpdateEventTypeNode::new);
        b.addClass(UaIds.NonTransparentBackupRedundancyType, NonTransparentBackupRedundancyTypeNode::new);
        b.addClass(UaIds.IIeeeTsnInterfaceConfigurationTalkerType, IIeeeTsnInterfaceConfigurationTalkerTypeNode::new);
        b.addClass(UaIds.AlarmConditionType, AlarmConditionTypeNode::new);
        b.addClass(UaIds.IIeeeTsnInterfaceConfigurationListenerType, IIeeeTsnInterfaceConfigurationListenerTypeNode::new);
        b.addClass(UaIds.KeyCredentialUpdatedAuditEventType, KeyCredentialUpdatedAuditEventTypeNode::new);
        b.addClass(UaIds.DialogConditionType, DialogConditionTypeNode::new);
        b.addClass(UaIds.CertificateGroupType, CertificateGroupTypeNode::new);
        // Entries follow no alphabetical or grouped order. CertificateType sits here while
        // ApplicationCertificateType follows a few lines later, and the Ecc certificate ids appear
        // much further down. To check whether an id is registered, search the whole block rather
        // than one region.
        b.addClass(UaIds.CertificateType, CertificateTypeNode::new);
        b.addClass(UaIds.ServerCapabilitiesType, ServerCapabilitiesTypeNode::new);
        b.addClass(UaIds.DataSetReaderMessageType, DataSetReaderMessageTypeNode::new);
        b.addClass(UaIds.ApplicationCertificateType, ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.UadpWriterGroupMessageType, UadpWriterGroupMessageTypeNode::new);
        b.addClass(UaIds.AuditUrlMismatchEventType, AuditUrlMismatchEventTypeNode::new);
        b.addClass(UaIds.HttpsCertificateType, HttpsCertificateTypeNode::new);
        b.addClass(UaIds.IIeeeTsnMacAddressType, IIeeeTsnMacAddressTypeNode::new);
        b.addClass(UaIds.RsaMinApplicationCertificateType, RsaMinApplicationCertificateTypeNode::new);
        b.addClass(UaIds.ReaderGroupType, ReaderGroupTypeNode::new);
        b.addClass(UaIds.WriterGroupMessageType, WriterGroupMessageTypeNode::new);
        b.addClass(UaIds.IetfBaseNetworkInterfaceType, IetfBaseNetworkInterfaceTypeNode::new);
        b.addClass(UaIds.WriterGroupTransportType, WriterGroupTransportTypeNode::new);
        b.addClass(UaIds.PriorityMappingTableType, PriorityMappingTableTypeNode::new);
        b.addClass(UaIds.DiscreteAlarmType, DiscreteAlarmTypeNode::new);
        b.addClass(UaIds.AuditConditionCommentEventType, AuditConditionCommentEventTypeNode::new);
        b.addClass(UaIds.AuditConditionAcknowledgeEventType, AuditConditionAcknowledgeEventTypeNode::new);
        b.addClass(UaIds.PublishedEventsType, PublishedEventsTypeNode::new);
        b.addClass(UaIds.UriDictionaryEntryType, UriDictionaryEntryTypeNode::new);
        b.addClass(UaIds.RsaSha256ApplicationCertificateType, RsaSha256ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.TrustListUpdatedAuditEventType, TrustListUpdatedAuditEventTypeNode::new);
        b.addClass(UaIds.BaseInterfaceType, BaseInterfaceTypeNode::new);
        b.addClass(UaIds.ExclusiveRateOfChangeAlarmType, ExclusiveRateOfChangeAlarmTypeNode::new);
        // The ids are static members of UaIds. Naming one that UaIds does not declare fails
        // compilation, so a new type id has to exist in UaIds before it can be registered here.
        b.addClass(UaIds.ServerType, ServerTypeNode::new);
        b.addClass(UaIds.UadpDataSetWriterMessageType, UadpDataSetWriterMessageTypeNode::new);
        b.addClass(UaIds.MultiStateValueDiscreteType, MultiStateValueDiscreteTypeNode::new);
        b.addClass(UaIds.UadpDataSetReaderMessageType, UadpDataSetReaderMessageTypeNode::new);
        b.addClass(UaIds.UserManagementType, UserManagementTypeNode::new);
        b.addClass(UaIds.SemanticChangeEventType, SemanticChangeEventTypeNode::new);
        b.addClass(UaIds.PubSubCapabilitiesType, PubSubCapabilitiesTypeNode::new);
        b.addClass(UaIds.OffNormalAlarmType, OffNormalAlarmTypeNode::new);
        b.addClass(UaIds.MultiStateDictionaryEntryDiscreteType, MultiStateDictionaryEntryDiscreteTypeNode::new);
        b.addClass(UaIds.KeyCredentialConfigurationType, KeyCredentialConfigurationTypeNode::new);
        b.addClass(UaIds.IIeeeBaseTsnTrafficSpecificationType, IIeeeBaseTsnTrafficSpecificationTypeNode::new);
        b.addClass(UaIds.AuditProgramTransitionEventType, AuditProgramTransitionEventTypeNode::new);
        b.addClass(UaIds.ProgramStateMachineType, ProgramStateMachineTypeNode::new);
        b.addClass(UaIds.BaseAnalogType, BaseAnalogTypeNode::new);
        b.addClass(UaIds.DataSetReaderTransportType, DataSetReaderTransportTypeNode::new);
        b.addClass(UaIds.AlarmSuppressionGroupType, AlarmSuppressionGroupTypeNode::new);
        b.addClass(UaIds.DatagramConnectionTransportType, DatagramConnectionTransportTypeNode::new);
        b.addClass(UaIds.ElseGuardVariableType, ElseGuardVariableTypeNode::new);
        b.addClass(UaIds.AuditConditionSilenceEventType, AuditConditionSilenceEventTypeNode::new);
        b.addClass(UaIds.AuditClientUpdateMethodResultEventType, AuditClientUpdateMethodResultEventTypeNode::new);
        b.addClass(UaIds.CertificateUpdatedAuditEventType, CertificateUpdatedAuditEventTypeNode::new);
        b.addClass(UaIds.KeyCredentialAuditEventType, KeyCredentialAuditEventTypeNode::new);
        b.addClass(UaIds.NonTransparentNetworkRedundancyType, NonTransparentNetworkRedundancyTypeNode::new);
        b.addClass(UaIds.SystemDiagnosticAlarmType, SystemDiagnosticAlarmTypeNode::new);
        b.addClass(UaIds.CertificateExpirationAlarmType, CertificateExpirationAlarmTypeNode::new);
        b.addClass(UaIds.DiscrepancyAlarmType, DiscrepancyAlarmTypeNode::new);
        b.addClass(UaIds.IIeeeBaseTsnStatusStreamType, IIeeeBaseTsnStatusStreamTypeNode::new);
        b.addClass(UaIds.BrokerConnectionTransportType, BrokerConnectionTransportTypeNode::new);
        b.addClass(UaIds.AuditConditionEnableEventType, AuditConditionEnableEventTypeNode::new);
        b.addClass(UaIds.AuditConditionRespondEventType, AuditConditionRespondEventTypeNode::new);
        b.addClass(UaIds.AuditHistoryAnnotationUpdateEventType, AuditHistoryAnnotationUpdateEventTypeNode::new);
        b.addClass(UaIds.StatisticalConditionClassType, StatisticalConditionClassTypeNode::new);
        b.addClass(UaIds.IIeeeTsnInterfaceConfigurationType, IIeeeTsnInterfaceConfigurationTypeNode::new);
        b.addClass(UaIds.CertificateUpdateRequestedAuditEventType, CertificateUpdateRequestedAuditEventTypeNode::new);
        b.addClass(UaIds.DataSetFolderType, DataSetFolderTypeNode::new);
        b.addClass(UaIds.AudioVariableType, AudioVariableTypeNode::new);
        b.addClass(UaIds.ServerUnitType, ServerUnitTypeNode::new);
        b.addClass(UaIds.PubSubKeyPushTargetType, PubSubKeyPushTargetTypeNode::new);
        b.addClass(UaIds.BrokerDataSetReaderTransportType, BrokerDataSetReaderTransportTypeNode::new);
        b.addClass(UaIds.ProgramDiagnosticType, ProgramDiagnosticTypeNode::new);
        b.addClass(UaIds.NetworkAddressType, NetworkAddressTypeNode::new);
        b.addClass(UaIds.NetworkAddressUrlType, NetworkAddressUrlTypeNode::new);
        b.addClass(UaIds.StateMachineType, StateMachineTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsCounterType, PubSubDiagnosticsCounterTypeNode::new);
        b.addClass(UaIds.ArrayItemType, ArrayItemTypeNode::new);
        b.addClass(UaIds.FileDirectoryType, FileDirectoryTypeNode::new);
        b.addClass(UaIds.VectorType, VectorTypeNode::new);
        b.addClass(UaIds.PubSubStatusEventType, PubSubStatusEventTypeNode::new);
        b.addClass(UaIds.ThreeDFrameType, ThreeDFrameTypeNode::new);
        b.addClass(UaIds.ThreeDVectorType, ThreeDVectorTypeNode::new);
        b.addClass(UaIds.YArrayItemType, YArrayItemTypeNode::new);
        b.addClass(UaIds.TransactionDiagnosticsType, TransactionDiagnosticsTypeNode::new);
        b.addClass(UaIds.AuditConditionShelvingEventType, AuditConditionShelvingEventTypeNode::new);
        b.addClass(UaIds.MultiStateDiscreteType, MultiStateDiscreteTypeNode::new);
        b.addClass(UaIds.SecurityGroupFolderType, SecurityGroupFolderTypeNode::new);
        b.addClass(UaIds.PubSubConnectionType, PubSubConnectionTypeNode::new);
        b.addClass(UaIds.TwoStateDiscreteType, TwoStateDiscreteTypeNode::new);
        b.addClass(UaIds.ProgramTransitionEventType, ProgramTransitionEventTypeNode::new);
        b.addClass(UaIds.ExclusiveLimitAlarmType, ExclusiveLimitAlarmTypeNode::new);
        b.addClass(UaIds.RoleType, RoleTypeNode::new);
        b.addClass(UaIds.DiscreteItemType, DiscreteItemTypeNode::new);
        b.addClass(UaIds.SelectionListType, SelectionListTypeNode::new);
        b.addClass(UaIds.DatagramDataSetReaderTransportType, DatagramDataSetReaderTransportTypeNode::new);
        b.addClass(UaIds.PubSubKeyPushTargetFolderType, PubSubKeyPushTargetFolderTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsRootType, PubSubDiagnosticsRootTypeNode::new);
        b.addClass(UaIds.BuildInfoType, BuildInfoTypeNode::new);
        b.addClass(UaIds.ProgressEventType, ProgressEventTypeNode::new);
        b.addClass(UaIds.ConnectionTransportType, ConnectionTransportTypeNode::new);
        b.addClass(UaIds.AggregateConfigurationType, AggregateConfigurationTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsReaderGroupType, PubSubDiagnosticsReaderGroupTypeNode::new);
        b.addClass(UaIds.WriterGroupType, WriterGroupTypeNode::new);
        b.addClass(UaIds.XYArrayItemType, XYArrayItemTypeNode::new);
        b.addClass(UaIds.AnalogItemType, AnalogItemTypeNode::new);
        b.addClass(UaIds.DataSetWriterType, DataSetWriterTypeNode::new);
        b.addClass(UaIds.PubSubTransportLimitsExceedEventType, PubSubTransportLimitsExceedEventTypeNode::new);
        b.addClass(UaIds.UnitType, UnitTypeNode::new);
        b.addClass(UaIds.RoleMappingRuleChangedAuditEventType, RoleMappingRuleChangedAuditEventTypeNode::new);
        b.addClass(UaIds.JsonWriterGroupMessageType, JsonWriterGroupMessageTypeNode::new);
        b.addClass(UaIds.SessionDiagnosticsVariableType, SessionDiagnosticsVariableTypeNode::new);
        b.addClass(UaIds.JsonDataSetWriterMessageType, JsonDataSetWriterMessageTypeNode::new);
        b.addClass(UaIds.DataItemType, DataItemTypeNode::new);
        b.addClass(UaIds.AlarmRateVariableType, AlarmRateVariableTypeNode::new);
        b.addClass(UaIds.TrustListUpdateRequestedAuditEventType, TrustListUpdateRequestedAuditEventTypeNode::new);
        b.addClass(UaIds.ThreeDCartesianCoordinatesType, ThreeDCartesianCoordinatesTypeNode::new);
        b.addClass(UaIds.SessionDiagnosticsArrayType, SessionDiagnosticsArrayTypeNode::new);
        b.addClass(UaIds.AlarmMetricsType, AlarmMetricsTypeNode::new);
        b.addClass(UaIds.CartesianCoordinatesType, CartesianCoordinatesTypeNode::new);
        b.addClass(UaIds.TripAlarmType, TripAlarmTypeNode::new);
        b.addClass(UaIds.OrientationType, OrientationTypeNode::new);
        b.addClass(UaIds.BitFieldType, BitFieldTypeNode::new);
        b.addClass(UaIds.KeyCredentialDeletedAuditEventType, KeyCredentialDeletedAuditEventTypeNode::new);
        b.addClass(UaIds.UserCredentialCertificateType, UserCredentialCertificateTypeNode::new);
        b.addClass(UaIds.SyntaxReferenceEntryType, SyntaxReferenceEntryTypeNode::new);
        b.addClass(UaIds.SubscribedDataSetFolderType, SubscribedDataSetFolderTypeNode::new);
        b.addClass(UaIds.DatagramWriterGroupTransportType, DatagramWriterGroupTransportTypeNode::new);
        b.addClass(UaIds.TrustListOutOfDateAlarmType, TrustListOutOfDateAlarmTypeNode::new);
        b.addClass(UaIds.BrokerWriterGroupTransportType, BrokerWriterGroupTransportTypeNode::new);
        b.addClass(UaIds.RoleSetType, RoleSetTypeNode::new);
        b.addClass(UaIds.BrokerDataSetWriterTransportType, BrokerDataSetWriterTransportTypeNode::new);
        b.addClass(UaIds.QuantitiesFolderType, QuantitiesFolderTypeNode::new);
        b.addClass(UaIds.BaseConditionClassType, BaseConditionClassTypeNode::new);
        b.addClass(UaIds.ProcessConditionClassType, ProcessConditionClassTypeNode::new);
        b.addClass(UaIds.MaintenanceConditionClassType, MaintenanceConditionClassTypeNode::new);
        b.addClass(UaIds.SystemConditionClassType, SystemConditionClassTypeNode::new);
        b.addClass(UaIds.ThreeDOrientationType, ThreeDOrientationTypeNode::new);
        b.addClass(UaIds.EventQueueOverflowEventType, EventQueueOverflowEventTypeNode::new);
        b.addClass(UaIds.RationalNumberType, RationalNumberTypeNode::new);
        b.addClass(UaIds.FrameType, FrameTypeNode::new);
        b.addClass(UaIds.AuditHistoryEventUpdateEventType, AuditHistoryEventUpdateEventTypeNode::new);
        b.addClass(UaIds.AuditUpdateEventType, AuditUpdateEventTypeNode::new);
        b.addClass(UaIds.ServerConfigurationType, ServerConfigurationTypeNode::new);
        b.addClass(UaIds.JsonDataSetReaderMessageType, JsonDataSetReaderMessageTypeNode::new);
        b.addClass(UaIds.ExclusiveLimitStateMachineType, ExclusiveLimitStateMachineTypeNode::new);
        b.addClass(UaIds.AuditDeleteNodesEventType, AuditDeleteNodesEventTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsType, PubSubDiagnosticsTypeNode::new);
        b.addClass(UaIds.AnalogUnitType, AnalogUnitTypeNode::new);
        b.addClass(UaIds.AuditAddNodesEventType, AuditAddNodesEventTypeNode::new);
        b.addClass(UaIds.KeyCredentialConfigurationFolderType, KeyCredentialConfigurationFolderTypeNode::new);
        b.addClass(UaIds.AuditDeleteReferencesEventType, AuditDeleteReferencesEventTypeNode::new);
        b.addClass(UaIds.InstrumentDiagnosticAlarmType, InstrumentDiagnosticAlarmTypeNode::new);
        b.addClass(UaIds.AuditAddReferencesEventType, AuditAddReferencesEventTypeNode::new);
        b.addClass(UaIds.AuditHistoryEventDeleteEventType, AuditHistoryEventDeleteEventTypeNode::new);
        b.addClass(UaIds.AuditNodeManagementEventType, AuditNodeManagementEventTypeNode::new);
        b.addClass(UaIds.PubSubKeyServiceType, PubSubKeyServiceTypeNode::new);
        b.addClass(UaIds.ExtensionFieldsType, ExtensionFieldsTypeNode::new);
        b.addClass(UaIds.AggregateFunctionType, AggregateFunctionTypeNode::new);
        b.addClass(UaIds.IIeeeTsnVlanTagType, IIeeeTsnVlanTagTypeNode::new);
        b.addClass(UaIds.SubscriptionDiagnosticsArrayType, SubscriptionDiagnosticsArrayTypeNode::new);
        b.addClass(UaIds.ReferenceDescriptionVariableType, ReferenceDescriptionVariableTypeNode::new);
        b.addClass(UaIds.IPriorityMappingEntryType, IPriorityMappingEntryTypeNode::new);
        b.addClass(UaIds.ReaderGroupTransportType, ReaderGroupTransportTypeNode::new);
        b.addClass(UaIds.ReaderGroupMessageType, ReaderGroupMessageTypeNode::new);
        b.addClass(UaIds.SubscriptionDiagnosticsType, SubscriptionDiagnosticsTypeNode::new);
        b.addClass(UaIds.DictionaryEntryType, DictionaryEntryTypeNode::new);
        b.addClass(UaIds.DataSetWriterMessageType, DataSetWriterMessageTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsDataSetReaderType, PubSubDiagnosticsDataSetReaderTypeNode::new);
        b.addClass(UaIds.EccNistP256ApplicationCertificateType, EccNistP256ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.AuditCertificateExpiredEventType, AuditCertificateExpiredEventTypeNode::new);
        b.addClass(UaIds.NDimensionArrayItemType, NDimensionArrayItemTypeNode::new);
        b.addClass(UaIds.CertificateGroupFolderType, CertificateGroupFolderTypeNode::new);
        b.addClass(UaIds.EccApplicationCertificateType, EccApplicationCertificateTypeNode::new);
        b.addClass(UaIds.AuditCertificateInvalidEventType, AuditCertificateInvalidEventTypeNode::new);
        b.addClass(UaIds.EccNistP384ApplicationCertificateType, EccNistP384ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.AuditCertificateMismatchEventType, AuditCertificateMismatchEventTypeNode::new);
        b.addClass(UaIds.TemporaryFileTransferType, TemporaryFileTransferTypeNode::new);
        b.addClass(UaIds.QuantityType, QuantityTypeNode::new);
        b.addClass(UaIds.AuditCertificateUntrustedEventType, AuditCertificateUntrustedEventTypeNode::new);
        b.addClass(UaIds.AuditCertificateRevokedEventType, AuditCertificateRevokedEventTypeNode::new);
        b.addClass(UaIds.AliasNameCategoryType, AliasNameCategoryTypeNode::new);
        b.addClass(UaIds.HistoryServerCapabilitiesType, HistoryServerCapabilitiesTypeNode::new);
        b.addClass(UaIds.AliasNameType, AliasNameTypeNode::new);
        b.addClass(UaIds.PublishSubscribeType, PublishSubscribeTypeNode::new);
        b.addClass(UaIds.AuditCertificateDataMismatchEventType, AuditCertificateDataMismatchEventTypeNode::new);
        b.addClass(UaIds.AuditCertificateEventType, AuditCertificateEventTypeNode::new);
        b.addClass(UaIds.AuditHistoryAtTimeDeleteEventType, AuditHistoryAtTimeDeleteEventTypeNode::new);
        b.addClass(UaIds.AuditConditionResetEventType, AuditConditionResetEventTypeNode::new);
        b.addClass(UaIds.ProvisionableDeviceType, ProvisionableDeviceTypeNode::new);
        b.addClass(UaIds.AuditHistoryRawModifyDeleteEventType, AuditHistoryRawModifyDeleteEventTypeNode::new);
        b.addClass(UaIds.DictionaryFolderType, DictionaryFolderTypeNode::new);
        b.addClass(UaIds.AuditHistoryDeleteEventType, AuditHistoryDeleteEventTypeNode::new);
        b.addClass(UaIds.SamplingIntervalDiagnosticsArrayType, SamplingIntervalDiagnosticsArrayTypeNode::new);
        b.addClass(UaIds.SamplingIntervalDiagnosticsType, SamplingIntervalDiagnosticsTypeNode::new);
        b.addClass(UaIds.IrdiDictionaryEntryType, IrdiDictionaryEntryTypeNode::new);
        b.addClass(UaIds.AuditCancelEventType, AuditCancelEventTypeNode::new);
        b.addClass(UaIds.SessionSecurityDiagnosticsArrayType, SessionSecurityDiagnosticsArrayTypeNode::new);
        b.addClass(UaIds.SessionSecurityDiagnosticsType, SessionSecurityDiagnosticsTypeNode::new);
        b.addClass(UaIds.AlternativeUnitType, AlternativeUnitTypeNode::new);
        b.addClass(UaIds.AuditCreateSessionEventType, AuditCreateSessionEventTypeNode::new);
        b.addClass(UaIds.AuditActivateSessionEventType, AuditActivateSessionEventTypeNode::new);
        b.addClass(UaIds.ProgramDiagnostic2Type, ProgramDiagnostic2TypeNode::new);
        b.addClass(UaIds.FileTransferStateMachineType, FileTransferStateMachineTypeNode::new);
        b.addClass(UaIds.SystemStatusChangeEventType, SystemStatusChangeEventTypeNode::new);
        b.addClass(UaIds.AuditHistoryValueUpdateEventType, AuditHistoryValueUpdateEventTypeNode::new);
        b.addClass(UaIds.AuditHistoryBulkInsertEventType, AuditHistoryBulkInsertEventTypeNode::new);
        b.addClass(UaIds.AlarmGroupType, AlarmGroupTypeNode::new);
        b.addClass(UaIds.ImageItemType, ImageItemTypeNode::new);
        b.addClass(UaIds.NamespaceMetadataType, NamespaceMetadataTypeNode::new);
        b.addClass(UaIds.ServerDiagnosticsSummaryType, ServerDiagnosticsSummaryTypeNode::new);
        b.addClass(UaIds.AuditSessionEventType, AuditSessionEventTypeNode::new);
        b.addClass(UaIds.SecurityGroupType, SecurityGroupTypeNode::new);
        b.addClass(UaIds.AcknowledgeableConditionType, AcknowledgeableConditionTypeNode::new);
        b.addClass(UaIds.HistoricalEventConfigurationType, HistoricalEventConfigurationTypeNode::new);
        b.addClass(UaIds.HistoricalExternalEventSourceType, HistoricalExternalEventSourceTypeNode::new);
        b.addClass(UaIds.AuditUpdateStateEventType, AuditUpdateStateEventTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsWriterGroupType, PubSubDiagnosticsWriterGroupTypeNode::new);
        b.addClass(UaIds.AnalogUnitRangeType, AnalogUnitRangeTypeNode::new);
        b.addClass(UaIds.HistoricalDataConfigurationType, HistoricalDataConfigurationTypeNode::new);
        b.addClass(UaIds.AuditClientEventType, AuditClientEventTypeNode::new);
        b.addClass(UaIds.TransitionType, TransitionTypeNode::new);
        b.addClass(UaIds.ExclusiveDeviationAlarmType, ExclusiveDeviationAlarmTypeNode::new);
        b.addClass(UaIds.AuditOpenSecureChannelEventType, AuditOpenSecureChannelEventTypeNode::new);
        b.addClass(UaIds.NonExclusiveRateOfChangeAlarmType, NonExclusiveRateOfChangeAlarmTypeNode::new);
        b.addClass(UaIds.TransitionEventType, TransitionEventTypeNode::new);
        b.addClass(UaIds.IOrderedObjectType, IOrderedObjectTypeNode::new);
        b.addClass(UaIds.PubSubGroupType, PubSubGroupTypeNode::new);
        b.addClass(UaIds.OrderedListType, OrderedListTypeNode::new);
        b.addClass(UaIds.PubSubCommunicationFailureEventType, PubSubCommunicationFailureEventTypeNode::new);
        b.addClass(UaIds.CubeItemType, CubeItemTypeNode::new);
        b.addClass(UaIds.TwoStateVariableType, TwoStateVariableTypeNode::new);
        b.addClass(UaIds.AuditConditionEventType, AuditConditionEventTypeNode::new);
        b.addClass(UaIds.ProgramTransitionAuditEventType, ProgramTransitionAuditEventTypeNode::new);
        b.addClass(UaIds.LimitAlarmType, LimitAlarmTypeNode::new);
        b.addClass(UaIds.InitialStateType, InitialStateTypeNode::new);
        b.addClass(UaIds.StateType, StateTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsDataSetWriterType, PubSubDiagnosticsDataSetWriterTypeNode::new);
        b.addClass(UaIds.AuditChannelEventType, AuditChannelEventTypeNode::new);
        b.addClass(UaIds.ExpressionGuardVariableType, ExpressionGuardVariableTypeNode::new);
        b.addClass(UaIds.BaseObjectType, BaseObjectTypeNode::new);
        b.addClass(UaIds.AuditSecurityEventType, AuditSecurityEventTypeNode::new);
        b.addClass(UaIds.IBaseEthernetCapabilitiesType, IBaseEthernetCapabilitiesTypeNode::new);
        b.addClass(UaIds.SubscribedDataSetMirrorType, SubscribedDataSetMirrorTypeNode::new);
        b.addClass(UaIds.ServerStatusType, ServerStatusTypeNode::new);
        b.addClass(UaIds.RefreshRequiredEventType, RefreshRequiredEventTypeNode::new);
        b.addClass(UaIds.AuditEventType, AuditEventTypeNode::new);
        b.addClass(UaIds.TestingConditionClassType, TestingConditionClassTypeNode::new);
        b.addClass(UaIds.RefreshStartEventType, RefreshStartEventTypeNode::new);
        b.addClass(UaIds.TrainingConditionClassType, TrainingConditionClassTypeNode::new);
        b.addClass(UaIds.RefreshEndEventType, RefreshEndEventTypeNode::new);
        b.addClass(UaIds.GeneralModelChangeEventType, GeneralModelChangeEventTypeNode::new);
        b.addClass(UaIds.AuditConditionSuppressionEventType, AuditConditionSuppressionEventTypeNode::new);
        b.addClass(UaIds.DeviceFailureEventType, DeviceFailureEventTypeNode::new);
        b.addClass(UaIds.BaseModelChangeEventType, BaseModelChangeEventTypeNode::new);
        b.addClass(UaIds.ConditionType, ConditionTypeNode::new);
        b.addClass(UaIds.SystemOffNormalAlarmType, SystemOffNormalAlarmTypeNode::new);
        b.addClass(UaIds.ServerVendorCapabilityType, ServerVendorCapabilityTypeNode::new);
        b.addClass(UaIds.SystemEventType, SystemEventTypeNode::new);
        b.addClass(UaIds.PublishedDataItemsType, PublishedDataItemsTypeNode::new);
        b.addClass(UaIds.StandaloneSubscribedDataSetType, StandaloneSubscribedDataSetTypeNode::new);
        b.addClass(UaIds.MultiStateDictionaryEntryDiscreteBaseType, MultiStateDictionaryEntryDiscreteBaseTypeNode::new);
        b.addClass(UaIds.TrustListType, TrustListTypeNode::new);
        b.addClass(UaIds.IIeeeBaseTsnStreamType, IIeeeBaseTsnStreamTypeNode::new);
        b.addClass(UaIds.ISrClassType, ISrClassTypeNode::new);
        b.addClass(UaIds.BaseEventType, BaseEventTypeNode::new);
        b.addClass(UaIds.DataSetWriterTransportType, DataSetWriterTransportTypeNode::new);
        b.addClass(UaIds.FiniteStateMachineType, FiniteStateMachineTypeNode::new);
        b.addClass(UaIds.AddressSpaceFileType, AddressSpaceFileTypeNode::new);
        b.addClass(UaIds.DataSetReaderType, DataSetReaderTypeNode::new);
        b.addClass(UaIds.NonExclusiveLevelAlarmType, NonExclusiveLevelAlarmTypeNode::new);
        b.addClass(UaIds.AuditUpdateMethodEventType, AuditUpdateMethodEventTypeNode::new);
        b.addClass(UaIds.PublishedDataSetType, PublishedDataSetTypeNode::new);
        b.addClass(UaIds.NamespacesType, NamespacesTypeNode::new);
        b.addClass(UaIds.ChoiceStateType, ChoiceStateTypeNode::new);
        b.addClass(UaIds.NonTransparentRedundancyType, NonTransparentRedundancyTypeNode::new);
        b.addClass(UaIds.SubscribedDataSetType, SubscribedDataSetTypeNode::new);
        b.addClass(UaIds.IIetfBaseNetworkInterfaceType, IIetfBaseNetworkInterfaceTypeNode::new);
        b.addClass(UaIds.NonExclusiveLimitAlarmType, NonExclusiveLimitAlarmTypeNode::new);
        b.addClass(UaIds.DataTypeDictionaryType, DataTypeDictionaryTypeNode::new);
        b.addClass(UaIds.OperationLimitsType, OperationLimitsTypeNode::new);
        b.addClass(UaIds.AuditHistoryConfigurationChangeEventType, AuditHistoryConfigurationChangeEventTypeNode::new);
        b.addClass(UaIds.ServerRedundancyType, ServerRedundancyTypeNode::new);
        b.addClass(UaIds.DataTypeEncodingType, DataTypeEncodingTypeNode::new);
        b.addClass(UaIds.ModellingRuleType, ModellingRuleTypeNode::new);
        b.addClass(UaIds.VendorServerInfoType, VendorServerInfoTypeNode::new);
        b.addClass(UaIds.DataTypeSystemType, DataTypeSystemTypeNode::new);
        b.addClass(UaIds.AuthorizationServiceConfigurationType, AuthorizationServiceConfigurationTypeNode::new);
        b.addClass(UaIds.ConditionVariableType, ConditionVariableTypeNode::new);
        b.addClass(UaIds.TransparentRedundancyType, TransparentRedundancyTypeNode::new);
        b.addClass(UaIds.ExclusiveLevelAlarmType, ExclusiveLevelAlarmTypeNode::new);
        b.addClass(UaIds.TransitionVariableType, TransitionVariableTypeNode::new);
        b.addClass(UaIds.EccBrainpoolP256r1ApplicationCertificateType, EccBrainpoolP256r1ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.PubSubDiagnosticsConnectionType, PubSubDiagnosticsConnectionTypeNode::new);
        b.addClass(UaIds.FiniteTransitionVariableType, FiniteTransitionVariableTypeNode::new);
        b.addClass(UaIds.EccCurve25519ApplicationCertificateType, EccCurve25519ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.EccBrainpoolP384r1ApplicationCertificateType, EccBrainpoolP384r1ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.OptionSetType, OptionSetTypeNode::new);
        b.addClass(UaIds.EccCurve448ApplicationCertificateType, EccCurve448ApplicationCertificateTypeNode::new);
        b.addClass(UaIds.TargetVariablesType, TargetVariablesTypeNode::new);
        b.addClass(UaIds.ApplicationConfigurationType, ApplicationConfigurationTypeNode::new);
        b.addClass(UaIds.FiniteStateVariableType, FiniteStateVariableTypeNode::new);
        b.addClass(UaIds.GuardVariableType, GuardVariableTypeNode::new);
        b.addClass(UaIds.AuthorizationServicesConfigurationFolderType, AuthorizationServicesConfigurationFolderTypeNode::new);
        b.addClass(UaIds.PubSubConfigurationType, PubSubConfigurationTypeNode::new);
        b.addClass(UaIds.FolderType, FolderTypeNode::new);
        b.addClass(UaIds.BaseVariableType, BaseVariableTypeNode::new);
        b.addClass(UaIds.IIeeeBaseEthernetPortType, IIeeeBaseEthernetPortTypeNode::new);
        b.addClass(UaIds.AuditConditionConfirmEventType, AuditConditionConfirmEventTypeNode::new);
        b.addClass(UaIds.BaseDataVariableType, BaseDataVariableTypeNode::new);
        b.addClass(UaIds.SessionsDiagnosticsSummaryType, SessionsDiagnosticsSummaryTypeNode::new);
        b.addClass(UaIds.DataTypeDescriptionType, DataTypeDescriptionTypeNode::new);
        b.addClass(UaIds.FileType, FileTypeNode::new);
        b.addClass(UaIds.ShelvedStateMachineType, ShelvedStateMachineTypeNode::new);
        b.addClass(UaIds.SessionDiagnosticsObjectType, SessionDiagnosticsObjectTypeNode::new);
        b.addClass(UaIds.HighlyManagedAlarmConditionClassType, HighlyManagedAlarmConditionClassTypeNode::new);
        b.addClass(UaIds.ServerDiagnosticsType, ServerDiagnosticsTypeNode::new);
        b.addClass(UaIds.SafetyConditionClassType, SafetyConditionClassTypeNode::new);
        b.addClass(UaIds.IIeeeAutoNegotiationStatusType, IIeeeAutoNegotiationStatusTypeNode::new);
        // Last of the 324 addClass registrations. A new type needs its own addClass line within
        // this block, above the build() call that produces MODEL.
        b.addClass(UaIds.StateVariableType, StateVariableTypeNode::new);
        // The dictionary is created here, once per class initialization, and handed to the builder
        // before the common model is merged. Any exception thrown by createDataTypeDictionary
        // aborts the whole initialization. That makes this class unusable, getLocationURI
        // included, because both share the same static initializer.
        b.setDataTypeDictionary(DataTypeDictionaryHelper.createDataTypeDictionary());
        // Reading CommonInformationModel.MODEL initializes that class first if it has not been
        // initialized. If that class's own initialization reached back to
        // ServerInformationModel.MODEL, it would read null, because this block has not assigned
        // the field yet. The common entries are merged after this class's own registrations and
        // dictionary. How an id present in both is resolved is decided inside addAll.
        b.addAll(CommonInformationModel.MODEL);
        // build() turns the accumulated registrations into the object that every caller shares. As
        // a final static field, MODEL must be definitely assigned exactly once by this block, and
        // the compiler enforces that. Any further builder calls belong above this line.
        MODEL = b.build();
    }
}
