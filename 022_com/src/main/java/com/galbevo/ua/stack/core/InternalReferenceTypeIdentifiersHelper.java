/*
 * Gathers the node identifiers returned by the seventy-two numbered referenceTypeNodeId factory
 * methods of ReferenceTypeIdentifiers into one read-only set that other code can query for
 * membership. All the work happens once, in the static initializer, when this class is first
 * initialized. Reading ALL_REFERENCETYPE_IDENTIFIERS triggers that initialization, which in turn
 * forces ReferenceTypeIdentifiers to load. The class has no methods and no other state, so callers
 * only read the field and need no setup call first.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.stack.builtintypes.NodeId;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class containing all the ReferenceType identifiers.
 * Using this helper class statically establishes dependendency to class ReferenceTypeIdentifiers.
 */
public class InternalReferenceTypeIdentifiersHelper {
    /**
     * Assigned exactly once, at the end of the static block, and exposed as an unmodifiable view,
     * so add, remove or clear on it throw UnsupportedOperationException. Java completes class
     * initialization before any thread can read a static field, so every reader sees the fully
     * populated set without extra locking. Lookups such as contains depend on how NodeId defines
     * equals and hashCode.
     */
    public static final Set<NodeId> ALL_REFERENCETYPE_IDENTIFIERS;

    static {
        // A HashSet keeps no order, so iterating the published set does not follow the numbering
        // of the factory methods. It also collapses equal entries: if two of the factory methods
        // below returned equal NodeIds, the set would hold fewer than seventy-two elements.
        Set<NodeId> referenceTypeIdentifiersSet = new HashSet<NodeId>();
        // Each of these calls runs during class initialization. If any factory method throws,
        // initialization fails with ExceptionInInitializerError, and later uses of this class fail
        // with NoClassDefFoundError.
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId1());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId2());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId3());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId4());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId5());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId6());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId7());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId8());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId9());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId10());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId11());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId12());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId13());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId14());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId15());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId16());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId17());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId18());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId19());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId20());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId21());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId22());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId23());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId24());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId25());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId26());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId27());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId28());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId29());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId30());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId31());
        // The set contains only what is listed explicitly in this sequence, numbered 1 through 72
        // without gaps. A new identifier therefore needs its own add call here, or it will not be
        // part of the published set.
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId32());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId33());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId34());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId35());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId36());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId37());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId38());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId39());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId40());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId41());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId42());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId43());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId44());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId45());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId46());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId47());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId48());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId49());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId50());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId51());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId52());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId53());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId54());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId55());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId56());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId57());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId58());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId59());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId60());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId61());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId62());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId63());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId64());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId65());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId66());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId67());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId68());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId69());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId70());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId71());
        referenceTypeIdentifiersSet.add(ReferenceTypeIdentifiers.referenceTypeNodeId72());
        // The local set is wrapped rather than published directly, and no reference to it outlives
        // this block. The wrapper is therefore the only way to reach the elements, and the
        // contents stay fixed after this line.
        ALL_REFERENCETYPE_IDENTIFIERS = Collections.unmodifiableSet(referenceTypeIdentifiersSet);
    }
}
