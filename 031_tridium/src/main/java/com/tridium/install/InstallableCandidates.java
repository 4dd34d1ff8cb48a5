/*
 * Keeps, for each dependency or other key, the installables that could satisfy it, and finds out
 * why dependencies stay unmet. Two maps are updated together: one from key to its candidate list,
 * and one from candidate count to the keys that currently have that count. This lets getFirstKey
 * hand out a key from the lowest count bucket without sorting. Once a scenario is solved,
 * getUnmeetableDependencies works out each unmet BDependency key and caches the result by part
 * spec. The isDependency*, getFailed*, getDisabledRuntimeProfile and installableNotFound queries
 * all read from that cache.
 */
package com.tridium.install;

import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BGenericPart;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BOsPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.sys.BInteger;
import javax.baja.sys.Cursor;
import javax.baja.sys.IterableCursor;

/**
 * Every key in candidatesByKey must sit in exactly one set of keyByNumCandidates, the one for its
 * current list size, and no empty set is kept. Each mutator below removes the key from its old
 * bucket before it changes the list, then adds it to the new bucket.
 */
public class InstallableCandidates
{
  public InstallableCandidates()
  {
    // Both maps use the same comparator, so keys come back in the same order from getKeys and from
    // within each count bucket.
    candidatesByKey = new TreeMap<Object, List<BInstallable>>(CANDIDATE_KEY_COMPARATOR);
    keyByNumCandidates = new TreeMap<BInteger, Set<Object>>();
  }

  /**
   * Merges toAdd's lists into this one, key by key, keeping duplicates. For example, if a key has
   * 2 candidates here and 3 in toAdd, it moves from bucket 2 to bucket 5.
   */
  public void addAll(InstallableCandidates toAdd)
  {
    if (toAdd == null) return;
    for (Object newKey : toAdd.getKeys())
    {
      BInstallable[] newCandidates = toAdd.getCandidates(newKey);
      List<BInstallable> candidates = candidatesByKey.get(newKey);
      if (candidates == null)
      {
        candidates = new ArrayList<BInstallable>();
        Collections.addAll(candidates, newCandidates);
        candidatesByKey.put(newKey, candidates);
      }
      else
      {
        // Relies on the bucket invariant: an existing key must already be in the set for its old
        // size, so this lookup is expected to find it.
        BInteger numCandidates = BInteger.make(candidates.size());
        Set<Object> keys = keyByNumCandidates.get(numCandidates);
        keys.remove(newKey);
        // Dropping empty buckets stops getFirstKey from stopping on a count that no longer has any
        // keys.
        if (keys.size() == 0) keyByNumCandidates.remove(numCandidates);
        Collections.addAll(candidates, newCandidates);
      }
      BInteger numCandidates = BInteger.make(candidates.size());
      Set<Object> keys = keyByNumCandidates.get(numCandidates);
      if (keys == null)
      {
        keys = new TreeSet<Object>(CANDIDATE_KEY_COMPARATOR);
        keyByNumCandidates.put(numCandidates, keys);
      }
      keys.add(newKey);
    }
  }

  /**
   * Each candidate list is copied into a new ArrayList, but the BInstallable objects in it are
   * shared. The new instance starts with no cached unmeetable dependencies.
   */
  public InstallableCandidates newCopy()
  {
    InstallableCandidates result = new InstallableCandidates();
    Iterator<Map.Entry<Object, List<BInstallable>>> iKey = candidatesByKey.entrySet().iterator();
    while (iKey.hasNext())
    {
      Map.Entry<Object, List<BInstallable>> entry = iKey.next();
      Object key = entry.getKey();
      List<BInstallable> candidates = entry.getValue();
      result.candidatesByKey.put(key, new ArrayList<BInstallable>(candidates));
      BInteger numCandidates = BInteger.make(candidates.size());
      Set<Object> keySet = result.keyByNumCandidates.get(numCandidates);
      if (keySet == null)
      {
        result.keyByNumCandidates.put(numCandidates, keySet = new TreeSet<Object>(CANDIDATE_KEY_COMPARATOR));
      }
      keySet.add(key);
    }
    return result;
  }

  public int size() { return candidatesByKey.size(); }

  public String toString() { return candidatesByKey.toString(); }

  /**
   * Like the queries that follow, this returns false or null when the dependency's part spec has
   * no cached entry. That covers dependencies found to be met and specs that are not keys here.
   */
  public boolean isDependencyUnsolvable(BDependency unmeetableDep, InstallScenario scenario)
  {
    UnmeetableDependency ud = getUnmeetableDependency(unmeetableDep.getPartSpec(), scenario);
    return ud == null ? false : ud.isUnsolvable;
  }

