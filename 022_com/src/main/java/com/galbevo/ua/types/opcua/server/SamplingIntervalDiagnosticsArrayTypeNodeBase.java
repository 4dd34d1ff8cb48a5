/*
 * Variable type node for the sampling interval diagnostics array, adding to the base data variable
 * node only a static initialization hook that runs at the end of afterCreate. It overrides no
 * method invocation.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.types.opcua.SamplingIntervalDiagnosticsArrayType;

/**
 * Node type for the SamplingIntervalDiagnosticsArrayType VariableType in the
 * 'http://opcfoundation.org/UA/' namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2164")
public abstract class SamplingIntervalDiagnosticsArrayTypeNodeBase extends BaseDataVariableTypeNode implements
        SamplingIntervalDiagnosticsArrayType {
    /**
     * Shared by every instance and null until set; it must be set before nodes are created for
     * them to receive it.
     */
    private static GeneratedNodeInitializer<SamplingIntervalDiagnosticsArrayTypeNode> samplingIntervalDiagnosticsArrayTypeNodeInitializer;

    protected SamplingIntervalDiagnosticsArrayTypeNodeBase(UaNode.Parameters p) {
        super(p);
    }

    @Override
    public void afterCreate() {
        super.afterCreate();
        // Parent setup comes first, then the hook, if present, runs on this node cast to its
        // concrete subclass.
        GeneratedNodeInitializer<SamplingIntervalDiagnosticsArrayTypeNode> initializer = getSamplingIntervalDiagnosticsArrayTypeNodeInitializer();
        if(initializer != null)
            initializer.init((SamplingIntervalDiagnosticsArrayTypeNode)this);
    }

    public static GeneratedNodeInitializer<SamplingIntervalDiagnosticsArrayTypeNode> getSamplingIntervalDiagnosticsArrayTypeNodeInitializer() {
        return samplingIntervalDiagnosticsArrayTypeNodeInitializer;
    }

    public static void setSamplingIntervalDiagnosticsArrayTypeNodeInitializer(GeneratedNodeInitializer<SamplingIntervalDiagnosticsArrayTypeNode> initializer) {
        samplingIntervalDiagnosticsArrayTypeNodeInitializer = initializer;
    }
}
