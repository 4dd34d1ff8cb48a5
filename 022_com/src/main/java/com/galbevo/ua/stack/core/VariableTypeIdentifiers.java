/*
 * Declares a set of NodeId constants, one for each named variable type, and each one is obtained
 * by calling its own no-argument static method on h. The fields sit in an interface, so they are
 * implicitly public, static and final. Code reads them as VariableTypeIdentifiers.BaseVariableType
 * or through any class that implements the interface.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.stack.builtintypes.NodeId;

public interface VariableTypeIdentifiers {

	/**
	 * None of these initializers is a compile-time constant, so the first read of any field
	 * initializes the whole interface and runs every h call below once, from top to bottom. If one
	 * of those calls fails, that first read throws an initialization error, and every field of the
	 * interface stays unusable afterwards.
	 */
	NodeId BaseVariableType = h.eqE();
	NodeId BaseDataVariableType = h.eqF();
	NodeId PropertyType = h.eqG();
	NodeId DataTypeDescriptionType = h.eqH();
	NodeId DataTypeDictionaryType = h.eqI();
	NodeId ServerVendorCapabilityType = h.eqJ();
	NodeId ServerStatusType = h.eqK();
	NodeId ServerDiagnosticsSummaryType = h.eqL();
	NodeId SamplingIntervalDiagnosticsArrayType = h.eqM();
	NodeId SamplingIntervalDiagnosticsType = h.eqN();
	NodeId SubscriptionDiagnosticsArrayType = h.eqO();
	NodeId SubscriptionDiagnosticsType = h.eqP();
	NodeId SessionDiagnosticsArrayType = h.eqQ();
	NodeId SessionDiagnosticsVariableType = h.eqR();
	NodeId SessionSecurityDiagnosticsArrayType = h.eqS();
	NodeId SessionSecurityDiagnosticsType = h.eqT();
	NodeId DataItemType = h.eqU();
	NodeId AnalogItemType = h.eqV();
	NodeId DiscreteItemType = h.eqW();
	NodeId TwoStateDiscreteType = h.eqX();
	NodeId MultiStateDiscreteType = h.eqY();
	NodeId ProgramDiagnosticType = h.eqZ();
	NodeId StateVariableType = h.era();
	NodeId FiniteStateVariableType = h.erb();
	NodeId TransitionVariableType = h.erc();
	NodeId FiniteTransitionVariableType = h.erd();
	NodeId BuildInfoType = h.ere();
	NodeId TwoStateVariableType = h.erf();
	NodeId ConditionVariableType = h.erg();
	NodeId MultiStateValueDiscreteType = h.erh();
	NodeId OptionSetType = h.eri();
	NodeId ArrayItemType = h.erj();
	NodeId YArrayItemType = h.erk();
	NodeId XYArrayItemType = h.erl();
	NodeId ImageItemType = h.erm();
	NodeId CubeItemType = h.ern();
	NodeId NDimensionArrayItemType = h.ero();
	NodeId GuardVariableType = h.erp();
	NodeId ExpressionGuardVariableType = h.erq();
	NodeId ElseGuardVariableType = h.err();
	NodeId BaseAnalogType = h.ers();
	NodeId ProgramDiagnostic2Type = h.ert();
	NodeId SelectionListType = h.eru();
	NodeId AlarmRateVariableType = h.erv();
	NodeId AnalogUnitType = h.erw();
	NodeId AnalogUnitRangeType = h.erx();
	NodeId RationalNumberType = h.ery();
	NodeId VectorType = h.erz();
	NodeId ThreeDVectorType = h.erA();
	NodeId AudioVariableType = h.erB();
	NodeId CartesianCoordinatesType = h.erC();
	NodeId ThreeDCartesianCoordinatesType = h.erD();
	NodeId OrientationType = h.erE();
	NodeId ThreeDOrientationType = h.erF();
	NodeId FrameType = h.erG();
	NodeId ThreeDFrameType = h.erH();
	NodeId MultiStateDictionaryEntryDiscreteBaseType = h.erI();
	NodeId MultiStateDictionaryEntryDiscreteType = h.erJ();
	NodeId PubSubDiagnosticsCounterType = h.erK();
	NodeId AlarmStateVariableType = h.erL();
	NodeId BitFieldType = h.erM();
	/**
	 * Each field is assigned exactly once, so every reader gets the same NodeId reference for as
	 * long as the interface stays loaded.
	 */
	NodeId ReferenceDescriptionVariableType = h.erN();

}
