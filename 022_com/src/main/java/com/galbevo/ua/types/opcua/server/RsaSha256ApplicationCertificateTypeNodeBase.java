/*
 * Server node for the RsaSha256 certificate object type, adding to its application certificate
 * parent just one optional hook that runs once per node at creation. The hook is a static field,
 * so a single setter call configures every instance, and only nodes whose afterCreate runs after
 * that call receive it. Method invocation is left entirely to the parent.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.RsaSha256ApplicationCertificateType;

/**
 * Node type for the RsaSha256ApplicationCertificateType ObjectType in the
 * 'http://opcfoundation.org/UA/' namespace. {@code RsaSha256ApplicationCertificateType} is
 * a specialization of {@code ApplicationCertificateType}.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12560")
public abstract class RsaSha256ApplicationCertificateTypeNodeBase extends ApplicationCertificateTypeNode implements
        RsaSha256ApplicationCertificateType {
    /**
     * Static, so shared by all instances; null means no extra initialization happens after the
     * parent's.
     */
    private static GeneratedNodeInitializer<RsaSha256ApplicationCertificateTypeNode> rsaSha256ApplicationCertificateTypeNodeInitializer;

    protected RsaSha256ApplicationCertificateTypeNodeBase(UaNode.Parameters p) {
        super(p);
    }

    @Override
    public void afterCreate() {
        super.afterCreate();
        // The parent's afterCreate goes first; then the hook, if any, receives this node cast to
        // RsaSha256ApplicationCertificateTypeNode.
        GeneratedNodeInitializer<RsaSha256ApplicationCertificateTypeNode> initializer = getRsaSha256ApplicationCertificateTypeNodeInitializer();
        if(initializer != null)
            initializer.init((RsaSha256ApplicationCertificateTypeNode)this);
    }

    public static GeneratedNodeInitializer<RsaSha256ApplicationCertificateTypeNode> getRsaSha256ApplicationCertificateTypeNodeInitializer() {
        return rsaSha256ApplicationCertificateTypeNodeInitializer;
    }

    /**
     * Overwrites any earlier hook, and passing null turns it off for nodes created later.
     */
    public static void setRsaSha256ApplicationCertificateTypeNodeInitializer(GeneratedNodeInitializer<RsaSha256ApplicationCertificateTypeNode> initializer) {
        rsaSha256ApplicationCertificateTypeNodeInitializer = initializer;
    }

    /* Method invocation
     */
    @Override
    public Variant[] callMethod(ServiceContext context, NodeId methodId,
            Variant[] inputArguments, StatusCode[] inputArgumentResults,
            DiagnosticInfo[] inputArgumentDiagnosticInfo)
            throws StatusException {
        // Pure pass-through: the returned array is whatever the parent produced.
        Variant[] mc = super.callMethod(context, methodId, inputArguments, inputArgumentResults,
                        inputArgumentDiagnosticInfo);
        return mc;
    }
}
