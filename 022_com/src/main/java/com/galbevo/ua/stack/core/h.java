package com.galbevo.ua.stack.core;

import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * The accessors that VariableTypeIdentifiers reads its variable type ids from, each named in the
 * comment above it.
 */
final class h
{
  /**
   * The class holds only static accessors. The private constructor prevents instances.
   */
  private h()
  {
  }

  /** BaseVariableType */
  static NodeId eqE()
  {
    // Each accessor passes one fixed integer to NumericNodeIds.numericNodeId. No result is kept in
    // a field, so every call goes through numericNodeId again.
    return NumericNodeIds.numericNodeId(62);
  }

  /** BaseDataVariableType */
  static NodeId eqF()
  {
    // Across the file the numbers ascend in declaration order, from 62 in eqE to 32657 in erN.
    // Adding a new accessor at the position of its number keeps that order.
    return NumericNodeIds.numericNodeId(63);
  }

  /** PropertyType */
  static NodeId eqG()
  {
    // The doc comment above each accessor is the only thing tying it to a type name. The
    // three-letter method names carry no meaning, so callers must be matched by the comment and
    // the number.
    return NumericNodeIds.numericNodeId(68);
  }

  /** DataTypeDescriptionType */
  static NodeId eqH()
  {
    return NumericNodeIds.numericNodeId(69);
  }

  /** DataTypeDictionaryType */
  static NodeId eqI()
  {
    return NumericNodeIds.numericNodeId(72);
  }

  /** ServerVendorCapabilityType */
  static NodeId eqJ()
  {
    return NumericNodeIds.numericNodeId(2137);
  }

  /** ServerStatusType */
  static NodeId eqK()
  {
    return NumericNodeIds.numericNodeId(2138);
  }

  /** ServerDiagnosticsSummaryType */
  static NodeId eqL()
  {
    return NumericNodeIds.numericNodeId(2150);
  }

  /** SamplingIntervalDiagnosticsArrayType */
  static NodeId eqM()
  {
    return NumericNodeIds.numericNodeId(2164);
  }

  /** SamplingIntervalDiagnosticsType */
  static NodeId eqN()
  {
    return NumericNodeIds.numericNodeId(2165);
  }

  /** SubscriptionDiagnosticsArrayType */
  static NodeId eqO()
  {
    return NumericNodeIds.numericNodeId(2171);
  }

  /** SubscriptionDiagnosticsType */
  static NodeId eqP()
  {
    return NumericNodeIds.numericNodeId(2172);
  }

  /** SessionDiagnosticsArrayType */
  static NodeId eqQ()
  {
    return NumericNodeIds.numericNodeId(2196);
  }

  /** SessionDiagnosticsVariableType */
  static NodeId eqR()
  {
    return NumericNodeIds.numericNodeId(2197);
  }

  /** SessionSecurityDiagnosticsArrayType */
  static NodeId eqS()
  {
    return NumericNodeIds.numericNodeId(2243);
  }

  /** SessionSecurityDiagnosticsType */
  static NodeId eqT()
  {
    return NumericNodeIds.numericNodeId(2244);
  }

  /** DataItemType */
  static NodeId eqU()
  {
    return NumericNodeIds.numericNodeId(2365);
  }

  /** AnalogItemType */
  static NodeId eqV()
  {
    return NumericNodeIds.numericNodeId(2368);
  }

  /** DiscreteItemType */
  static NodeId eqW()
  {
    return NumericNodeIds.numericNodeId(2372);
  }

  /** TwoStateDiscreteType */
  static NodeId eqX()
  {
    return NumericNodeIds.numericNodeId(2373);
  }

  /** MultiStateDiscreteType */
  static NodeId eqY()
  {
    return NumericNodeIds.numericNodeId(2376);
  }

  /** ProgramDiagnosticType */
  static NodeId eqZ()
  {
    return NumericNodeIds.numericNodeId(2380);
  }

  /** StateVariableType */
  static NodeId era()
  {
    return NumericNodeIds.numericNodeId(2755);
  }

  /** FiniteStateVariableType */
  static NodeId erb()
  {
    return NumericNodeIds.numericNodeId(2760);
  }

  /** TransitionVariableType */
  static NodeId erc()
  {
    return NumericNodeIds.numericNodeId(2762);
  }

  /** FiniteTransitionVariableType */
  static NodeId erd()
  {
    return NumericNodeIds.numericNodeId(2767);
  }

  /** BuildInfoType */
  static NodeId ere()
  {
    return NumericNodeIds.numericNodeId(3051);
  }

  /** TwoStateVariableType */
  static NodeId erf()
  {
    return NumericNodeIds.numericNodeId(8995);
  }

