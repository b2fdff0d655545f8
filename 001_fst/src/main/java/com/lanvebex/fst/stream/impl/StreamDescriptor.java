/*
 * Parses a comma-separated stream descriptor into format, role and late type, stores them with the
 * given pid, and rebuilds a file name from them.
 */
package com.lanvebex.fst.stream.impl;

import com.lanvebex.fst.model.util.CATFstStreamException;

public class StreamDescriptor
{
  private String latetype = "";
  private String format = "";
  private String pid = "";
  private String role = "";
  
  /**
   * Throws CATFstStreamException when any of the three commas is missing, and ignores text after
   * the third comma; a first comma before index 5 makes substring throw instead.
   */
  public StreamDescriptor(final String pid, final String descriptorUrl) throws CATFstStreamException
  {
    this.pid = pid;
    int comma1st = 0;
    int comma2nd = 0;
    int comma3rd = 0;
    // After a 5-character prefix: format, role and late type, each terminated by a comma
    comma1st = descriptorUrl.indexOf(',');
    if (comma1st < 0) {
      throw new CATFstStreamException("no Format for " + descriptorUrl);
    }
    format = descriptorUrl.substring(5, comma1st);
    comma2nd = descriptorUrl.indexOf(',', comma1st + 1);
    if (comma2nd < 0) {
      throw new CATFstStreamException("no Role for " + descriptorUrl);
    }
    role = unmarshallName(descriptorUrl.substring(comma1st + 1, comma2nd));
    comma3rd = descriptorUrl.indexOf(',', comma2nd + 1);
    if (comma3rd < 0) {
      throw new CATFstStreamException("no LateType for " + descriptorUrl);
    }
    this.latetype = descriptorUrl.substring(comma2nd + 1, comma3rd);
  }
  
  /**
   * Strips enclosing single quotes and collapses doubled quotes, so 'a''b' becomes a'b; unquoted
   * input, or input under two characters, is returned unchanged.
   */
  private static String unmarshallName(final String name)
  {
    String result = name;
    int len = name.length();
    if ((len < 2) || (name.charAt(0) != '\'') || (name.charAt(len - 1) != '\'')) {
      return result;
    }
    result = name.substring(1, len - 1).replace("''", "'");
    return result;
  }
  
  public String getLatetype()
  {
    return this.latetype;
  }
  
  public String getFormat()
  {
    return this.format;
  }
  
  public String getPid()
  {
    return this.pid;
  }
  
  /**
   * For pid P1, role R and format xml this gives P1_'R'.xml.
   */
  public String getFilename()
  {
    return new StringBuilder(this.pid).append("_'").append(this.role).append("'.").append(this.format).toString();
  }
  
  public String getRole()
  {
    return this.role;
  }
}
