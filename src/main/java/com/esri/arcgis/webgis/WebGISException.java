/*
 * Defines an unchecked exception whose constructors pass their arguments straight to
 * RuntimeException, so callers need not declare or catch it.
 */
package com.esri.arcgis.webgis;

public class WebGISException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  public static boolean b;
  
  public WebGISException()
  {
  }
  
  public WebGISException(String message)
  {
    super(message);
  }
  
  public WebGISException(String message, Throwable cause)
  {
    super(message, cause);
  }
  
  public WebGISException(Throwable cause)
  {
    super(cause);
  }
  
  /**
   * Lets a caller turn off suppressed exceptions or stack trace capture.
   */
  public WebGISException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
  {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
