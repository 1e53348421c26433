package com.oblano.profiler.tracer;

/**
 * Which parts a snapshot holds, and what taking it does to the counters.
 */
public class SnapshotParameters {
  /** whether the service invocation counters are included */
  private boolean m_serviceCountersIncluded = false;
  /** whether the service invocation counters are reset once taken */
  private boolean m_serviceCountersReset = false;

  //-----------------------------------------------------------------------------
  /**
   * Sets whether the service invocation counters are included.
   * 
   * @param i_newValue <i>true</i> to include them.
   * @return this object.
   */
  public SnapshotParameters withServiceCountersIncluded(boolean i_newValue) {
    m_serviceCountersIncluded = i_newValue;
    return this;
  }

  //-----------------------------------------------------------------------------
  /**
   * Sets whether the service invocation counters are reset once the snapshot is taken.
   * 
   * @param i_newValue <i>true</i> to reset them.
   * @return this object.
   */
  public SnapshotParameters withServiceCountersReset(boolean i_newValue) {
    m_serviceCountersReset = i_newValue;
    return this;
  }

  //-----------------------------------------------------------------------------
  /**
   * Tells whether the service invocation counters are included.
   * 
   * @return <i>true</i> if they are included.
   */
  public boolean isServiceCountersIncluded() {
    return m_serviceCountersIncluded;
  }

  //-----------------------------------------------------------------------------
  /**
   * Tells whether the service invocation counters are reset once the snapshot is taken.
   * 
   * @return <i>true</i> if they are reset.
   */
  public boolean isServiceCountersReset() {
    return m_serviceCountersReset;
  }
}
