package javax.baja.obix.driver;

import com.tridium.obix.util.ObixUtils;

import javax.baja.naming.OrdTarget;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.silk.SoapContext;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

/**
 * XElemTunnel defers 
 * WWW transactions during SOAP comm.
 */
class XElemTunnel
 extends XElem
{
  /**
   * Only stores its arguments; all servlet work is deferred until the element is written.
   */
  public 
  XElemTunnel(String method, BObixServer servlet, OrdTarget target, String href, XElem input, SoapContext cx)
  {
    this.method  = method;
    this.servlet = servlet;
    this.target  = target;
    this.href    = href;
    this.input   = input;
    this.cx      = cx;
  }
  
  @Override
  public void write(XWriter out) 
  { 
    // Stays null if building the encoder fails, and then the exception is dropped without any
    // response.
    ObixEncoder enc = null;
    
    try
    {
      // flush the local output to the web out
      out.flush();     
      
      // wrap the web out in an obix encoder
      enc = new ObixEncoder("/" + servlet.getServletName(),
        href, cx.getWebOp().getOutputStream());
      enc.setDebug(servlet.getDebug());
      
      // See if a simple read
      if (method.equals("read"))
      { 
        // route to obix encoder
        enc.encode(target);
      }      
      else
      {  
        // dispatch based on method
        ObixDecoder dec = new ObixDecoder(input, target);
        dec.setDebug(servlet.getDebug());
        // Any method other than read, write or invoke throws, and the catch below encodes it as an
        // oBIX error.
        if (method.equals("write"))
          ObixUtils.serviceWrite(target,  dec, enc);
        else if (method.equals("invoke"))
          ObixUtils.serviceInvoke(target, dec, enc);
        else throw new Exception("Unexpected body element: " + method);
      }
      
      // commit the output
      enc.commit();
    }
    catch(Exception x)
    {  
      // encode the exception as an obix exception
      if (enc != null) enc.encode(x);
    }  
  }
  
  /**
   * The indent is ignored, because output goes straight to the web stream.
   */
  public void write(XWriter out, int indent) 
  { 
    write(out);
  }
  
  String       method;
  BObixServer  servlet;
  OrdTarget    target;
  String       href;
  XElem        input;
  SoapContext  cx;
}
