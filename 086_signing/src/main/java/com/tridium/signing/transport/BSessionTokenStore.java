package com.tridium.signing.transport;

import com.tridium.platcrypto.signing.BApprovalState;
import com.tridium.signing.SigningServiceException;
import com.tridium.signing.SigningServiceUtils;
import com.tridium.util.CompUtil;

import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BX509Certificate;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Worker;

/**
 * The BSessionTokenStore component keeps track of requests sent to a Signing Service.  Requester information
 * and metadata associated with token request is stored here to be presented during authorization.
 *
 * On deployment in a station, the session token store initializes with a thirty second interval to
 * check for expired tokens.  An expired token is deleted after a specified amount of "expiredTokenLingerPeriod" time
 *
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "temporaryCodeExpirationPeriod",
                type = "BRelTime",
                defaultValue = "BRelTime.DAY",
                facets = @Facet(name = "BFacets.MIN", value = "BRelTime.SECOND")
        ),
        @NiagaraProperty(
                name = "tokenExpirationPeriod",
                type = "BRelTime",
                defaultValue = "BRelTime.HOUR",
                facets = @Facet(name = "BFacets.MIN", value = "BRelTime.SECOND")
        ),
        @NiagaraProperty(
                name = "expiredTokenLingerPeriod",
                type = "BRelTime",
                defaultValue = "BRelTime.HOUR",
                facets = @Facet(name = "BFacets.MIN", value = "BRelTime.SECOND")
        )
})
@NiagaraAction(
        name = "checkForExpiredTokens",
        flags = Flags.ASYNC
)
public final class BSessionTokenStore
        extends BComponent
{
    ////////////////////////////////////////////////////////////////
// Property "temporaryCodeExpirationPeriod"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>temporaryCodeExpirationPeriod</code> property.
     * The expiration period of the temporary code
     * @see BSessionTokenStore#getTemporaryCodeExpirationPeriod()
     * @see BSessionTokenStore#setTemporaryCodeExpirationPeriod(BRelTime)
     */
    public static final Property temporaryCodeExpirationPeriod = newProperty(0, BRelTime.DAY, BFacets.make("min", BRelTime.SECOND));
    
    /**
     * Get the <code>temporaryCodeExpirationPeriod</code> property.
     * The expiration period of the temporary code
     * @see BSessionTokenStore#temporaryCodeExpirationPeriod
     */
    public BRelTime getTemporaryCodeExpirationPeriod() { return (BRelTime)get(temporaryCodeExpirationPeriod); }
    
    /**
     * Set the <code>temporaryCodeExpirationPeriod</code> property.
     * The expiration period of the temporary code
     * @see BSessionTokenStore#temporaryCodeExpirationPeriod
     */
    public void setTemporaryCodeExpirationPeriod(BRelTime v) { set(temporaryCodeExpirationPeriod, v, null); }
    
    ////////////////////////////////////////////////////////////////
// Property "tokenExpirationPeriod"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>tokenExpirationPeriod</code> property.
     * The expiration period of the access token
     * @see BSessionTokenStore#getTokenExpirationPeriod()
     * @see BSessionTokenStore#setTokenExpirationPeriod(BRelTime)
     */
    public static final Property tokenExpirationPeriod = newProperty(0, BRelTime.HOUR, BFacets.make("min", BRelTime.SECOND));
    
    /**
     * Get the <code>tokenExpirationPeriod</code> property.
     * The expiration period of the access token
     * @see BSessionTokenStore#tokenExpirationPeriod
     */
    public BRelTime getTokenExpirationPeriod() { return (BRelTime)get(tokenExpirationPeriod); }
    
    /**
     * Set the <code>tokenExpirationPeriod</code> property.
     * The expiration period of the access token
     * @see BSessionTokenStore#tokenExpirationPeriod
     */
    public void setTokenExpirationPeriod(BRelTime v) { set(tokenExpirationPeriod, v, null); }
    
    ////////////////////////////////////////////////////////////////
