package com.oblano.profiler.tracer;

import com.oblano.profiler.data.snapshot.ProfilingDataSample;
import com.oblano.tracy.aspects.IMethodCallData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts intercepted invocations by call signature and by signature key while it is active.
 * Activation and snapshots need a valid licence. Subclasses tell how a call's data maps to its
 * signature.
 */
public abstract class AbstractInvocationProfiler {
  /** name of the profiler's native library, which the tool folder's setenv scripts make found */
  private static final String LIBRARY_NAME = "issprof";
  /** whether the native library was loaded */
  private static boolean m_libraryLoaded = false;
  /** what the native library load threw, or <i>null</i> */
  private static Throwable m_libraryLoadError = null;
  /** the active profilers, which receive the intercepted calls */
  private static final CopyOnWriteArrayList<AbstractInvocationProfiler> m_activeProfilers
             = new CopyOnWriteArrayList<AbstractInvocationProfiler>();

  static {
    try {
      System.loadLibrary(LIBRARY_NAME);
      m_libraryLoaded = true;
    } catch (Throwable e) {
      m_libraryLoadError = e;
    }
  }

  /**
   * The licence key check belongs to the licence issuer and is not part of this build, so no key
   * is accepted and no licence is ever in force.
   */
  private final boolean m_licensed = false;
  /** the product name that licence data is matched against */
  private final String m_productName;
  /** the server's name */
  private String m_serverName = null;
  /** the name of the current activation */
  private String m_activationName = null;
  /** invocation count of each call signature */
  private final Map<CallSignature, long[]> m_callCounts = new HashMap<CallSignature, long[]>();
  /** invocation count of each signature key */
  private final Map<String, long[]> m_signatureCounts = new HashMap<String, long[]>();

