/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: the invoke hook that
 * passes every service invoke through the registered processors. It is not the server's code
 * and is left out of the package's jar.
 */
package com.wm.app.b2b.server.invoke;

import com.wm.app.b2b.server.BaseService;
import com.wm.data.IData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the invoke chain processors.
 */
public class InvokeManager {
  /** the server's invoke manager */
  private static final InvokeManager m_default = new InvokeManager();
  /** the registered processors, in registration order */
  private final CopyOnWriteArrayList<InvokeChainProcessor> m_processors
             = new CopyOnWriteArrayList<InvokeChainProcessor>();

  //-----------------------------------------------------------------------------
  /**
   * Returns the server's invoke manager.
   * 
   * @return the server's invoke manager.
   */
  public static InvokeManager getDefault() {
    return m_default;
  }

  //-----------------------------------------------------------------------------
  /**
   * Registers a processor; one already registered is not added again.
   * 
   * @param i_processor the processor.
   */
  public void registerProcessor(InvokeChainProcessor i_processor) {
    m_processors.addIfAbsent(i_processor);
  }

  //-----------------------------------------------------------------------------
  /**
   * Passes an invoke through the registered processors, then runs the service.
   * 
   * @param i_service the invoked service.
   * @param i_pipeline the pipeline.
   * @throws Exception if a processor or the service fails.
   */
  public void invoke(BaseService i_service, IData i_pipeline) throws Exception {
    List<InvokeChainProcessor> xChain = new ArrayList<InvokeChainProcessor>(m_processors);
    xChain.add(new InvokeChainProcessor() {
        public void process(Iterator<InvokeChainProcessor> i_chain, BaseService i_invoked, IData i_data)
               throws Exception {
          i_invoked.run(i_data);
        }
      });
    Iterator<InvokeChainProcessor> xLinks = xChain.iterator();
    xLinks.next().process(xLinks, i_service, i_pipeline);
  }
}