// Property "expiredTokenLingerPeriod"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>expiredTokenLingerPeriod</code> property.
     * Period of time before expired tokens are removed from the store
     * @see BSessionTokenStore#getExpiredTokenLingerPeriod()
     * @see BSessionTokenStore#setExpiredTokenLingerPeriod(BRelTime)
     */
    public static final Property expiredTokenLingerPeriod = newProperty(0, BRelTime.HOUR, BFacets.make("min", BRelTime.SECOND));
    
    /**
     * Get the <code>expiredTokenLingerPeriod</code> property.
     * Period of time before expired tokens are removed from the store
     * @see BSessionTokenStore#expiredTokenLingerPeriod
     */
    public BRelTime getExpiredTokenLingerPeriod() { return (BRelTime)get(expiredTokenLingerPeriod); }
    
    /**
     * Set the <code>expiredTokenLingerPeriod</code> property.
     * Period of time before expired tokens are removed from the store
     * @see BSessionTokenStore#expiredTokenLingerPeriod
     */
    public void setExpiredTokenLingerPeriod(BRelTime v) { set(expiredTokenLingerPeriod, v, null); }
    
    ////////////////////////////////////////////////////////////////
// Action "checkForExpiredTokens"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>checkForExpiredTokens</code> action.
     * Asynchronously check for expired tokens; delete tokens in the
     * expired state that have expired longer than the expired token
     * linger period.
     * @see BSessionTokenStore#checkForExpiredTokens()
     */
    public static final Action checkForExpiredTokens = newAction(Flags.ASYNC, null);
    
    /**
     * Invoke the <code>checkForExpiredTokens</code> action.
     * Asynchronously check for expired tokens; delete tokens in the
     * expired state that have expired longer than the expired token
     * linger period.
     * @see BSessionTokenStore#checkForExpiredTokens
     */
    public void checkForExpiredTokens() { invoke(checkForExpiredTokens, null, null); }
    
    ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSessionTokenStore.class);
    
    // Issues or refreshes the temporary code for a requester. The requester ID is escaped into a
    // slot name, so each requester owns at most one child token, and the returned code is what the
    // requester must present later to poll state or redeem the access token.
    public BPassword store(String requesterId, Map<String, String> metadata, BPassword existingTempCode)
        throws SigningServiceException
    {
        SigningServiceUtils.checkRequestPermitted();

        // Escaping lets any requester ID become a legal slot name; the same escape is applied in
        // every lookup, so all lookups must keep using it or they will miss stored tokens.
        String slotName = SlotPath.escape(requesterId);

        // A slot holding something other than a session token falls through to the add below,
        // which can then fail because the name is already taken.
        BValue existing = get(slotName);
        if( existing instanceof BSessionToken ) {
            BSessionToken sessionToken = (BSessionToken) existing;
            
            // A token already exists for this requester.  Update its state if it has expired.
            checkForExpiredToken(sessionToken);
            
            // The requester presented its current temporary code and the token is neither expired nor rejected:
            // keep the same temporary code and just update the metadata.
            if( existingTempCode != null &&
                ! existingTempCode.isDefault() &&
                ! sessionToken.getState().equals(BApprovalState.expired) && ! sessionToken.getState().equals(BApprovalState.rejected) &&
                sessionToken.getTemporaryCode().validate(existingTempCode)
                ) {
                // Only the metadata changes here; state, expiration times and the temporary code
                // stay as they were, so resubmitting does not extend the code's lifetime.
                sessionToken.setMetadata(SigningServiceUtils.convertMetadataToString(metadata));
                return (sessionToken.getTemporaryCode());
            }

            // No temporary code is set on the token, so reset it with a new temporary code and the given metadata
            if( sessionToken.getTemporaryCode().isDefault() ) {
                // Resetting starts a fresh temporary code expiration from the current period
                // setting and replaces the metadata.
                BSessionToken.resetSessionToken(sessionToken, this.getTemporaryCodeExpirationPeriod(), metadata);
                return sessionToken.getTemporaryCode();
            }
            
            // Otherwise the existing token for this requester may not be replaced
            throw new LocalizableRuntimeException("signingService", "session.token.illegalDuplicateRequester",
                                                  new Object[]{requesterId});
        }
        
        // No token exists yet for this requester: create a new unapproved one
        BSessionToken sessionToken = BSessionToken.makeUnapprovedSessionToken(this.getTemporaryCodeExpirationPeriod(), metadata);

        // Add requester record.  May throw an exception if there is an error with the
        // requester ID, such as one already existing.
        add(slotName, sessionToken);
        
        // This is the code the requester must present to getCurrentTokenState and validateCode.
        return sessionToken.getTemporaryCode();
    }
    
    // Gives direct access to the stored token without checking its code or expiration state.
    public BSessionToken getSessionToken(String requesterId) throws SigningServiceException
    {
        SigningServiceUtils.checkRequestPermitted();
        
        String slotName = SlotPath.escape(requesterId);
        BValue val = get(slotName);
        if( val instanceof BSessionToken )
        {
            return (BSessionToken) val;
        }
        
        // A missing requester or a non-token slot both end in this exception; null is never
        // returned.
        throw new SigningServiceException("signingService", "session.token.failureForRequester", requesterId);
    }
    
    public BApprovalState getCurrentTokenState(String requesterId, BPassword temporaryCode) throws SigningServiceException {
        SigningServiceUtils.checkRequestPermitted();
        
        String slotName = SlotPath.escape(requesterId);
        BValue val = get(slotName);
        if( val instanceof BSessionToken )
        {
            BSessionToken sessionToken = (BSessionToken) val;
            
            // Expiration is applied before the code check, so even a wrong code can move the
            // stored state to expired.
            checkForExpiredToken(sessionToken);
            // A wrong code gives the same failure as an unknown requester, so a caller cannot tell
            // whether a requester exists.
            if( sessionToken.getTemporaryCode().validate(temporaryCode) )
            {
                return(sessionToken.getState());
            }
        }
        
        throw new SigningServiceException("signingService", "session.token.failureForRequester", requesterId);
    }
    
    /**
     * Return the access token associated with a temporary code for a requester.  Only tokens that have been approved
     * will return a valid access token.
     * @param requesterId - id of the requester
     * @param temporaryCode - the temporary code
     * @return - BPassword, the access token
     * @throws SigningServiceException - no token exists for the requester, the temporary code is invalid
     *         or the token is not approved
     */
    public BPassword validateCode(String requesterId, BPassword temporaryCode) throws SigningServiceException {
        SigningServiceUtils.checkRequestPermitted();
        
        String slotName = SlotPath.escape(requesterId);
        BValue val = get(slotName);
        if( val instanceof BSessionToken ) {
            BSessionToken sessionToken = (BSessionToken) val;
            // Here the code is checked before expiration, unlike getCurrentTokenState, so a wrong
            // code leaves the state untouched.
            if( sessionToken.getTemporaryCode().validate(temporaryCode) ) {
                // Correct temporary code, now check the state of the token
                checkForExpiredToken(sessionToken);

                // Pending, rejected and expired all give the invalid-state exception, which names
                // the state so the requester can tell it apart from a bad code.
                if( sessionToken.getState().equals(BApprovalState.approved) ) {
                    return sessionToken.getToken();
                }
                throw new SigningServiceException("signingService", "session.token.invalidStateForRequester",
                                                  sessionToken.getState().getDisplayTag(null), requesterId);
            }
        }
        
        throw new SigningServiceException("signingService", "session.token.failureForRequester", requesterId);
    }
    
    public boolean validateToken(String requesterId, BPassword token) throws SigningServiceException {
        SigningServiceUtils.checkRequestPermitted();
        
        String slotName = SlotPath.escape(requesterId);
        BValue val = get(slotName);
        if( val instanceof BSessionToken )
        {
            BSessionToken sessionToken = (BSessionToken) val;
            // A token that does not match is reported like an unknown requester, without showing
            // the token's state.
            if( sessionToken.getToken().validate(token) )
            {
                // Expiration is checked after a match, so an access token past its expiration
                // fails here even if the periodic check has not run yet.
                checkForExpiredToken(sessionToken);
                // Only if the token is approved i.e, it isn't expired, then it is valid
                if( sessionToken.getState().equals(BApprovalState.approved) ) {
                    return true;
                }
                throw new SigningServiceException("signingService", "session.token.invalidStateForRequester",
                                                  sessionToken.getState().getDisplayTag(null), requesterId);
            }
        }
        
        throw new SigningServiceException("signingService", "session.token.failureForRequester", requesterId);
    }
    
    // Package-private variant that also records the requester's certificate, but only once the
    // token has proved valid and approved.
    boolean validateToken(String requesterId, BPassword token, BX509Certificate publicCert) throws SigningServiceException {
        SigningServiceUtils.checkRequestPermitted();
        
        String slotName = SlotPath.escape(requesterId);
        BValue val = get(slotName);
        if( val instanceof BSessionToken )
        {
            BSessionToken sessionToken = (BSessionToken) val;
            if( sessionToken.getToken().validate(token) )
            {
                checkForExpiredToken(sessionToken);
                // Only if the token is approved i.e, it isn't expired, then it is valid
                if( sessionToken.getState().equals(BApprovalState.approved) ) {
                    // A null certificate keeps any certificate stored earlier.
                    if( publicCert != null ) {
                        // The certificate is optional; only store it when one is given
                        sessionToken.setPublicCert(publicCert);
                    }
                    return true;
                }
                throw new SigningServiceException("signingService", "session.token.invalidStateForRequester",
                                                  sessionToken.getState().getDisplayTag(null), requesterId);
            }
        }
        
        throw new SigningServiceException("signingService", "session.token.failureForRequester", requesterId);
    }
    
    public void deleteToken(String requesterId) throws SigningServiceException {
        SigningServiceUtils.checkRequestPermitted();
        
        // Deleting an unknown requester is a no-op instead of an error.
        CompUtil.removeIfPresent(this, SlotPath.escape(requesterId));
    }
    
    /**
     * This method will go through the child session tokens and determine what has expired, what needs to be
     * expired and what expired tokens need to be removed from the store.
     */
    public void doCheckForExpiredTokens() {
        // Runs on the worker thread through the async action; it takes the permission check of no
        // request.
        BSessionToken[] sessionTokens = getChildren(BSessionToken.class);
        for( BSessionToken sessionToken : sessionTokens ) {
            // If it is marked expired and has been in the expired state for longer than the linger period,
            // delete it.
            if( sessionToken.getState().equals(BApprovalState.expired) ) {
                BAbsTime expirationTimestamp;
                
                // A token with no profile or no token expiration never had an access token
                // generated, so its age counts from the temporary code expiration. This matches
                // the generated test in checkForExpiredToken.
                if ((sessionToken.getProfile()).isEmpty() || sessionToken.getTokenExpiration().equals(BAbsTime.DEFAULT)) {
                    expirationTimestamp = sessionToken.getTemporaryCodeExpiration(); }
                else {
                    expirationTimestamp = sessionToken.getTokenExpiration(); }
                
                // Example: with a token expiration of 10:00 and the default one-hour linger, the
                // token is removed on the first check at or after 11:00.
                if( BAbsTime.now().getMillis() >= expirationTimestamp.add(this.getExpiredTokenLingerPeriod()).getMillis() ) {
                    // Removal happens only for tokens already expired on an earlier pass; a token
                    // is only marked expired below, so it always survives at least one more
                    // 30-second cycle.
                    remove(sessionToken.getPropertyInParent());
                }
            }
            // Mark the token as expired if its temporary code or generated token has expired.
            checkForExpiredToken(sessionToken);
        }
    }
    
    // Routes only the expiration check to the store's own worker so the periodic sweep runs off
    // the calling thread; other actions use the default handling.
    @Override
    public IFuture post(Action action, BValue argument, Context cx)
    {
        if( action.equals(checkForExpiredTokens) ) { 
            // Posting while the component is stopped throws IllegalStateException, because the
            // queue only exists between started and stopped.
            postAsyncWork( new Invocation(this, action, argument, cx) );
            return null; // no return value
        }
        return super.post(action, argument, cx);
    }

    /**
     * @see javax.baja.sys.BComponent#started()
     */
    @Override
    public void started() throws Exception {
        // make sure stopped has been called to reset all variables
        stopped();
        
        // create queue for async background work
        queue = new CoalesceQueue();
        // The coalescing queue lets repeated expiration-check invocations collapse into one
        // pending run.
        worker = new Worker(queue);
        worker.start("SessionTokenStore: " + toPathString());
        
        // Periodic checks every 30 seconds; the direct call below runs a first sweep right away
        // instead of waiting one interval.
        checkExpirationTicket = Clock.schedulePeriodically(this, CHECK_EXPIRATION_INTERVAL, checkForExpiredTokens, null);
        
        checkForExpiredTokens();
    }

    /**
     * @see javax.baja.sys.BComponent#stopped()
     */
    @Override
    public void stopped() throws Exception {
        // The ticket field is not cleared, so calling this again just cancels the same ticket a
        // second time.
        if( checkExpirationTicket != null ) {
            checkExpirationTicket.cancel();
        }
        // The queue is cleared and set to null before the worker stops, so any later post fails
        // fast instead of queueing work that would never run.
        if( queue != null ) {
            queue.clear();
            queue = null;
        }
        if( worker != null ) {
            worker.stop();
            worker = null;
        }
    }

    /**
     * @see javax.baja.sys.BComponent#isParentLegal(javax.baja.sys.BComponent)
     */
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        // The store can only live directly under a signing transport.
        return parent instanceof BISigningTransport;
    }

    /**
     * @see javax.baja.sys.BComponent#isChildLegal(javax.baja.sys.BComponent)
     */
    @Override
    public boolean isChildLegal(BComponent child)
    {
        // Only session tokens are kept in the store.
        return(child instanceof BSessionToken);
    }

    /**
     * @see javax.baja.sys.BComponent#checkAdd(java.lang.String, javax.baja.sys.BValue, int, javax.baja.sys.BFacets, javax.baja.sys.Context)
     */
    @Override
    public void checkAdd(String name, BValue value, int flags,
                            BFacets facets, Context context) {
        // Only session token adds are checked; other children are already rejected by
        // isChildLegal.
        if( value instanceof BSessionToken ) {
            // Session tokens may not be added manually by a user.
            if( ( context != null ) && ( context.getUser() != null ) ) {
                throw new LocalizableRuntimeException("signingService", "signing.service.illegalManualAdd",
                                                      new Object[]{BSessionToken.TYPE.getDisplayName(context)});
            }
            // While running, the caller must pass the signing service security check
            if( isRunning() ) {
                // Adds without a user context, such as the store's own add, are still subject to
                // the service security check once the station is running; while loading they are
                // not.
                SigningServiceUtils.checkSecurity();
            }
        }
        
    }
    
    /**
     * @see javax.baja.sys.BObject#getIcon()
     */
    public BIcon getIcon()
    {
        return icon;
    }

    private static final BIcon icon = BIcon.std("pointFolder.png");

    /**
     * Check and update the requester and token state, respectively, if that they are
     * supposed to expire.
     * @param sessionToken - session token to examine
     */
    private static void checkForExpiredToken(BSessionToken sessionToken) {
        // A token counts as generated only if it has both a profile and a non-default token
        // expiration; otherwise the temporary code expiration governs.
        boolean sessionTokenGenerated = !(sessionToken.getProfile()).isEmpty() && !sessionToken.getTokenExpiration().equals(BAbsTime.DEFAULT);
        BAbsTime now = BAbsTime.now();
        
        // So, it is an already-approved and generated token or it is a temporary token that is not yet ready and
        // it has expired either way we should mark this as expired.
        if( (! sessionTokenGenerated && now.getMillis() >= sessionToken.getTemporaryCodeExpiration().getMillis()) ||
            (sessionTokenGenerated && now.getMillis() >= sessionToken.getTokenExpiration().getMillis()) )
        {
            sessionToken.setState(BApprovalState.expired);
        }
    }
    
    /**
     * Post work to the worker queue, so it can be completed on worker thread, which will complete
     * the work found in the invocation object.
     * @param work - invocation as a piece of work to queue up for the worker thread
     */
    private void postAsyncWork(ICoalesceable work) {
        // The queue is null outside started and stopped.
        if( queue != null ) {
            queue.enqueue(work);
        } else {
            // The queue only exists while the component is started
            throw new IllegalStateException("Queue not available to process work: " + work);
        }
    }

    @Override
    public void spy(SpyWriter out) throws Exception
    {
        // Runtime details are shown only while running, when the ticket and worker exist.
        if( this.isRunning() ) {
            out.startProps();
            out.trTitle("Session Token Store", 2);
            out.prop("checkExpirationTicket", checkExpirationTicket);
            out.endProps();

            if( worker != null ) {
                worker.spy(out);
            }
        }
        super.spy(out);
    }

    // Fixed sweep interval, so removal may happen up to about 30 seconds after the linger period
    // ends.
    private static final BRelTime CHECK_EXPIRATION_INTERVAL = BRelTime.makeSeconds(30);
    private Clock.Ticket checkExpirationTicket;
    private CoalesceQueue queue;
    private Worker worker;
}
