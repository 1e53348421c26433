package com.oblano.wm.is.profiler;

import com.oblano.wm.is.profiler.install.Completer;
import com.wm.app.b2b.server.invoke.InvokeManager;
import com.wm.data.IData;

/**
 * The package's startup service, which the server calls when it loads the package.
 */
public class Startup {
  /** the hook that hands the server's service invocations to the profiler */
  private static final ServiceInvocationHook m_invocationHook = new ServiceInvocationHook();

  //-----------------------------------------------------------------------------
  /**
   * Installs or upgrades the tool folder and registers the profiler's invoke hook.
   * 
   * @param i_pipeline the service pipeline; nothing is read from it.
   */
  public static final void startup(IData i_pipeline) {
    Completer.createToolFolder();
    Completer.prepareNextUpgrade();
    InvokeManager.getDefault().registerProcessor(m_invocationHook);
  }
}
