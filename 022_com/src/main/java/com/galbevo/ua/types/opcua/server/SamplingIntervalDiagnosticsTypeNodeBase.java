/*
 * Server base node for a diagnostics variable type with four mandatory child variables:
 * SampledMonitoredItemsCount, MaxSampledMonitoredItemsCount, SamplingInterval and
 * DisabledMonitoredItemsSamplingCount. Each child has a node getter that finds it by qualified
 * name on every call, plus a value getter and a setter that read or write that child's value.
 * afterCreate passes the children on first and then runs an optional static initializer shared by
 * all instances. A missing child or a failed write surfaces as an unchecked RuntimeException.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Mandatory;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.types.opcua.SamplingIntervalDiagnosticsType;

/**
 * Node type for the SamplingIntervalDiagnosticsType VariableType in the
 * 'http://opcfoundation.org/UA/' namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2165")
public abstract class SamplingIntervalDiagnosticsTypeNodeBase extends BaseDataVariableTypeNode implements
        SamplingIntervalDiagnosticsType {
    /**
     * Static hook shared by all instances of this type; null means afterCreate stops after
     * handling the children.
     */
    private static GeneratedNodeInitializer<SamplingIntervalDiagnosticsTypeNode> samplingIntervalDiagnosticsTypeNodeInitializer;

    protected SamplingIntervalDiagnosticsTypeNodeBase(UaNode.Parameters p) {
        super(p);
    }

    @Override
    public void afterCreate() {
        super.afterCreate();
        // All four children go through callAfterCreateIfExists before this type's hook runs, so
        // the hook comes last in the creation sequence.
        callAfterCreateIfExists(getSampledMonitoredItemsCountNode());
        callAfterCreateIfExists(getMaxSampledMonitoredItemsCountNode());
        callAfterCreateIfExists(getSamplingIntervalNode());
        callAfterCreateIfExists(getDisabledMonitoredItemsSamplingCountNode());
        GeneratedNodeInitializer<SamplingIntervalDiagnosticsTypeNode> initializer = getSamplingIntervalDiagnosticsTypeNodeInitializer();
        if(initializer != null)
            initializer.init((SamplingIntervalDiagnosticsTypeNode)this);
    }

    public static GeneratedNodeInitializer<SamplingIntervalDiagnosticsTypeNode> getSamplingIntervalDiagnosticsTypeNodeInitializer() {
        return samplingIntervalDiagnosticsTypeNodeInitializer;
    }

    public static void setSamplingIntervalDiagnosticsTypeNodeInitializer(GeneratedNodeInitializer<SamplingIntervalDiagnosticsTypeNode> initializer) {
        samplingIntervalDiagnosticsTypeNodeInitializer = initializer;
    }

    @Override
    @Mandatory
    public BaseDataVariableTypeNode getSampledMonitoredItemsCountNode() {
        // Looked up by browse name in the standard namespace on every call, with nothing cached;
        // the cast fails with ClassCastException if a component of that name is not a
        // BaseDataVariableTypeNode.
        return (BaseDataVariableTypeNode) this.getComponent(getQualifiedName("http://opcfoundation.org/UA/",
                "SampledMonitoredItemsCount"));
    }

    @Override
    @Mandatory
    public UnsignedInteger getSampledMonitoredItemsCount() {
        UaVariable n = getSampledMonitoredItemsCountNode();
        if (n == null) {
            // Mandatory children are expected to exist, so absence is reported as an unchecked
            // error rather than a null result.
            throw new RuntimeException("Mandatory node SampledMonitoredItemsCount does not exist");
        }
        // Unwraps three levels of getValue down to the raw object and casts it; a value stored as
        // another type throws ClassCastException.
        return (UnsignedInteger) n.getValue().getValue().getValue();
    }

    @Override
    @Mandatory
    public void setSampledMonitoredItemsCount(UnsignedInteger value) {
        UaVariable n = getSampledMonitoredItemsCountNode();
        if (n == null) {
            throw new RuntimeException("Setting SampledMonitoredItemsCount failed: does not exist " +
"(Optional Nodes must be configured in NodeBuilder)");
        }
        // The checked StatusException from setValue is wrapped with the original as its cause, so
        // callers of this setter deal only with unchecked exceptions.
        try {
            n.setValue(value);
        } catch (StatusException e) {
            throw new RuntimeException("Setting SampledMonitoredItemsCount failed unexpectedly", e);
        }
    }

    public void setSampledMonitoredItemsCount(long value) {
        // Convenience for plain numbers: the long goes through UnsignedInteger.valueOf with no
        // range check of its own, so for example 5 becomes an UnsignedInteger of 5.
        setSampledMonitoredItemsCount(UnsignedInteger.valueOf(value));
    }

    @Override
    @Mandatory
    public BaseDataVariableTypeNode getMaxSampledMonitoredItemsCountNode() {
        return (BaseDataVariableTypeNode) this.getComponent(getQualifiedName("http://opcfoundation.org/UA/",
                "MaxSampledMonitoredItemsCount"));
    }

    @Override
    @Mandatory
    public UnsignedInteger getMaxSampledMonitoredItemsCount() {
        UaVariable n = getMaxSampledMonitoredItemsCountNode();
        if (n == null) {
            throw new RuntimeException("Mandatory node MaxSampledMonitoredItemsCount does not exist");
        }
        return (UnsignedInteger) n.getValue().getValue().getValue();
    }

    @Override
    @Mandatory
    public void setMaxSampledMonitoredItemsCount(UnsignedInteger value) {
        UaVariable n = getMaxSampledMonitoredItemsCountNode();
        if (n == null) {
            throw new RuntimeException("Setting MaxSampledMonitoredItemsCount failed: does not exist " +
"(Optional Nodes must be configured in NodeBuilder)");
        }
        try {
            n.setValue(value);
        } catch (StatusException e) {
            throw new RuntimeException("Setting MaxSampledMonitoredItemsCount failed unexpectedly", e);
        }
    }

    /**
     * Wraps the long exactly as the sampled-count overload does, leaving range handling to
     * UnsignedInteger.valueOf.
     */
    public void setMaxSampledMonitoredItemsCount(long value) {
        setMaxSampledMonitoredItemsCount(UnsignedInteger.valueOf(value));
    }

    @Override
    @Mandatory
    public BaseDataVariableTypeNode getSamplingIntervalNode() {
        return (BaseDataVariableTypeNode) this.getComponent(getQualifiedName("http://opcfoundation.org/UA/",
                "SamplingInterval"));
    }

    @Override
    @Mandatory
    public Double getSamplingInterval() {
        UaVariable n = getSamplingIntervalNode();
        if (n == null) {
            throw new RuntimeException("Mandatory node SamplingInterval does not exist");
        }
        // The sampling interval is read as a Double; the cast fails if the child holds a different
        // numeric type, such as a Float.
        return (Double) n.getValue().getValue().getValue();
    }

    @Override
    @Mandatory
    public void setSamplingInterval(Double value) {
        // Unlike the count setters, there is no primitive overload, so callers pass a Double; a
        // null argument is forwarded to setValue as is.
        UaVariable n = getSamplingIntervalNode();
        if (n == null) {
            throw new RuntimeException("Setting SamplingInterval failed: does not exist " +
"(Optional Nodes must be configured in NodeBuilder)");
        }
        try {
            n.setValue(value);
        } catch (StatusException e) {
            throw new RuntimeException("Setting SamplingInterval failed unexpectedly", e);
        }
    }

    @Override
    @Mandatory
    public BaseDataVariableTypeNode getDisabledMonitoredItemsSamplingCountNode() {
        return (BaseDataVariableTypeNode) this.getComponent(getQualifiedName("http://opcfoundation.org/UA/",
                "DisabledMonitoredItemsSamplingCount"));
    }

    @Override
    @Mandatory
    public UnsignedInteger getDisabledMonitoredItemsSamplingCount() {
        UaVariable n = getDisabledMonitoredItemsSamplingCountNode();
        if (n == null) {
            throw new RuntimeException("Mandatory node DisabledMonitoredItemsSamplingCount does not exist");
        }
        return (UnsignedInteger) n.getValue().getValue().getValue();
    }

    @Override
    @Mandatory
    public void setDisabledMonitoredItemsSamplingCount(UnsignedInteger value) {
        UaVariable n = getDisabledMonitoredItemsSamplingCountNode();
        if (n == null) {
            throw new RuntimeException("Setting DisabledMonitoredItemsSamplingCount failed: does not exist " +
"(Optional Nodes must be configured in NodeBuilder)");
        }
        try {
            n.setValue(value);
        } catch (StatusException e) {
            throw new RuntimeException("Setting DisabledMonitoredItemsSamplingCount failed unexpectedly", e);
        }
    }

    /**
     * Last of the three long overloads; each converts its argument and delegates to the typed
     * setter, so the checks and error wrapping live in one place.
     */
    public void setDisabledMonitoredItemsSamplingCount(long value) {
        setDisabledMonitoredItemsSamplingCount(UnsignedInteger.valueOf(value));
    }
}
