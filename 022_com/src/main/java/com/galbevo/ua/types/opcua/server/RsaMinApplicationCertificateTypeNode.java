package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Subclass of the generated base; the TypeDefinitionId must match the base so both resolve to the
 * same ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12559")
public class RsaMinApplicationCertificateTypeNode extends RsaMinApplicationCertificateTypeNodeBase {
    protected RsaMinApplicationCertificateTypeNode(UaNode.Parameters p) {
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