  //-----------------------------------------------------------------------------
  /**
   * Creates an inactive profiler.
   * 
   * @param i_productName the product name to use for matching with license data.
   */
  protected AbstractInvocationProfiler(String i_productName) {
    m_productName = i_productName;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the call signature extracted from the passed call data.
   * 
   * @param i_callData the call data to extract the call signature from.
   * @return the parsed call signature.
   */
  protected abstract CallSignature getCallSignature(IMethodCallData i_callData);

  //-----------------------------------------------------------------------------
  /**
   * Returns a call signature key for the passed call data.
   * 
   * @param i_callData the call data to derive the key from.
   * @return the corresponding signature key.
   */
  protected abstract String getSignatureKey(IMethodCallData i_callData);

  //-----------------------------------------------------------------------------
  /**
   * Hands one intercepted call to every active profiler, which counts it.
   * 
   * @param i_callData the intercepted call's data.
   */
  public static void notifyMethodCall(IMethodCallData i_callData) {
    for (AbstractInvocationProfiler xProfiler : m_activeProfilers) {
      xProfiler.count(i_callData);
    }
  }

  /** Adds one to the call's signature and signature key counts. */
  private synchronized void count(IMethodCallData i_callData) {
    increment(m_callCounts, getCallSignature(i_callData));
    increment(m_signatureCounts, getSignatureKey(i_callData));
  }

  /** Adds one to the key's count. */
  private static <K> void increment(Map<K, long[]> i_counts, K i_key) {
    long[] xCount = i_counts.get(i_key);
    if (null == xCount) {
      i_counts.put(i_key, new long[] {1});
    } else {
      xCount[0]++;
    }
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns <i>true</i> if the profiler library has been loaded.
   * 
   * @return <i>true</i> if the profiler library has been loaded.
   */
  public static boolean isLibraryLoaded() {
    return m_libraryLoaded;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns what the profiler library load threw.
   * 
   * @return the load error, or <i>null</i> if the library was loaded.
   */
  public static Throwable getLibraryLoadError() {
    return m_libraryLoadError;
  }

  //-----------------------------------------------------------------------------
  /**
   * Tells whether stack traces can be taken, which needs the profiler library.
   * 
   * @return <i>true</i> if and only if the profiler library is loaded.
   */
  public static boolean isStackTraceCapable() {
    return m_libraryLoaded;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the status of the licence in force.
   * 
   * @return the licence status.
   */
  public final LicenseInfo getLicenseInfo() {
    return new LicenseInfo(m_productName, m_licensed);
  }

  //-----------------------------------------------------------------------------
  /**
   * Applies a new licence key. No key is accepted: the key check is the licence issuer's.
   * 
   * @param i_newLicenseKey the new key.
   * @throws LicenseException always; for a missing key with its own message.
   */
  public final void setLicenseKey(String i_newLicenseKey) throws LicenseException {
    if (null == i_newLicenseKey || 0 == i_newLicenseKey.trim().length()) {
      throw new LicenseException("No licence key was given.");
    }
    throw new LicenseException("The licence key is not valid for " + m_productName + ".");
  }

  /** Throws unless a valid licence is in force. */
  private void checkLicense() throws LicenseException {
    if (!m_licensed) {
      throw new LicenseException("No valid licence for " + m_productName + " is in force.");
    }
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the server's name.
   * 
   * @return the server's name.
   */
  public String getServerName() {
    return m_serverName;
  }

  //-----------------------------------------------------------------------------
  /**
   * Sets the server's name.
   * 
   * @param i_newName the new server name.
   */
  public void setServerName(String i_newName) {
    m_serverName = i_newName;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns <i>true</i> while the profiler counts the intercepted calls.
   * 
   * @return <i>true</i> while the profiler is active.
   */
  public boolean isActive() {
    return m_activeProfilers.contains(this);
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the name of the current activation.
   * 
   * @return the activation name, or <i>null</i>.
   */
  public String getActivationName() {
    return m_activationName;
  }

  //-----------------------------------------------------------------------------
  /**
   * Activates the profiler without an activation name.
   * 
   * @throws LicenseException if no valid licence is in force.
   */
  public final void activate() throws LicenseException {
    activate(null);
  }

  //-----------------------------------------------------------------------------
  /**
   * Activates the profiler under an activation name: it counts the intercepted calls from now on.
   * 
   * @param i_activationName a transient name for the activation interval.
   * @throws LicenseException if no valid licence is in force.
   */
  public final void activate(String i_activationName) throws LicenseException {
    checkLicense();
    m_activationName = i_activationName;
    m_activeProfilers.addIfAbsent(this);
  }

  //-----------------------------------------------------------------------------
  /**
   * Deactivates the profiler: it counts no more calls.
   */
  public void deactivate() {
    m_activeProfilers.remove(this);
  }

  //-----------------------------------------------------------------------------
  /**
   * Clears all counts.
   */
  public synchronized void resetCounters() {
    m_callCounts.clear();
    m_signatureCounts.clear();
  }

  //-----------------------------------------------------------------------------
  /**
   * Takes a snapshot of the collected data.
   * 
   * @param i_parameters which parts to include, and whether to reset the counters after.
   * @return the snapshot.
   * @throws LicenseException if no valid licence is in force.
   */
  public final synchronized ProfilingDataSample takeSnapshot(SnapshotParameters i_parameters)
                                                throws LicenseException {
    checkLicense();
    Map<CallSignature, Long> xCallCounts = null;
    Map<String, Long> xSignatureCounts = null;

    if (i_parameters.isServiceCountersIncluded()) {
      xCallCounts = copy(m_callCounts);
      xSignatureCounts = copy(m_signatureCounts);
    }
    if (i_parameters.isServiceCountersReset()) {
      resetCounters();
    }
    return new ProfilingDataSample(m_serverName, m_activationName, System.currentTimeMillis(),
                                   xCallCounts, xSignatureCounts);
  }

  /** Returns a copy of the counts. */
  private static <K> Map<K, Long> copy(Map<K, long[]> i_counts) {
    Map<K, Long> xResult = new HashMap<K, Long>();
    for (Map.Entry<K, long[]> xEntry : i_counts.entrySet()) {
      xResult.put(xEntry.getKey(), Long.valueOf(xEntry.getValue()[0]));
    }
    return xResult;
  }

  //-----------------------------------------------------------------------------
  /**
   * Takes a snapshot and returns it as XML.
   * 
   * @param i_xmlEncoding the name of the XML encoding to use.
   * @param i_parameters which parts to include, and whether to reset the counters after.
   * @return a stream over the snapshot's XML.
   * @throws IOException if the encoding is unknown.
   * @throws LicenseException if no valid licence is in force.
   */
  public final InputStream takeXmlSnapshot(String i_xmlEncoding, SnapshotParameters i_parameters)
                           throws IOException, LicenseException {
    checkLicense();
    ByteArrayOutputStream xBytes = new ByteArrayOutputStream();
    Writer xOut = new OutputStreamWriter(xBytes, i_xmlEncoding);

    takeSnapshot(i_parameters).writeXml(xOut, i_xmlEncoding);
    xOut.close();
    return new ByteArrayInputStream(xBytes.toByteArray());
  }

  //-----------------------------------------------------------------------------
  /**
   * Who called what, for whom: the key that invocations are counted under.
   */
  public static class CallSignature {
    /** the calling service's key, or <i>null</i> */
    private final String m_parentKey;
    /** the called service's key */
    private final String m_calledKey;
    /** the calling user's name */
    private final String m_userName;

    //-----------------------------------------------------------------------------
    /**
     * Creates a call signature.
     * 
     * @param i_parentKey the calling service's key, or <i>null</i> for a top-level call.
     * @param i_calledKey the called service's key.
     * @param i_userName the calling user's name.
     */
    public CallSignature(String i_parentKey, String i_calledKey, String i_userName) {
      m_parentKey = i_parentKey;
      m_calledKey = i_calledKey;
      m_userName = i_userName;
    }

    /** @return the calling service's key, or <i>null</i>. */
    public String getParentKey() {
      return m_parentKey;
    }

    /** @return the called service's key. */
    public String getCalledKey() {
      return m_calledKey;
    }

    /** @return the calling user's name. */
    public String getUserName() {
      return m_userName;
    }

    /** Signatures are equal when their three parts are. */
    public boolean equals(Object i_other) {
      if (!(i_other instanceof CallSignature)) {
        return false;
      }
      CallSignature xOther = (CallSignature)i_other;
      return Objects.equals(m_parentKey, xOther.m_parentKey) && Objects.equals(m_calledKey, xOther.m_calledKey)
             && Objects.equals(m_userName, xOther.m_userName);
    }

    /** Hashes the three parts. */
    public int hashCode() {
      return Objects.hash(m_parentKey, m_calledKey, m_userName);
    }
  }

  //-----------------------------------------------------------------------------
  /**
   * The status of the licence in force.
   */
  public static class LicenseInfo {
    /** the licensed product's name */
    private final String m_productName;
    /** whether a valid licence is in force */
    private final boolean m_valid;

    /** Creates the status of the product's licence. */
    LicenseInfo(String i_productName, boolean i_valid) {
      m_productName = i_productName;
      m_valid = i_valid;
    }

    /** Returns the product name and whether a valid licence is in force. */
    public String toString() {
      return m_productName + (m_valid ? ": a valid licence is in force" : ": no valid licence is in force");
    }
  }
}
