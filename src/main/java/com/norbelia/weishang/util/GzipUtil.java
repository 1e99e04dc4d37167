/*
 * Compresses a byte array into a complete GZIP stream held in memory, starting from a 10240-byte
 * buffer that grows as needed.
 */
package com.norbelia.weishang.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil
{
  public static byte[] gzip(byte[] data)
  {
    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(10240);
    GZIPOutputStream output = null;
    try
    {
      output = new GZIPOutputStream(byteOutput);
      output.write(data);
    }
    catch (IOException e)
    {
    }
    finally
    {
      try
      {
        // close writes the GZIP trailer, so the bytes are read only after it. IOExceptions from
        // write or close are ignored, and whatever was written is returned.
        output.close();
      }
      catch (IOException e)
      {
      }
    }
    return byteOutput.toByteArray();
  }
}