  public boolean isDependencyReadonly(BDependency unmeetableDep, InstallScenario scenario)
  {
    UnmeetableDependency ud = getUnmeetableDependency(unmeetableDep.getPartSpec(), scenario);
    return ud == null ? false : ud.isSoftwareReadonly;
  }

  public boolean isDependencySignatureInvalid(BDependency unmeetableDep, InstallScenario scenario)
  {
    UnmeetableDependency ud = getUnmeetableDependency(unmeetableDep.getPartSpec(), scenario);
    return ud == null ? false : ud.signatureFailure;
  }
  
  public BDependency getFailedExclusion(BDependency unmeetableDep, InstallScenario scenario)
  {
    UnmeetableDependency ud = getUnmeetableDependency(unmeetableDep.getPartSpec(), scenario);
    return ud == null ? null : ud.failedExclusion;
  }
  
  public RuntimeProfile getDisabledRuntimeProfile(BDependency unmeetableDep, InstallScenario scenario)
  {
    UnmeetableDependency ud = getUnmeetableDependency(unmeetableDep.getPartSpec(), scenario);
    return ud == null ? null : ud.disabledRuntimeProfile;
  }
  
  public InstallableFilter getFailedFilter(BDependency unmeetableDep, InstallScenario scenario)
  {
    UnmeetableDependency ud = getUnmeetableDependency(unmeetableDep.getPartSpec(), scenario);
    return ud == null ? null : ud.failedFilter;
  }

  /**
   * Unlike the other queries, a missing cache entry counts as not found, so this returns true.
   */
  public boolean installableNotFound(BDependency unmeetableDep, InstallScenario scenario)
  {
    UnmeetableDependency ud = getUnmeetableDependency(unmeetableDep.getPartSpec(), scenario);
    return ud == null ? true : ud.isSoftwareNotFound;
  }

  /**
   * Triggers the cache build first. This throws IllegalStateException if the scenario is not
   * solved.
   */
  public UnmeetableDependency getUnmeetableDependency(PartSpec spec, InstallScenario scenario)
  {
    getUnmeetableDependencies(scenario);
    return unmeetableDependencyByPartSpec.get(spec);
  }

