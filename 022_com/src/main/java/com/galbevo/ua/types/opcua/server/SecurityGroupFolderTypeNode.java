package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.StatusCodes;
import com.galbevo.ua.types.opcua.SecurityGroupFolderType;

/**
 * Concrete class where the folder method handlers are overridden; all four handlers are stubs that
 * reject the call.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15452")
public class SecurityGroupFolderTypeNode extends SecurityGroupFolderTypeNodeBase {
    protected SecurityGroupFolderTypeNode(UaNode.Parameters p) {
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

    /**
     * Removes a sub-folder of type {@link SecurityGroupFolderType}.
     * <p>
     * This implementation always throws "not implemented" error. Override
     * to implement an actual functionality.
     */
    @Override
    protected void onRemoveSecurityGroupFolder(ServiceContext context, NodeId folderToRemove)
            throws StatusException {
        // Override to implement an actual functionality.
        throw new StatusException(StatusCodes.Bad_NotImplemented);
    }

    /**
     * Removes a SecurityGroup.
     * <p>
     * This implementation always throws "not implemented" error. Override
     * to implement an actual functionality.
     */
    @Override
    protected void onRemoveSecurityGroup(ServiceContext context, NodeId groupToRemove)
            throws StatusException {
        // Override to implement an actual functionality.
        throw new StatusException(StatusCodes.Bad_NotImplemented);
    }

    /**
     * Adds a sub-folder of type {@link SecurityGroupFolderType}.
     * <p>
     * This implementation always throws "not implemented" error. Override
     * to implement an actual functionality.
     */
    @Override
    protected NodeId onAddSecurityGroupFolder(ServiceContext context, String folderPathString)
            throws StatusException {
        // Override to implement an actual functionality.
        throw new StatusException(StatusCodes.Bad_NotImplemented);
    }

    /**
     * Adds a SecurityGroup.
     * <p>
     * This implementation always throws "not implemented" error. Override
     * to implement an actual functionality.
     */
    @Override
    protected SecurityGroupFolderType.AddSecurityGroupMethodOutputs onAddSecurityGroup(ServiceContext context, String securityGroupName,
            Double keyLifetime, String securityPolicyUri,
            UnsignedInteger maxFutureKeyCount, UnsignedInteger maxPastKeyCount)
            throws StatusException {
        // Override to implement an actual functionality.
        throw new StatusException(StatusCodes.Bad_NotImplemented);
    }
}
