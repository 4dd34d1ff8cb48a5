package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Concrete subclass; its TypeDefinitionId must match the base.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2165")
public class SamplingIntervalDiagnosticsTypeNode extends SamplingIntervalDiagnosticsTypeNodeBase {
    protected SamplingIntervalDiagnosticsTypeNode(UaNode.Parameters p) {
        super(p);
    }

    /**
     * Perform initialization required after the node and all its children have
     * been loaded from the address space.
     */
    @Override
    public void afterCreate() {
        super.afterCreate();
    }
}