  /**
   * The cache is built on the first call only. Later calls with another scenario, and later add,
   * set or removeKey calls, do not rebuild it, although the solved check still runs each time.
   * Keys that are not BDependency are skipped. Entries are keyed by part spec, so two dependencies
   * with equal specs share one UnmeetableDependency, and their flags add up.
   */
  public UnmeetableDependency[] getUnmeetableDependencies(InstallScenario scenario)
  {
    if (!scenario.isSolved())
      throw new IllegalStateException("Cannot call getUnavailableDependencies() on a scenario that has not been solved");
    if (unmeetableDependencyByPartSpec == null)
    {
      unmeetableDependencyByPartSpec = new HashMap<PartSpec, UnmeetableDependency>();
      Iterator iKey = candidatesByKey.keySet().iterator();
      while (iKey.hasNext())
      {
        Object key = iKey.next();
        if (!(key instanceof BDependency)) continue;
        BDependency dep = (BDependency)key;
        
        // A dependency the platform already meets can still count as unmet, because of the runtime
        // profile or content level the scenario is moving to.
        boolean depMet = scenario.getTargetPlatform().meets(dep);
        if (depMet)
        {
          if (scenario.getTargetPlatform().getIsNiagara4())
          {
            // For a module dependency on this branch: if the scenario gives a new set of enabled
            // runtime profiles and the installed module's profile is not in it, the installed
            // module will not satisfy the dependency.
            if (dep.getPartType() == BModulePart.TYPE &&
                scenario.getNewEnabledRuntimeProfiles() != null &&
                !scenario.getNewEnabledRuntimeProfiles().contains(((BModulePart)scenario.getTargetPlatform().getPart(dep)).getRuntimeProfile()))
              depMet = false;
          }
          else
          {
            // On the other branch, a module counts as unmet when the requested module content
            // ordinal is higher than the installed archive's. For example, if the requested
            // ordinal is 2 and the installed one is 1, the dependency is unmet.
            if (dep.getPartType() == BModulePart.TYPE &&
                scenario.getNewModuleContent() != null &&
                scenario.getNewModuleContent().getOrdinal() > ((BModulePart)scenario.getTargetPlatform().getPart(dep)).getArchiveContent().getOrdinal())
              depMet = false;
          }
        }
        if (depMet) continue;
        
        // The checks run in a fixed order: read-only software, then missing solvers, then the
        // registry search. Only the first reason that applies is recorded for the dependency.
        if (scenario.getTargetPlatform().getIsSoftwareReadonly())
        {
          UnmeetableDependency ud = unmeetableDependencyByPartSpec.get(dep.getPartSpec());
          if (ud == null) unmeetableDependencyByPartSpec.put(dep.getPartSpec(), ud = new UnmeetableDependency(dep));
          ud.isSoftwareReadonly = true;
          continue;
        }
        
        if (!dep.canSolveWith(scenario.getSolutionParameters().solvers))
        {
          UnmeetableDependency ud = unmeetableDependencyByPartSpec.get(dep.getPartSpec());
          if (ud == null) unmeetableDependencyByPartSpec.put(dep.getPartSpec(), ud = new UnmeetableDependency(dep));
          ud.isUnsolvable = true;
          continue;
        }
        
        try
        {
          if (LOGGER.isLoggable(Level.FINEST))
          {
            LOGGER.finest("Installable candidates determining if dependency '" + dep +
                "' is unmeetable with available installable registry");
          }
          
          // Candidates are looked at in cursor order. The first one that passes every check makes
          // the dependency meetable and ends the loop.
          IterableCursor installables = scenario.getInstallableRegistry().getInstallables(dep, scenario.getSolutionParameters().listener);
          boolean foundInstallable = false;
          boolean signatureFailure = false;
          Object unmeetableReason = null;
          while (((Cursor)installables).next())
          {
            BInstallable inst = (BInstallable)((Cursor)installables).get();
            
            if (LOGGER.isLoggable(Level.FINEST))
            {
              LOGGER.finest("Installable candidates determining if candidate installable '" + inst + "' is unmeetable for dependency '" + dep + "'...");
            }
            
            // A disabled runtime profile overwrites any earlier reason and stops the search at
            // once. Candidates later in the cursor are not tried.
            if (inst instanceof BModuleInstallable &&
                scenario.getNewEnabledRuntimeProfiles() != null &&
                !scenario.getNewEnabledRuntimeProfiles().contains(((BModuleInstallable)inst).getModulePart().getRuntimeProfile()))
            {
              if (LOGGER.isLoggable(Level.FINEST))
              {
                LOGGER.finest("Installable candidates labeling candidate installable '" + inst + "' as unmeetable for dependency '" + dep + "', runtime profile not supported");
              }
              
              unmeetableReason = ((BModuleInstallable)inst).getModulePart().getRuntimeProfile();
              break;
            }
            
            // A mismatched part type alone does not reject a candidate. Only one hard-coded pair,
            // a generic part with a given installable name against an OS part name pattern, is
            // skipped outright.
            boolean partMismatch = false;
            boolean fatalPartMismatch = false;
            if (!inst.getPart().getType().is(dep.getPartType()))
            {
              partMismatch = true;
              if (inst.getPart().getType().is(BGenericPart.TYPE) &&
                  "tridium-qnx7-n4-titan-am335x-hs-maint".equals(inst.getInstallableName()) &&
                  dep.getPartType().is(BOsPart.TYPE) &&
                  "tridium-qnx7-n4-titan-am335x*".equals(dep.getPartName()))
                fatalPartMismatch = true;
            }
            if (fatalPartMismatch)
            {
              if (LOGGER.isLoggable(Level.FINEST))
              {
                LOGGER.finest("Installable candidates discarding candidate installable '" + inst + "' as meetable for dependency '" + dep + "', part types do not match");
              }
              
              continue;
            }
            
            // For exclusions, filters and signature failures, only the first reason seen is kept,
            // and the search goes on to the next candidate.
            BDependency failedExclusion = scenario.getFailedExclusion(inst);
            if (failedExclusion != null)
            {
              if (unmeetableReason == null)
              {
                if (LOGGER.isLoggable(Level.FINEST))
                {
                  LOGGER.finest("Installable candidates labeling candidate installable '" + inst + "' as unmeetable for dependency '" + dep + "', candidate is excluded from scenario");
                }
                
                unmeetableReason = failedExclusion;
              }
              
              continue;
            }
            
            InstallableFilter failedFilter = scenario.getSolutionParameters().getFailedFilter(inst);
            if (failedFilter != null)
            {
              if (unmeetableReason == null)
              {
                if (LOGGER.isLoggable(Level.FINEST))
                {
                  LOGGER.finest("Installable candidates labeling candidate installable '" + inst + "' as unmeetable for dependency '" + dep + "', solution parameters reject candidate");
                }
                
                unmeetableReason = failedFilter;
              }
              
              continue;
            }
            
            // A module counts as having a signature failure when the scenario's failure map has an
            // entry for it. Other installables are never checked here.
            List<ModuleSignatureStatusEnum> status = inst instanceof BModuleInstallable ? scenario.getSignatureFailures().get((BModuleInstallable)inst) : null;
            if (status != null)
            {
              if (unmeetableReason == null)
              {
                if (LOGGER.isLoggable(Level.FINEST))
                {
                  LOGGER.finest("Installable candidates labeling candidate installable '" + inst + "' as unmeetable for dependency '" + dep + "', signature verification failed");
                }
                
                // This flag is set only when no reason exists yet, but a later exclusion or filter
                // can still set unmeetableReason. In that case the signature failure wins below.
                // For example, if candidate A fails its signature and candidate B is excluded, the
                // result is signatureFailure.
                signatureFailure = true;
              }
              
              continue;
            }
            
            // A candidate that passes all checks despite a part type mismatch is still accepted,
            // but a warning is logged.
            if (partMismatch)
            {
              LOGGER.warning("Installable candidates considering candidate installable '" + inst + "' as meetable for dependency '" + dep + "' with mismatched part types (" + inst.getPart().getType() + " != " + dep.getPartType() + ")");
            }
            
            if (LOGGER.isLoggable(Level.FINEST))
            {
              LOGGER.finest("Installable candidates labeling candidate installable '" + inst + "' as meetable for dependency '" + dep + "', removing from unmeetable software");
            }
            
            foundInstallable = true;
            break;
          }
          // Errors while closing are ignored, so a close failure does not mark the dependency as
          // not found.
          try { ((Cursor)installables).close(); } catch (Exception e) { }
          if (!foundInstallable)
          {
            UnmeetableDependency ud = unmeetableDependencyByPartSpec.get(dep.getPartSpec());
            if (ud == null) unmeetableDependencyByPartSpec.put(dep.getPartSpec(), ud = new UnmeetableDependency(dep));
            // Precedence: signature failure first, then not found when no reason was recorded,
            // then whichever kind of reason was kept. The final else assumes the only other reason
            // type is InstallableFilter.
            if (signatureFailure) ud.signatureFailure = true;
            else if (unmeetableReason == null) ud.isSoftwareNotFound = true;
            else
            {
              if (unmeetableReason instanceof BDependency) ud.failedExclusion = (BDependency)unmeetableReason;
              else if (unmeetableReason instanceof RuntimeProfile) ud.disabledRuntimeProfile = (RuntimeProfile)unmeetableReason;
              else ud.failedFilter = (InstallableFilter)unmeetableReason;
              unmeetableDependencyByPartSpec.put(dep.getPartSpec(), ud);
            }
          }
        }
        catch (Exception e)
        {
          // Any exception from the registry lookup or the candidate checks marks the dependency as
          // not found.
          UnmeetableDependency ud = unmeetableDependencyByPartSpec.get(dep.getPartSpec());
          if (ud == null) unmeetableDependencyByPartSpec.put(dep.getPartSpec(), ud = new UnmeetableDependency(dep));
          ud.isSoftwareNotFound = true;
        }
      }
    }
    // return a copy of the cached values
    return unmeetableDependencyByPartSpec.values().toArray(new UnmeetableDependency[0]);
  }