  /** ConditionVariableType */
  static NodeId erg()
  {
    return NumericNodeIds.numericNodeId(9002);
  }

  /** MultiStateValueDiscreteType */
  static NodeId erh()
  {
    return NumericNodeIds.numericNodeId(11238);
  }

  /** OptionSetType */
  static NodeId eri()
  {
    return NumericNodeIds.numericNodeId(11487);
  }

  /** ArrayItemType */
  static NodeId erj()
  {
    return NumericNodeIds.numericNodeId(12021);
  }

  /** YArrayItemType */
  static NodeId erk()
  {
    return NumericNodeIds.numericNodeId(12029);
  }

  /** XYArrayItemType */
  static NodeId erl()
  {
    return NumericNodeIds.numericNodeId(12038);
  }

  /** ImageItemType */
  static NodeId erm()
  {
    return NumericNodeIds.numericNodeId(12047);
  }

  /** CubeItemType */
  static NodeId ern()
  {
    return NumericNodeIds.numericNodeId(12057);
  }

  /** NDimensionArrayItemType */
  static NodeId ero()
  {
    return NumericNodeIds.numericNodeId(12068);
  }

  /** GuardVariableType */
  static NodeId erp()
  {
    return NumericNodeIds.numericNodeId(15113);
  }

  /** ExpressionGuardVariableType */
  static NodeId erq()
  {
    return NumericNodeIds.numericNodeId(15128);
  }

  /** ElseGuardVariableType */
  static NodeId err()
  {
    return NumericNodeIds.numericNodeId(15317);
  }

  /** BaseAnalogType */
  static NodeId ers()
  {
    return NumericNodeIds.numericNodeId(15318);
  }

  /** ProgramDiagnostic2Type */
  static NodeId ert()
  {
    return NumericNodeIds.numericNodeId(15383);
  }

  /** SelectionListType */
  static NodeId eru()
  {
    return NumericNodeIds.numericNodeId(16309);
  }

  /** AlarmRateVariableType */
  static NodeId erv()
  {
    return NumericNodeIds.numericNodeId(17277);
  }

  /** AnalogUnitType */
  static NodeId erw()
  {
    return NumericNodeIds.numericNodeId(17497);
  }

  /** AnalogUnitRangeType */
  static NodeId erx()
  {
    return NumericNodeIds.numericNodeId(17570);
  }

  /** RationalNumberType */
  static NodeId ery()
  {
    return NumericNodeIds.numericNodeId(17709);
  }

  /** VectorType */
  static NodeId erz()
  {
    return NumericNodeIds.numericNodeId(17714);
  }

  /** ThreeDVectorType */
  static NodeId erA()
  {
    return NumericNodeIds.numericNodeId(17716);
  }

  /** AudioVariableType */
  static NodeId erB()
  {
    return NumericNodeIds.numericNodeId(17986);
  }

  /** CartesianCoordinatesType */
  static NodeId erC()
  {
    return NumericNodeIds.numericNodeId(18772);
  }

  /** ThreeDCartesianCoordinatesType */
  static NodeId erD()
  {
    return NumericNodeIds.numericNodeId(18774);
  }

  /** OrientationType */
  static NodeId erE()
  {
    return NumericNodeIds.numericNodeId(18779);
  }

  /** ThreeDOrientationType */
  static NodeId erF()
  {
    return NumericNodeIds.numericNodeId(18781);
  }

  /** FrameType */
  static NodeId erG()
  {
    return NumericNodeIds.numericNodeId(18786);
  }

  /** ThreeDFrameType */
  static NodeId erH()
  {
    return NumericNodeIds.numericNodeId(18791);
  }

  /** MultiStateDictionaryEntryDiscreteBaseType */
  static NodeId erI()
  {
    return NumericNodeIds.numericNodeId(19077);
  }

  /** MultiStateDictionaryEntryDiscreteType */
  static NodeId erJ()
  {
    return NumericNodeIds.numericNodeId(19084);
  }

  /** PubSubDiagnosticsCounterType */
  static NodeId erK()
  {
    return NumericNodeIds.numericNodeId(19725);
  }

  /** AlarmStateVariableType */
  static NodeId erL()
  {
    // 32244 follows 19725 only because the file is ordered by number. It is not grouped with the
    // other alarm entries.
    return NumericNodeIds.numericNodeId(32244);
  }

  /** BitFieldType */
  static NodeId erM()
  {
    return NumericNodeIds.numericNodeId(32431);
  }

  /** ReferenceDescriptionVariableType */
  static NodeId erN()
  {
    // The accessors are package-private, so only code in com.galbevo.ua.stack.core can reach these
    // ids through this class.
    return NumericNodeIds.numericNodeId(32657);
  }
}
