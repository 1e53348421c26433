package com.oblano.profiler.data.snapshot;

import com.oblano.profiler.tracer.AbstractInvocationProfiler.CallSignature;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * One snapshot of a profiler's data: the server and activation names, when it was taken and,
 * if asked for, the invocation counts.
 */
public class ProfilingDataSample {
  /** the server's name */
  private final String m_serverName;
  /** the activation's name */
  private final String m_activationName;
  /** when the snapshot was taken, in milliseconds since 1970 */
  private final long m_takenAt;
  /** the count of each call signature, or <i>null</i> when not included */
  private final Map<CallSignature, Long> m_callCounts;
  /** the count of each signature key, or <i>null</i> when not included */
  private final Map<String, Long> m_signatureCounts;

  //-----------------------------------------------------------------------------
  /**
   * Creates a snapshot.
   * 
   * @param i_serverName the server's name.
   * @param i_activationName the activation's name.
   * @param i_takenAt when the snapshot was taken, in milliseconds since 1970.
   * @param i_callCounts the count of each call signature, or <i>null</i>.
   * @param i_signatureCounts the count of each signature key, or <i>null</i>.
   */
  public ProfilingDataSample(String i_serverName, String i_activationName, long i_takenAt,
                             Map<CallSignature, Long> i_callCounts, Map<String, Long> i_signatureCounts) {
    m_serverName = i_serverName;
    m_activationName = i_activationName;
    m_takenAt = i_takenAt;
    m_callCounts = i_callCounts;
    m_signatureCounts = i_signatureCounts;
  }

  //-----------------------------------------------------------------------------
  /**
   * Writes the snapshot as an XML document.
   * 
   * @param i_out where to write; it encodes in the passed encoding.
   * @param i_xmlEncoding the encoding's name, for the XML declaration.
   * @throws IOException if writing fails.
   */
  public void writeXml(Writer i_out, String i_xmlEncoding) throws IOException {
    StringBuffer xXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"").append(i_xmlEncoding)
                                                                           .append("\"?>\n<sample");
    appendAttribute(xXml, "server", m_serverName);
    appendAttribute(xXml, "activation", m_activationName);
    appendAttribute(xXml, "takenAt", String.valueOf(m_takenAt));
    xXml.append(">\n");

    if (null != m_callCounts) {
      for (Map.Entry<CallSignature, Long> xEntry : m_callCounts.entrySet()) {
        xXml.append("  <call");
        appendAttribute(xXml, "parent", xEntry.getKey().getParentKey());
        appendAttribute(xXml, "service", xEntry.getKey().getCalledKey());
        appendAttribute(xXml, "user", xEntry.getKey().getUserName());
        appendAttribute(xXml, "count", String.valueOf(xEntry.getValue()));
        xXml.append("/>\n");
      }
    }
    if (null != m_signatureCounts) {
      for (Map.Entry<String, Long> xEntry : m_signatureCounts.entrySet()) {
        xXml.append("  <service");
        appendAttribute(xXml, "key", xEntry.getKey());
        appendAttribute(xXml, "count", String.valueOf(xEntry.getValue()));
        xXml.append("/>\n");
      }
    }
    i_out.write(xXml.append("</sample>\n").toString());
  }

  /** Appends a name="value" attribute, escaped; a null value is left out. */
  private static void appendAttribute(StringBuffer i_xml, String i_name, String i_value) {
    if (null != i_value) {
      i_xml.append(' ').append(i_name).append("=\"")
           .append(i_value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"))
           .append('"');
    }
  }
}