  /**
   * Returns only the BDependency keys, in comparator order, so they come after all keys that are
   * not dependencies.
   */
  public BDependency[] getDependencies()
  {
    return candidatesByKey.keySet().stream().filter(o -> o instanceof BDependency).toArray(BDependency[]::new);
  }
  public Object[] getKeys() { return candidatesByKey.keySet().toArray(); }

  public boolean containsKey(Object key) { return candidatesByKey.containsKey(key); }
  /**
   * Passing a null candidate registers the key with an empty list, which puts it in the count 0
   * bucket. If the key already exists, its list is unchanged and it goes back into the same
   * bucket.
   */
  public void addKey(Object key) { add(key, null); }

  /**
   * A null candidate is never stored. Adding the same candidate twice stores it twice and
   * increases the count both times.
   */
  public void add(Object key, BInstallable candidate)
  {
    List<BInstallable> candidates = candidatesByKey.get(key);
    if (candidates == null)
    {
      candidates = new ArrayList<BInstallable>();
      if (candidate != null) candidates.add(candidate);
      candidatesByKey.put(key, candidates);
    }
    else
    {
      // The key leaves its old count bucket before the list grows, because the bucket is looked up
      // by the old size.
      BInteger numCandidates = BInteger.make(candidates.size());
      Set<Object> keys = keyByNumCandidates.get(numCandidates);
      keys.remove(key);
      if (keys.size() == 0) keyByNumCandidates.remove(numCandidates);
      if (candidate != null) candidates.add(candidate);
    }
    BInteger numCandidates = BInteger.make(candidates.size());
    Set<Object> keys = keyByNumCandidates.get(numCandidates);
    if (keys == null)
    {
      keys = new TreeSet<Object>(CANDIDATE_KEY_COMPARATOR);
      keyByNumCandidates.put(numCandidates, keys);
    }
    keys.add(key);
  }

