package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Concrete subclass; keeps the base's TypeDefinitionId for the VariableType mapping.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2164")
public class SamplingIntervalDiagnosticsArrayTypeNode extends SamplingIntervalDiagnosticsArrayTypeNodeBase {
    protected SamplingIntervalDiagnosticsArrayTypeNode(UaNode.Parameters p) {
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
