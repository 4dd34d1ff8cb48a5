package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Must carry the same TypeDefinitionId as its base so the node maps to that ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12560")
public class RsaSha256ApplicationCertificateTypeNode extends RsaSha256ApplicationCertificateTypeNodeBase {
    protected RsaSha256ApplicationCertificateTypeNode(UaNode.Parameters p) {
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