  /**
   * Replaces the whole list with the array's contents, in array order. The key moves to the bucket
   * for the new length, which can be 0.
   */
  public void set(Object key, BInstallable[] candidatesArray)
  {
    List<BInstallable> oldCandidates = candidatesByKey.get(key);
    if (oldCandidates != null)
    {
      BInteger numCandidates = BInteger.make(oldCandidates.size());
      Set<Object> keys = keyByNumCandidates.get(numCandidates);
      keys.remove(key);
      if (keys.size() == 0) keyByNumCandidates.remove(numCandidates);
    }

    List<BInstallable> newCandidates = new ArrayList<BInstallable>();
    Collections.addAll(newCandidates, candidatesArray);
    candidatesByKey.put(key, newCandidates);

    BInteger numCandidates = BInteger.make(newCandidates.size());
    Set<Object> keys = keyByNumCandidates.get(numCandidates);
    if (keys == null)
    {
      keys = new TreeSet<Object>(CANDIDATE_KEY_COMPARATOR);
      keyByNumCandidates.put(numCandidates, keys);
    }
    keys.add(key);
  }

  /**
   * Unknown keys are ignored. The null check on the bucket makes removal tolerate a missing
   * bucket.
   */
  public void removeKey(Object key)
  {
    List<BInstallable> candidates = candidatesByKey.get(key);
    if (candidates != null)
    {
      BInteger numCandidate = BInteger.make(candidates.size());
      Set<Object> keys = keyByNumCandidates.get(numCandidate);
      if (keys != null)
      {
        keys.remove(key);
        if (keys.size() == 0) keyByNumCandidates.remove(numCandidate);
      }
      candidatesByKey.remove(key);
    }
  }

  /**
   * Walks the count buckets in the BInteger key order of the TreeMap and returns the first key of
   * the first bucket. Within a bucket, keys that are not dependencies come before dependencies.
   * Returns null when there are no keys.
   */
  public Object getFirstKey()
  {
    for (Set<Object> keys : keyByNumCandidates.values())
    {
      Iterator<Object> iKeys = keys.iterator();
      if (iKeys.hasNext())
        return iKeys.next();
    }
    return null;
  }

  /**
   * Always returns a new array, which is empty for an unknown key. Changing the array does not
   * change the stored list.
   */
  public BInstallable[] getCandidates(Object key)
  {
    List<BInstallable> result = candidatesByKey.get(key);
    if (result == null) return new BInstallable[0];
    return result.toArray(new BInstallable[0]);
  }

  /**
   * Holds one ArrayList per key. The list may be empty, and it is owned by this instance.
   */
  private final Map<Object, List<BInstallable>> candidatesByKey;
  /**
   * Reverse index from list size to keys. It is kept in step by every mutator so that getFirstKey
   * can find a key with the smallest count quickly.
   */
  private final Map<BInteger, Set<Object>> keyByNumCandidates;

  /**
   * Null until the first getUnmeetableDependencies call, then it holds entries only for
   * dependencies found to be unmet.
   */
  private Map<PartSpec, UnmeetableDependency> unmeetableDependencyByPartSpec = null;

  private final static Logger LOGGER = Logger.getLogger("platform.install");
  /**
   * Keys that are not BDependency sort before BDependency keys. For example, comparing a String
   * with a dependency returns -1. Dependencies are ordered by BDependency.COMPARATOR.
   */
  protected static final Comparator<Object> CANDIDATE_KEY_COMPARATOR =
    (o1, o2) -> {
      if (o1 instanceof BDependency)
      {
        if (o2 instanceof BDependency) return BDependency.COMPARATOR.compare((BDependency)o1, (BDependency)o2);
        return 1;
      }
      if (o2 instanceof BDependency) return -1;
      // Keys that are not dependencies are compared by toString. Two different objects with equal
      // strings count as the same key in both TreeMaps, so their candidates merge.
      return o1.toString().compareTo(o2.toString());
    };
}
