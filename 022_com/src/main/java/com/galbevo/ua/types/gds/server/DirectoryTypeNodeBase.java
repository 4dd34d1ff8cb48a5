package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Mandatory;
import com.galbevo.ua.nodes.UaMethod;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.gds.ApplicationRecordDataType;
import com.galbevo.ua.types.gds.DirectoryType;
import com.galbevo.ua.types.opcua.server.FolderTypeNode;

/**
 * Abstract base class of Directory ObjectType implementation node that may serve as a base class also for subtypes.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=13")
public abstract class DirectoryTypeNodeBase extends FolderTypeNode implements DirectoryType {

  /**
   * Components such as Applications and the method nodes are looked up by qualified name, so they
   * must exist by the time afterCreate or callMethod runs.
   */
  protected DirectoryTypeNodeBase(com.galbevo.ua.nodes.UaNode.Parameters parameters) {
    super(parameters);
  }

  /* (non-Javadoc)
   * @see com.galbevo.ua.nodes.UaNode#afterCreate()
   */
  @Override
  public void afterCreate() {
    // The parent's initialisation runs first so that the Folder components exist before this
    // type's children and the initializer touch them.
    super.afterCreate();
    // Applications is a child component. Its own afterCreate runs here, before the type-wide
    // initializer, so the initializer sees a fully created child. The "IfExists" form tolerates a
    // missing child.
    this.callAfterCreateIfExists(getApplicationsNode());
    // The initializer is static, so one instance set on the class applies to every
    // DirectoryTypeNode created after it is set. Nodes created earlier are not affected.
    final GeneratedNodeInitializer<DirectoryTypeNode> initializer = getDirectoryTypeNodeInitializer();
    if (initializer != null) {
      // The cast assumes every concrete instance is a DirectoryTypeNode. A different subclass of
      // this base would fail here with a ClassCastException.
      initializer.init((DirectoryTypeNode)this);
    }
  }

  /**
  * Gets the node initializer for {@link DirectoryTypeNode} instances. This is called at the end of {@link #afterCreate()}.
  * @return {@link GeneratedNodeInitializer} instance of null if one has not been set.
  * @see #setDirectoryTypeNodeInitializer(GeneratedNodeInitializer)
  */
  public static GeneratedNodeInitializer<DirectoryTypeNode> getDirectoryTypeNodeInitializer() {
    // Static, shared by all instances. Returns null until a setter call stores a value.
    return directoryTypeNodeInitializer;
  }

  /**
  * Sets a node initializer to be called at the end of {@link #afterCreate()} for {@link DirectoryTypeNode} instances.
  * @param initializer the initializer to be called.
  * @see #getDirectoryTypeNodeInitializer()
  */
  public static void setDirectoryTypeNodeInitializer(GeneratedNodeInitializer<DirectoryTypeNode> initializer) {
    // Takes effect only for nodes whose afterCreate runs after this call. Passing null disables
    // the hook.
    directoryTypeNodeInitializer = initializer;
  }

  /**
   * Shared across all DirectoryType nodes in the JVM, not per server or per node.
   */
  private static GeneratedNodeInitializer<DirectoryTypeNode> directoryTypeNodeInitializer;

  /**
   * Gets the Applications component.
   * @return the Applications node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public FolderTypeNode getApplicationsNode() {
    // The cast assumes the component was created as a FolderTypeNode. Returns null if no component
    // with that GDS-namespace name exists.
    return (FolderTypeNode)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "Applications"));
  }

  /**
   * Dispatches client Method calls by matching methodId against this node's named method
   * components. The first match wins, and unmatched ids go to the superclass.
   */
  @Override
  public Variant[] callMethod(final ServiceContext context, final NodeId methodId, final Variant[] inputArguments, final StatusCode[] inputArgumentResults, final DiagnosticInfo[] inputArgumentDiag) throws StatusException
  {
    // Arguments are cast by position without checking count or type. Fewer arguments than expected
    // throws ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
    if (isComponentMatch(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "FindApplications"), methodId)) {
      // A single output argument is wrapped in a one-element Variant array.
      return new Variant[] { new Variant(invokeFindApplications(context, (String)inputArguments[0].getValue())) };
    }
    else if (isComponentMatch(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "RegisterApplication"), methodId)) {
      return new Variant[] { new Variant(invokeRegisterApplication(context, (ApplicationRecordDataType)inputArguments[0].getValue())) };
    }
    else if (isComponentMatch(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "UpdateApplication"), methodId)) {
      invokeUpdateApplication(context, (ApplicationRecordDataType)inputArguments[0].getValue());
      // Methods without output arguments return null rather than an empty array.
      return null;
    }
    else if (isComponentMatch(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "UnregisterApplication"), methodId)) {
      invokeUnregisterApplication(context, (NodeId)inputArguments[0].getValue());
      return null;
    }
    else if (isComponentMatch(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "GetApplication"), methodId)) {
      return new Variant[] { new Variant(invokeGetApplication(context, (NodeId)inputArguments[0].getValue())) };
    }
    else if (isComponentMatch(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "QueryApplications"), methodId)) {
      // QueryApplications takes seven inputs in this fixed order. The outputs object turns its
      // fields into the output Variant array.
      return invokeQueryApplications(context, (UnsignedInteger)inputArguments[0].getValue(), (UnsignedInteger)inputArguments[1].getValue(), (String)inputArguments[2].getValue(), (String)inputArguments[3].getValue(), (UnsignedInteger)inputArguments[4].getValue(), (String)inputArguments[5].getValue(), (String[])inputArguments[6].getValue()).asVariantArray();
    }
    else if (isComponentMatch(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "QueryServers"), methodId)) {
      // QueryServers takes six inputs. Unlike QueryApplications it has no applicationType
      // argument, so productUri is at index 4.
      return invokeQueryServers(context, (UnsignedInteger)inputArguments[0].getValue(), (UnsignedInteger)inputArguments[1].getValue(), (String)inputArguments[2].getValue(), (String)inputArguments[3].getValue(), (String)inputArguments[4].getValue(), (String[])inputArguments[5].getValue()).asVariantArray();
    }
    // Lets inherited Folder methods, and methods this type does not define, be handled further up.
    return super.callMethod(context, methodId, inputArguments, inputArgumentResults, inputArgumentDiag);
  }

  /**
   * Gets the FindApplications component.
   * @return the FindApplications node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public UaMethod getFindApplicationsNode() {
    // Null if the FindApplications component is absent, even though it is marked Mandatory.
    return (UaMethod)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "FindApplications"));
  }

  /**
   * See {@link com.galbevo.ua.types.gds.DirectoryType#findApplications}
   * Note: You can alternatively use {@link #setFindApplicationsMethodImplementation(DirectoryTypeFindApplicationsMethod)} to provide external implementation for this method.
   * @param applicationUri uri of the application
   * @return the ApplicationRecordDataType the resulting ApplicationRecordDataType array
   * @throws StatusException in case of detected errors
   */
  protected abstract ApplicationRecordDataType[] onFindApplications(ServiceContext context, final String applicationUri) throws StatusException;

  /**
   * Local Java entry point. It runs with the internal operation context instead of a client
   * session context.
   */
  @Override
  public ApplicationRecordDataType[] findApplications(final String applicationUri) throws StatusException {
    return invokeFindApplications(ServiceContext.INTERNAL_OPERATION_CONTEXT, applicationUri);
  }

  /**
   * Shared by the client path (callMethod) and the Java path (findApplications). The static
   * implementation, when set, fully replaces onFindApplications.
   */
  private ApplicationRecordDataType[] invokeFindApplications(final ServiceContext context, final String applicationUri) throws StatusException {
    final DirectoryTypeFindApplicationsMethod implementation = getFindApplicationsMethodImplementation();
    if (implementation!=null)
      return implementation.findApplications(context, (DirectoryTypeNode)this, applicationUri);
    return onFindApplications(context, applicationUri);
  }

  /**
  * Gets the implementation for the DirectoryType.findApplications() method.
  * @return DirectoryTypeFindApplicationsMethod instance for handling DirectoryType.findApplications() calls or null if one is not set.
  * @see #onFindApplications(ServiceContext, String)
  * @see #setFindApplicationsMethodImplementation(DirectoryTypeFindApplicationsMethod)
  */
  public static DirectoryTypeFindApplicationsMethod getFindApplicationsMethodImplementation() {
    return findApplicationsMethod;
  }

  /**
  * Sets the implementation for the DirectoryType.findApplications() method.
  * @param implementation DirectoryTypeFindApplicationsMethod instance for handling DirectoryType.findApplications() calls.
  * @see #onFindApplications(ServiceContext, String)
  * @see #getFindApplicationsMethodImplementation()
  */
  public static void setFindApplicationsMethodImplementation(DirectoryTypeFindApplicationsMethod implementation) {
    findApplicationsMethod = implementation;
  }

  /**
   * Static, so one implementation handles FindApplications for every DirectoryType node.
   */
  private static DirectoryTypeFindApplicationsMethod findApplicationsMethod;

  /**
   * Gets the RegisterApplication component.
   * @return the RegisterApplication node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public UaMethod getRegisterApplicationNode() {
    return (UaMethod)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "RegisterApplication"));
  }

  /**
   * See {@link com.galbevo.ua.types.gds.DirectoryType#registerApplication}
   * Note: You can alternatively use {@link #setRegisterApplicationMethodImplementation(DirectoryTypeRegisterApplicationMethod)} to provide external implementation for this method.
   * @param request the ApplicationRecordDataType
   * @return the NodeId
   * @throws StatusException in case of detected errors
   */
  protected abstract NodeId onRegisterApplication(ServiceContext context, final ApplicationRecordDataType request) throws StatusException;

  /**
   * Runs with the internal operation context, so no client session is associated with the call.
   */
  @Override
  public NodeId registerApplication(final ApplicationRecordDataType request) throws StatusException {
    return invokeRegisterApplication(ServiceContext.INTERNAL_OPERATION_CONTEXT, request);
  }

  /**
   * Same precedence as the other invoke methods: a non-null static implementation wins over
   * onRegisterApplication.
   */
  private NodeId invokeRegisterApplication(final ServiceContext context, final ApplicationRecordDataType request) throws StatusException {
    final DirectoryTypeRegisterApplicationMethod implementation = getRegisterApplicationMethodImplementation();
    if (implementation!=null)
      return implementation.registerApplication(context, (DirectoryTypeNode)this, request);
    return onRegisterApplication(context, request);
  }

  /**
  * Gets the implementation for the DirectoryType.registerApplication() method.
  * @return DirectoryTypeRegisterApplicationMethod instance for handling DirectoryType.registerApplication() calls or null if one is not set.
  * @see #onRegisterApplication(ServiceContext, ApplicationRecordDataType)
  * @see #setRegisterApplicationMethodImplementation(DirectoryTypeRegisterApplicationMethod)
  */
  public static DirectoryTypeRegisterApplicationMethod getRegisterApplicationMethodImplementation() {
    return registerApplicationMethod;
  }

  /**
  * Sets the implementation for the DirectoryType.registerApplication() method.
  * @param implementation DirectoryTypeRegisterApplicationMethod instance for handling DirectoryType.registerApplication() calls.
  * @see #onRegisterApplication(ServiceContext, ApplicationRecordDataType)
  * @see #getRegisterApplicationMethodImplementation()
  */
  public static void setRegisterApplicationMethodImplementation(DirectoryTypeRegisterApplicationMethod implementation) {
    registerApplicationMethod = implementation;
  }

  /**
   * Static and shared by all DirectoryType nodes.
   */
  private static DirectoryTypeRegisterApplicationMethod registerApplicationMethod;

  /**
   * Gets the UpdateApplication component.
   * @return the UpdateApplication node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public UaMethod getUpdateApplicationNode() {
    return (UaMethod)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "UpdateApplication"));
  }

  /**
   * See {@link com.galbevo.ua.types.gds.DirectoryType#updateApplication}
   * Note: You can alternatively use {@link #setUpdateApplicationMethodImplementation(DirectoryTypeUpdateApplicationMethod)} to provide external implementation for this method.
   * @param request the ApplicationRecordDataType
   * @throws StatusException in case of detected errors
   */
  protected abstract void onUpdateApplication(ServiceContext context, final ApplicationRecordDataType request) throws StatusException;

  /**
   * Runs with the internal operation context.
   */
  @Override
  public void updateApplication(final ApplicationRecordDataType request) throws StatusException {
    invokeUpdateApplication(ServiceContext.INTERNAL_OPERATION_CONTEXT, request);
  }

  /**
   * Exactly one handler runs. The else ensures onUpdateApplication is skipped when an
   * implementation is set.
   */
  private void invokeUpdateApplication(final ServiceContext context, final ApplicationRecordDataType request) throws StatusException {
    final DirectoryTypeUpdateApplicationMethod implementation = getUpdateApplicationMethodImplementation();
    if (implementation!=null)
      implementation.updateApplication(context, (DirectoryTypeNode)this, request);
    else onUpdateApplication(context, request);
  }

  /**
  * Gets the implementation for the DirectoryType.updateApplication() method.
  * @return DirectoryTypeUpdateApplicationMethod instance for handling DirectoryType.updateApplication() calls or null if one is not set.
  * @see #onUpdateApplication(ServiceContext, ApplicationRecordDataType)
  * @see #setUpdateApplicationMethodImplementation(DirectoryTypeUpdateApplicationMethod)
  */
  public static DirectoryTypeUpdateApplicationMethod getUpdateApplicationMethodImplementation() {
    return updateApplicationMethod;
  }

  /**
  * Sets the implementation for the DirectoryType.updateApplication() method.
  * @param implementation DirectoryTypeUpdateApplicationMethod instance for handling DirectoryType.updateApplication() calls.
  * @see #onUpdateApplication(ServiceContext, ApplicationRecordDataType)
  * @see #getUpdateApplicationMethodImplementation()
  */
  public static void setUpdateApplicationMethodImplementation(DirectoryTypeUpdateApplicationMethod implementation) {
    updateApplicationMethod = implementation;
  }

  /**
   * Static and shared by all DirectoryType nodes.
   */
  private static DirectoryTypeUpdateApplicationMethod updateApplicationMethod;

  /**
   * Gets the UnregisterApplication component.
   * @return the UnregisterApplication node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public UaMethod getUnregisterApplicationNode() {
    return (UaMethod)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "UnregisterApplication"));
  }

  /**
   * See {@link com.galbevo.ua.types.gds.DirectoryType#unregisterApplication}
   * Note: You can alternatively use {@link #setUnregisterApplicationMethodImplementation(DirectoryTypeUnregisterApplicationMethod)} to provide external implementation for this method.
   * @param applicationId the NodeId
   * @throws StatusException in case of detected errors
   */
  protected abstract void onUnregisterApplication(ServiceContext context, final NodeId applicationId) throws StatusException;

  /**
   * Runs with the internal operation context.
   */
  @Override
  public void unregisterApplication(final NodeId applicationId) throws StatusException {
    invokeUnregisterApplication(ServiceContext.INTERNAL_OPERATION_CONTEXT, applicationId);
  }

  /**
   * Exactly one handler runs, as for update.
   */
  private void invokeUnregisterApplication(final ServiceContext context, final NodeId applicationId) throws StatusException {
    final DirectoryTypeUnregisterApplicationMethod implementation = getUnregisterApplicationMethodImplementation();
    if (implementation!=null)
      implementation.unregisterApplication(context, (DirectoryTypeNode)this, applicationId);
    else onUnregisterApplication(context, applicationId);
  }

  /**
  * Gets the implementation for the DirectoryType.unregisterApplication() method.
  * @return DirectoryTypeUnregisterApplicationMethod instance for handling DirectoryType.unregisterApplication() calls or null if one is not set.
  * @see #onUnregisterApplication(ServiceContext, NodeId)
  * @see #setUnregisterApplicationMethodImplementation(DirectoryTypeUnregisterApplicationMethod)
  */
  public static DirectoryTypeUnregisterApplicationMethod getUnregisterApplicationMethodImplementation() {
    return unregisterApplicationMethod;
  }

  /**
  * Sets the implementation for the DirectoryType.unregisterApplication() method.
  * @param implementation DirectoryTypeUnregisterApplicationMethod instance for handling DirectoryType.unregisterApplication() calls.
  * @see #onUnregisterApplication(ServiceContext, NodeId)
  * @see #getUnregisterApplicationMethodImplementation()
  */
  public static void setUnregisterApplicationMethodImplementation(DirectoryTypeUnregisterApplicationMethod implementation) {
    unregisterApplicationMethod = implementation;
  }

  /**
   * Static and shared by all DirectoryType nodes.
   */
  private static DirectoryTypeUnregisterApplicationMethod unregisterApplicationMethod;

  /**
   * Gets the GetApplication component.
   * @return the GetApplication node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public UaMethod getGetApplicationNode() {
    return (UaMethod)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "GetApplication"));
  }

  /**
   * See {@link com.galbevo.ua.types.gds.DirectoryType#getApplication}
   * Note: You can alternatively use {@link #setGetApplicationMethodImplementation(DirectoryTypeGetApplicationMethod)} to provide external implementation for this method.
   * @param applicationId the NodeId
   * @return the ApplicationRecordDataType
   * @throws StatusException in case of detected errors
   */
  protected abstract ApplicationRecordDataType onGetApplication(ServiceContext context, final NodeId applicationId) throws StatusException;

  /**
   * Runs with the internal operation context.
   */
  @Override
  public ApplicationRecordDataType getApplication(final NodeId applicationId) throws StatusException {
    return invokeGetApplication(ServiceContext.INTERNAL_OPERATION_CONTEXT, applicationId);
  }

  /**
   * A non-null static implementation replaces onGetApplication.
   */
  private ApplicationRecordDataType invokeGetApplication(final ServiceContext context, final NodeId applicationId) throws StatusException {
    final DirectoryTypeGetApplicationMethod implementation = getGetApplicationMethodImplementation();
    if (implementation!=null)
      return implementation.getApplication(context, (DirectoryTypeNode)this, applicationId);
    return onGetApplication(context, applicationId);
  }

  /**
  * Gets the implementation for the DirectoryType.getApplication() method.
  * @return DirectoryTypeGetApplicationMethod instance for handling DirectoryType.getApplication() calls or null if one is not set.
  * @see #onGetApplication(ServiceContext, NodeId)
  * @see #setGetApplicationMethodImplementation(DirectoryTypeGetApplicationMethod)
  */
  public static DirectoryTypeGetApplicationMethod getGetApplicationMethodImplementation() {
    return getApplicationMethod;
  }

  /**
  * Sets the implementation for the DirectoryType.getApplication() method.
  * @param implementation DirectoryTypeGetApplicationMethod instance for handling DirectoryType.getApplication() calls.
  * @see #onGetApplication(ServiceContext, NodeId)
  * @see #getGetApplicationMethodImplementation()
  */
  public static void setGetApplicationMethodImplementation(DirectoryTypeGetApplicationMethod implementation) {
    getApplicationMethod = implementation;
  }

  /**
   * Static and shared by all DirectoryType nodes.
   */
  private static DirectoryTypeGetApplicationMethod getApplicationMethod;

  /**
   * Gets the QueryApplications component.
   * @return the QueryApplications node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public UaMethod getQueryApplicationsNode() {
    return (UaMethod)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "QueryApplications"));
  }

  /**
   * See {@link com.galbevo.ua.types.gds.DirectoryType#queryApplications}
   * Note: You can alternatively use {@link #setQueryApplicationsMethodImplementation(DirectoryTypeQueryApplicationsMethod)} to provide external implementation for this method.
   * @param startingRecordId the UnsignedInteger
   * @param maxRecordsToReturn the UnsignedInteger
   * @param applicationName the String
   * @param applicationUri the String
   * @param applicationType the UnsignedInteger
   * @param productUri the String
   * @param serverCapabilities the String[]
   * @return the QueryApplicationsMethodOutputs
   * @throws StatusException in case of detected errors
   */
  protected abstract QueryApplicationsMethodOutputs onQueryApplications(ServiceContext context, final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final UnsignedInteger applicationType, final String productUri, final String[] serverCapabilities) throws StatusException;

  /**
   * Runs with the internal operation context. The arguments are passed through unchanged and in
   * the same order.
   */
  @Override
  public QueryApplicationsMethodOutputs queryApplications(final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final UnsignedInteger applicationType, final String productUri, final String[] serverCapabilities) throws StatusException {
    return invokeQueryApplications(ServiceContext.INTERNAL_OPERATION_CONTEXT, startingRecordId, maxRecordsToReturn, applicationName, applicationUri, applicationType, productUri, serverCapabilities);
  }

  /**
   * A non-null static implementation replaces onQueryApplications. Null string or array arguments
   * are passed on as they are.
   */
  private QueryApplicationsMethodOutputs invokeQueryApplications(final ServiceContext context, final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final UnsignedInteger applicationType, final String productUri, final String[] serverCapabilities) throws StatusException {
    final DirectoryTypeQueryApplicationsMethod implementation = getQueryApplicationsMethodImplementation();
    if (implementation!=null)
      return implementation.queryApplications(context, (DirectoryTypeNode)this, startingRecordId, maxRecordsToReturn, applicationName, applicationUri, applicationType, productUri, serverCapabilities);
    return onQueryApplications(context, startingRecordId, maxRecordsToReturn, applicationName, applicationUri, applicationType, productUri, serverCapabilities);
  }

  /**
  * Gets the implementation for the DirectoryType.queryApplications() method.
  * @return DirectoryTypeQueryApplicationsMethod instance for handling DirectoryType.queryApplications() calls or null if one is not set.
  * @see #onQueryApplications(ServiceContext, UnsignedInteger, UnsignedInteger, String, String, UnsignedInteger, String, String[])
  * @see #setQueryApplicationsMethodImplementation(DirectoryTypeQueryApplicationsMethod)
  */
  public static DirectoryTypeQueryApplicationsMethod getQueryApplicationsMethodImplementation() {
    return queryApplicationsMethod;
  }

  /**
  * Sets the implementation for the DirectoryType.queryApplications() method.
  * @param implementation DirectoryTypeQueryApplicationsMethod instance for handling DirectoryType.queryApplications() calls.
  * @see #onQueryApplications(ServiceContext, UnsignedInteger, UnsignedInteger, String, String, UnsignedInteger, String, String[])
  * @see #getQueryApplicationsMethodImplementation()
  */
  public static void setQueryApplicationsMethodImplementation(DirectoryTypeQueryApplicationsMethod implementation) {
    queryApplicationsMethod = implementation;
  }

  /**
   * Static and shared by all DirectoryType nodes.
   */
  private static DirectoryTypeQueryApplicationsMethod queryApplicationsMethod;

  /**
   * Gets the QueryServers component.
   * @return the QueryServers node; <code>null</code> if it has not been set yet.
   */
  @Override
  @Mandatory
  public UaMethod getQueryServersNode() {
    return (UaMethod)this.getComponent(this.getQualifiedName("http://opcfoundation.org/UA/GDS/", "QueryServers"));
  }

  /**
   * See {@link com.galbevo.ua.types.gds.DirectoryType#queryServers}
   * Note: You can alternatively use {@link #setQueryServersMethodImplementation(DirectoryTypeQueryServersMethod)} to provide external implementation for this method.
   * @param startingRecordId the UnsignedInteger
   * @param maxRecordsToReturn the UnsignedInteger
   * @param applicationName the String
   * @param applicationUri the String
   * @param productUri the String
   * @param serverCapabilities the String[]
   * @return the QueryServersMethodOutputs
   * @throws StatusException in case of detected errors
   */
  protected abstract QueryServersMethodOutputs onQueryServers(ServiceContext context, final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final String productUri, final String[] serverCapabilities) throws StatusException;

  /**
   * Runs with the internal operation context.
   */
  @Override
  public QueryServersMethodOutputs queryServers(final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final String productUri, final String[] serverCapabilities) throws StatusException {
    return invokeQueryServers(ServiceContext.INTERNAL_OPERATION_CONTEXT, startingRecordId, maxRecordsToReturn, applicationName, applicationUri, productUri, serverCapabilities);
  }

  /**
   * A non-null static implementation replaces onQueryServers.
   */
  private QueryServersMethodOutputs invokeQueryServers(final ServiceContext context, final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final String productUri, final String[] serverCapabilities) throws StatusException {
    final DirectoryTypeQueryServersMethod implementation = getQueryServersMethodImplementation();
    if (implementation!=null)
      return implementation.queryServers(context, (DirectoryTypeNode)this, startingRecordId, maxRecordsToReturn, applicationName, applicationUri, productUri, serverCapabilities);
    return onQueryServers(context, startingRecordId, maxRecordsToReturn, applicationName, applicationUri, productUri, serverCapabilities);
  }

  /**
  * Gets the implementation for the DirectoryType.queryServers() method.
  * @return DirectoryTypeQueryServersMethod instance for handling DirectoryType.queryServers() calls or null if one is not set.
  * @see #onQueryServers(ServiceContext, UnsignedInteger, UnsignedInteger, String, String, String, String[])
  * @see #setQueryServersMethodImplementation(DirectoryTypeQueryServersMethod)
  */
  public static DirectoryTypeQueryServersMethod getQueryServersMethodImplementation() {
    return queryServersMethod;
  }

  /**
  * Sets the implementation for the DirectoryType.queryServers() method.
  * @param implementation DirectoryTypeQueryServersMethod instance for handling DirectoryType.queryServers() calls.
  * @see #onQueryServers(ServiceContext, UnsignedInteger, UnsignedInteger, String, String, String, String[])
  * @see #getQueryServersMethodImplementation()
  */
  public static void setQueryServersMethodImplementation(DirectoryTypeQueryServersMethod implementation) {
    queryServersMethod = implementation;
  }

  /**
   * Static and shared by all DirectoryType nodes.
   */
  private static DirectoryTypeQueryServersMethod queryServersMethod;

}
