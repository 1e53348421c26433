/*
 * Checks the profiler's static entry points while no licence is in force and its native library
 * cannot be loaded. Activation, licence keys and snapshots are refused with LicenseException.
 * Server-name bookkeeping and the calls that stop or reset profiling still work.
 */
package com.oblano.wm.is.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.oblano.profiler.tracer.LicenseException;
import com.oblano.profiler.tracer.SnapshotParameters;

import org.junit.Test;

public class ServiceProfilerTest {

  @Test
  public void activationIsRefusedWithoutLicenceButKeepsTheServerName() {
    // The server name passed to activate is kept even though activation fails, and a later call
    // replaces it.
    assertThrows(LicenseException.class, () -> ServiceProfiler.activate("alpha"));
    assertEquals("alpha", ServiceProfiler.getServerName());
    assertThrows(LicenseException.class, () -> ServiceProfiler.activate("beta", "run 1"));
    assertEquals("beta", ServiceProfiler.getServerName());
    assertFalse(ServiceProfiler.isActive());
    // The two-argument call's "run 1" is not recorded as an activation name either.
    assertNull(ServiceProfiler.getActivationName());

    // Deactivating, resetting counters and renaming the server need no licence and must not throw.
    ServiceProfiler.deactivate();
    ServiceProfiler.resetCounters();
    ServiceProfiler.setServerName("gamma");
    assertEquals("gamma", ServiceProfiler.getServerName());
  }

  @Test
  public void everyLicenceKeyIsRefused() {
    assertEquals("ISSPROF: no valid licence is in force", ServiceProfiler.getLicenseInfo().toString());
    // A blank key and a null key fail with the same message, whereas a non-blank key fails with a
    // different one.
    String xEmptyKeyMessage = assertThrows(LicenseException.class, () -> ServiceProfiler.setLicenseKey(" "))
                                  .getMessage();
    assertEquals(xEmptyKeyMessage,
                 assertThrows(LicenseException.class, () -> ServiceProfiler.setLicenseKey(null)).getMessage());
    assertNotEquals(xEmptyKeyMessage,
                    assertThrows(LicenseException.class, () -> ServiceProfiler.setLicenseKey("A1B2-C3D4"))
                        .getMessage());
  }

  @Test
  public void snapshotsAreRefusedWithoutLicence() {
    SnapshotParameters xParameters = new SnapshotParameters().withServiceCountersIncluded(true);
    // Every snapshot variant is refused, whether it returns an object or XML and whether or not
    // parameters are passed.
    assertThrows(LicenseException.class, () -> ServiceProfiler.takeSnapshot(xParameters));
    assertThrows(LicenseException.class, () -> ServiceProfiler.takeXmlSnapshot("UTF-8"));
    assertThrows(LicenseException.class, () -> ServiceProfiler.takeXmlSnapshot("UTF-8", true));
    assertThrows(LicenseException.class, () -> ServiceProfiler.takeXmlSnapshot("UTF-8", xParameters));
  }

  @Test
  public void libraryLoadFailureIsKept() {
    // The failed native load is kept as an UnsatisfiedLinkError rather than thrown, and stack
    // trace capture then reports itself unavailable.
    assertFalse(ServiceProfiler.isLibraryLoaded());
    assertTrue(ServiceProfiler.getLibraryLoadError() instanceof UnsatisfiedLinkError);
    assertFalse(ServiceProfiler.isStackTraceCapable());
  }
}
