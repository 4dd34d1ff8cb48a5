/*
 * Certificate object type node that adds only a per-type initialization hook to the application
 * certificate node it extends. One static initializer, shared by every instance, runs at the end
 * of afterCreate after the parent's setup. With no initializer set, creation behaves as in the
 * parent, and method calls go straight to the parent.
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
import com.galbevo.ua.types.opcua.RsaMinApplicationCertificateType;

/**
 * Node type for the RsaMinApplicationCertificateType ObjectType in the
 * 'http://opcfoundation.org/UA/' namespace. {@code RsaMinApplicationCertificateType} is a
 * specialization of {@code ApplicationCertificateType}.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12559")
public abstract class RsaMinApplicationCertificateTypeNodeBase extends ApplicationCertificateTypeNode implements
        RsaMinApplicationCertificateType {
    /**
     * Null until the static setter is called; one value serves all nodes of this type, so setting
     * it affects every node created afterwards.
     */
    private static GeneratedNodeInitializer<RsaMinApplicationCertificateTypeNode> rsaMinApplicationCertificateTypeNodeInitializer;

    protected RsaMinApplicationCertificateTypeNodeBase(UaNode.Parameters p) {
        super(p);
    }

    @Override
    public void afterCreate() {
        super.afterCreate();
        // Runs after the parent's afterCreate so the hook sees a node that is already set up; the
        // cast assumes the object is the concrete RsaMinApplicationCertificateTypeNode subclass.
        GeneratedNodeInitializer<RsaMinApplicationCertificateTypeNode> initializer = getRsaMinApplicationCertificateTypeNodeInitializer();
        if(initializer != null)
            initializer.init((RsaMinApplicationCertificateTypeNode)this);
    }

    public static GeneratedNodeInitializer<RsaMinApplicationCertificateTypeNode> getRsaMinApplicationCertificateTypeNodeInitializer() {
        return rsaMinApplicationCertificateTypeNodeInitializer;
    }

    public static void setRsaMinApplicationCertificateTypeNodeInitializer(GeneratedNodeInitializer<RsaMinApplicationCertificateTypeNode> initializer) {
        rsaMinApplicationCertificateTypeNodeInitializer = initializer;
    }

    /* Method invocation
     */
    @Override
    public Variant[] callMethod(ServiceContext context, NodeId methodId,
            Variant[] inputArguments, StatusCode[] inputArgumentResults,
            DiagnosticInfo[] inputArgumentDiagnosticInfo)
            throws StatusException {
        // No methods are handled at this level, so the result array and any StatusException come
        // from the parent unchanged.
        Variant[] mc = super.callMethod(context, methodId, inputArguments, inputArgumentResults,
                        inputArgumentDiagnosticInfo);
        return mc;
    }
}
