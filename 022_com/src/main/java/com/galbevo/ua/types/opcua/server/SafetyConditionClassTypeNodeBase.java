/*
 * Server node for the safety condition class object type, extending the base condition class node
 * with a per-type creation hook and nothing else. afterCreate finishes the parent's work and then
 * calls the static initializer if one was registered through the static setter. callMethod defers
 * every call to the parent.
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
import com.galbevo.ua.types.opcua.SafetyConditionClassType;

/**
 * Node type for the SafetyConditionClassType ObjectType in the
 * 'http://opcfoundation.org/UA/' namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17218")
public abstract class SafetyConditionClassTypeNodeBase extends BaseConditionClassTypeNode implements
        SafetyConditionClassType {
    /**
     * One hook for the whole class; it stays null unless
     * setSafetyConditionClassTypeNodeInitializer stores one.
     */
    private static GeneratedNodeInitializer<SafetyConditionClassTypeNode> safetyConditionClassTypeNodeInitializer;

    protected SafetyConditionClassTypeNodeBase(UaNode.Parameters p) {
        super(p);
    }

    @Override
    public void afterCreate() {
        super.afterCreate();
        // Read after super.afterCreate, so the hook runs on a node the parent has already set up;
        // without a hook nothing more happens.
        GeneratedNodeInitializer<SafetyConditionClassTypeNode> initializer = getSafetyConditionClassTypeNodeInitializer();
        if(initializer != null)
            initializer.init((SafetyConditionClassTypeNode)this);
    }

    public static GeneratedNodeInitializer<SafetyConditionClassTypeNode> getSafetyConditionClassTypeNodeInitializer() {
        return safetyConditionClassTypeNodeInitializer;
    }

    public static void setSafetyConditionClassTypeNodeInitializer(GeneratedNodeInitializer<SafetyConditionClassTypeNode> initializer) {
        safetyConditionClassTypeNodeInitializer = initializer;
    }

    /* Method invocation
     */
    @Override
    public Variant[] callMethod(ServiceContext context, NodeId methodId,
            Variant[] inputArguments, StatusCode[] inputArgumentResults,
            DiagnosticInfo[] inputArgumentDiagnosticInfo)
            throws StatusException {
        // Delegates unchanged, including any StatusException thrown by the parent.
        Variant[] mc = super.callMethod(context, methodId, inputArguments, inputArgumentResults,
                        inputArgumentDiagnosticInfo);
        return mc;
    }
}
