/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a link of the chain
 * that every service invoke passes. It is not the server's code and is left out of the jar.
 */
package com.wm.app.b2b.server.invoke;

import com.wm.app.b2b.server.BaseService;
import com.wm.data.IData;

import java.util.Iterator;

/**
 * Sees each service invoke; it continues the chain by calling the next link's process.
 */
public interface InvokeChainProcessor {
  //-----------------------------------------------------------------------------
  /**
   * Processes one invoke.
   * 
   * @param i_chain the links still to come; the last one runs the service.
   * @param i_service the invoked service.
   * @param i_pipeline the pipeline.
   * @throws Exception if this link or a later one fails.
   */
  void process(Iterator<InvokeChainProcessor> i_chain, BaseService i_service, IData i_pipeline)
       throws Exception;
}
