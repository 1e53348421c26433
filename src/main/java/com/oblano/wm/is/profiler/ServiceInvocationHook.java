package com.oblano.wm.is.profiler;

import com.oblano.profiler.tracer.AbstractInvocationProfiler;
import com.oblano.tracy.aspects.MethodCallData;
import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.invoke.InvokeChainProcessor;
import com.wm.data.IData;

import java.util.Iterator;

/**
 * Registered with the server's invoke hook: hands every service invocation to the profiler, then
 * lets the invocation go on.
 */
public class ServiceInvocationHook implements InvokeChainProcessor {
  //-----------------------------------------------------------------------------
  /**
   * Hands the invocation to the active profilers, then continues the chain.
   * 
   * @param i_chain the rest of the invoke chain.
   * @param i_service the invoked service.
   * @param i_pipeline the pipeline.
   * @throws Exception if the rest of the chain fails.
   */
  public void process(Iterator<InvokeChainProcessor> i_chain, BaseService i_service, IData i_pipeline)
              throws Exception {
    AbstractInvocationProfiler.notifyMethodCall(new MethodCallData(new Object[] {i_service, i_pipeline}));
    i_chain.next().process(i_chain, i_service, i_pipeline);
  }
}
