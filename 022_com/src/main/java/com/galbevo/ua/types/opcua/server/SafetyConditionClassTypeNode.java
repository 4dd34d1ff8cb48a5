package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Concrete subclass of the generated base, sharing its TypeDefinitionId so both map to one
 * ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17218")
public class SafetyConditionClassTypeNode extends SafetyConditionClassTypeNodeBase {
    protected SafetyConditionClassTypeNode(UaNode.Parameters p) {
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
