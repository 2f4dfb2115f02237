/*
 * Servlet filter that, when the static flag N38ConstantesLogin.n38FiltradoXSS is on, hands the
 * rest of the chain a wrapped request. The wrapper passes parameters, headers, URL, URI and query
 * string through cleanXSS. On every request it first ensures a log exists and reruns
 * initCondiciones. initCondiciones reloads N38ConstantesLogin on a time interval and rebuilds the
 * static list of URL exception patterns. A request whose URL contains one of those patterns goes
 * through unwrapped. If anything fails before the chain is called, the filter still forwards the
 * request, wrapped when filtering is on, so a configuration problem does not block traffic.
 */
package n38a.exe.filtroXSS;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import n38a.exe.N38ConstantesLogin;

import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.Request2;

import org.apache.log4j.NDC;

public final class N38FiltroXSS implements Filter
{

  /**
   * Kept only between init and destroy; nothing else in the filter reads it.
   */
  FilterConfig filterConfig = null;

  private N38LogManager logManager = null;

  private N38InterfaceLog log = null;
  
  private N38ConstantesLogin constantes=null;

  /**
   * Static, so every filter instance shares the last loaded pattern list; it stays null until
   * patterns are loaded once.
   */
  private static List listaExcepcionesFiltrado = null;

  /**
   * Time in milliseconds of the last configuration refresh; 0 forces a refresh on the next call.
   */
  private static long refrescado = 0;
  

  /**
   * Failures are printed and swallowed so the container still installs the filter; doFilter
   * retries log and condition setup on each request.
   */
  public void init(FilterConfig config)  throws ServletException
  {
    try
    {
      filterConfig = config;
      initCtes();
      inicializaLog();
      initCondiciones();
    }
    catch (Exception e)
    {
          if (log!=null)
            log.getCat(0,"ECXEPTION en N38FiltroXSS.init () -> "+e.toString());
          System.out.println("ECXEPTION en N38FiltroXSS.init () -> "+e.toString());
          e.printStackTrace();
    }
  }
  
  /**
   * Each configuration reload in this class goes through this constructor using the fixed
   * n38PathN38a path.
   */
  private void initCtes() throws N38Excepcion
  {

    constantes=new N38ConstantesLogin(N38ConstantesLogin.n38PathN38a);
  }


  public void destroy()
  {
    filterConfig = null;
    if (log!=null)
      log.getCat(1,"N38FiltroXSS.destroy ()");
  }


  /**
   * Order matters: logging must be ready before initCondiciones, which logs, and conditions must
   * be loaded before the exception check reads the static list.
   */
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException, ServletException
  {
    
    // Set just before handing off to the chain, so an exception after that point is known to come
    // from downstream and is rethrown instead of passing the request a second time.
    boolean encadenada = false;
    try
    {
      inicializaLog();
      initCondiciones();
      if (N38ConstantesLogin.n38FiltradoXSS == false)
      {
       log.getCat(1,"N38FiltroXSS NO Filtra");
        encadenada = true;
        chain.doFilter(request, response);
        return;
      }
      else if (excepcionEncontrada(request))
      {
        log.getCat(1,"N38FiltroXSS NO Filtra por cumplirse excepcion");
        encadenada = true;
        chain.doFilter(request, response);
        return;
      }
      log.getCat(1,"N38FiltroXSS Filtra");
      RequestWrapper wrapper = new RequestWrapper((HttpServletRequest) request);
      encadenada = true;
      chain.doFilter(wrapper, response);
    }
    catch (Exception e)
    {
      // El error de la cadena sigue su curso: no se vuelve a pasar la petici&oacute;n
      if (encadenada)
      {
        // chain.doFilter declares only IOException and ServletException, so any other exception
        // reaching here after chaining is unchecked and the cast holds.
        if (e instanceof IOException) throw (IOException) e;
        if (e instanceof ServletException) throw (ServletException) e;
        throw (RuntimeException) e;
      }
      // Reached only when the failure happened before the chain was called.
      System.out.println("EXCEPCION N38FiltroXSS.doFilter () - intenta dejar pasar");
      e.printStackTrace();
      // Deja pasar la petici&oacute;n filtrada si el filtrado est&aacute; activo
      chain.doFilter(N38ConstantesLogin.n38FiltradoXSS ? new RequestWrapper((HttpServletRequest) request) : request,response);
      return;
    }
  }
  
  /**
   * Creates the log once, reloading constants first if the log file settings are not yet set. It
   * then tags the thread's log4j diagnostic context with the existing stack or a random id. With
   * logging off, it installs a log whose getCat discards everything, so later calls need no null
   * checks.
   */
  private void inicializaLog() throws N38Excepcion, Exception
  {
    if (N38ConstantesLogin.log)
    {
      if (log==null)
      {
        if (null==N38Constantes.n38FicheroLog || null==N38Constantes.n38Log)
        {
          initCtes();
        }
        if (null!=N38Constantes.n38FicheroLog && null!=N38Constantes.n38Log)
        {
          logManager = N38LogManager.getInstancia();
          log = N38LogManager.creaLog(this.getClass().getName(),N38Constantes.n38FicheroLog);
          log.getCat(1,"N38FiltroXSS.inicializaLog ()");
          System.out.println("N38FiltroXSS.inicializaLog ()");
        }
      }
      // Recogemos la pila NDC de la petici&oacute;n si existe
      Stack s = NDC.cloneStack();
      if (s != null) {
        NDC.inherit(s);
      } else {
        // Si no existe, se inicializa con un n&uacute;mero aleatorio
        NDC.push(Long.toString(new Random(System.currentTimeMillis()).nextLong()));
      }
      log.getCat(1,"N38FiltroXSS.inicializaLog ()");
    }
    else if (log==null)
    {
      // Sin trazas: un log que no escribe
      log = new N38InterfaceLog() { public void getCat(int nivel, String texto) { } };
    }
  }
  
  /**
   * With a refresh value of 1, constants are reloaded on every call, and refresca is cleared to
   * avoid a second reload. Otherwise the value is an interval in milliseconds: with 60000 and a
   * last refresh at t=1000, calls up to t=61000 return early. After a refresh, patterns are
   * reloaded only when filtering is on and the first configured entry is not "1".
   */
  private void initCondiciones() throws Exception
  {
    boolean refresca=true;
    try{
      log.getCat(1,"N38FiltroXSS.initCondiciones () - refresco -> "+N38ConstantesLogin.n38RefrescoXSS);
      if (N38ConstantesLogin.n38RefrescoXSS==1)
      {
        initCtes();
        refresca=false;
      }
      if (refrescado!=0 && refrescado+N38ConstantesLogin.n38RefrescoXSS>=System.currentTimeMillis())
        return;
      
      log.getCat(1,"N38FiltroXSS.initCondiciones () - refresco -> "+N38ConstantesLogin.n38RefrescoXSS);
      refrescado=System.currentTimeMillis();
      
      if (refresca) initCtes();
      log.getCat(1,"N38FiltroXSS.initCondiciones () - tras initCtes");
      // A null exception array or a first entry of "1" means there are no exception patterns; this
      // branch leaves the static list as it was.
      if (N38ConstantesLogin.n38FiltradoXSS == false)
        return;
      else if (null==N38ConstantesLogin.n38ExcepcionesFiltradoXSS || N38ConstantesLogin.n38ExcepcionesFiltradoXSS[0].equals("1"))
      {
        log.getCat(1,"N38FiltroXSS.initCondiciones () - no hay excepciones");
        return;
      }
      else
      {
        log.getCat(1,"N38FiltroXSS.initCondiciones () - va a cargar excepciones");
        cargaPatronesExcepcionesFiltrado();
      }
      
    } catch (Exception e) {
      System.out.println("EXCEPCION N38FiltroXSS.initCondiciones ()");
      log.getCat(1,"EXCEPCION N38FiltroXSS.initCondiciones ()");
      e.printStackTrace();
      throw e;
    }
  }
  
  /**
   * Arrays.asList gives a fixed-size list view over the configured array rather than a separate
   * list.
   */
  private void cargaPatronesExcepcionesFiltrado() {
    log.getCat(0, "N38FiltroXSS.cargaPatronesExcepcionesFiltrado ()");
    listaExcepcionesFiltrado = Arrays.asList(N38ConstantesLogin.n38ExcepcionesFiltradoXSS);
  }


  /**
   * Matching is a plain substring search, not a regular expression.
   */
  private boolean excepcionEncontrada(ServletRequest request)
  {
    HttpServletRequest req = null;
    String original = null;
    String url = null;

    // Sin patrones de excepci&oacute;n cargados siempre se filtra
    if (listaExcepcionesFiltrado == null)
    {
      return false;
    }
    Iterator lit = listaExcepcionesFiltrado.listIterator();
    url = Request2.getRequestURL((HttpServletRequest) request);
    log.getCat(0,"N38FiltroXSS url filtrada -> "+url);
    log.getCat(0,"N38FiltroXSS qs de url filtrada -> "+((HttpServletRequest)request).getQueryString());
    // Si la url contiene alguno de los patrones de excepci&oacute;n no se filtra
    while (lit.hasNext())
    {
      original=(String)lit.next();
        
      if (url.indexOf(original) > 0) 
      {
        log.getCat(1,"N38FiltroXSS NO Filtra por cumplirse patron");
        return true;
      }
    }
    return false;
  }


  /**
   * Each overridden getter returns the cleaned value and logs both values when cleaning changed
   * more than letter case; other request accessors fall through to the wrapped request unchanged.
   */
  private final class RequestWrapper extends HttpServletRequestWrapper
  {
    HttpServletRequest request = null;


    public RequestWrapper(HttpServletRequest servletRequest)
    {
      super(servletRequest);
      request = servletRequest;
    }


    public String[] getParameterValues(String parameter)
    {
      int i = 0;
      String original = null;
      String[] values = super.getParameterValues(parameter);
      if (values == null)
      {
        return null;
      }
      int count = values.length;
      String[] encodedValues = new String[count];
      for (i = 0; i < count; i++)
      {
        original=values[i];
        encodedValues[i] = cleanXSS(values[i]);
        // Compared ignoring case, so only changes beyond letter case are logged; the cleaned value
        // is returned either way.
        if (!encodedValues[i].equalsIgnoreCase(values[i])) {
          log.getCat(0, "### N38FiltroXSS.getParameterValues parametero -> " + parameter + " - valor original   -> " + values[i]);
          log.getCat(0, "### N38FiltroXSS.getParameterValues parametero -> " + parameter + " - valor resultante -> " + encodedValues[i]);
        }
      }
      return encodedValues;
    }

    public String getParameter(String parameter)
    {
      String original = null;
      String value = super.getParameter(parameter);
      if (value == null)
      {
        return null;
      }
      String temp=cleanXSS(value);
      if (!temp.equalsIgnoreCase(value))
          log.getCat(0,"### N38FiltroXSS.getParameter -> parameter ["+parameter+"] -> "+value+" => resultado -> "+temp);
      return temp;
    }

    public StringBuffer getRequestURL()
    {
      String original = null;
      String url = null;
      
      
      // Rebuilt through Request2 from the wrapped request instead of super.getRequestURL, then
      // cleaned and returned as a new buffer.
      url = Request2.getRequestURL(request);
      
      if (url == null)
      {
        return null;
      }
      String temp=cleanXSS(url);
      if (!temp.equalsIgnoreCase(url))
          log.getCat(0,"### N38FiltroXSS.getRequestURL -> "+url+" => resultado -> "+temp);
      StringBuffer URL=new StringBuffer(temp);
      return URL;
    }

    public String getRequestURI()
    {
      String original = null;
      String url = null;
      
      url = super.getRequestURI();
      if (url == null)
      {
        return null;
      }
      String temp=cleanXSS(url);
      if (!temp.equalsIgnoreCase(url))
          log.getCat(0,"### N38FiltroXSS.getRequestURI -> "+url+" => resultado -> "+temp);
      return temp;
    }

    public String getQueryString()
    {
      String original = null;
      String qs = null;      
      qs = super.getQueryString();
      if (qs == null)
      {
         return null;
      }
      String temp=cleanXSS(qs);
      if (!temp.equalsIgnoreCase(qs))
          log.getCat(0,"### N38FiltroXSS.getQueryString -> "+qs+" => resultado -> "+temp);
      return temp;
    }

    public String getHeader(String parameter)
    {
      String original = null;
      String value = super.getHeader(parameter);
      if (value == null)
      {
        return null;
      }
      String temp=cleanXSS(value);
      if (!temp.equalsIgnoreCase(value))
          log.getCat(0,"### N38FiltroXSS.getHeader -> cabecera ["+parameter+"] -> "+value+" => resultado -> "+temp);
      return temp;      
    }


    /**
     * The steps must run in this order because the last regex matches the escaped forms produced
     * by the first line. For example, "<script>x</script>" becomes "& lt;script& gt;x& lt;/script&
     * gt;", and the final step then strips both tags, leaving "x".
     */
    private String cleanXSS(String value)
    {
      value = value.replaceAll("<", "& lt;").replaceAll(">", "& gt;");
      value = value.replaceAll("\\(", "& #40;").replaceAll("\\)", "& #41;");
      value = value.replaceAll("'", "& #39;");
      value = value.replaceAll("eval\\((.*)\\)", "");
      // Single quotes were already replaced above, so only a double-quoted span such as
      // "javascript:x" matches here; it collapses to an empty pair of quotes.
      value = value.replaceAll("[\\\"\\'][\\s]*javascript:(.*)[\\\"\\']", "\"\"");
      // Case-insensitive, so "JavaScript" anywhere in the value is also removed.
      value = value.replaceAll("(?i)(& lt;script& gt;|& lt;/script& gt;|javascript)", "");

      return value;
    }
  }
  /**
   * Finds "script" case-insensitively in a sample string and prints the matched text in its
   * original case: here index 5, printing "SCRIPT".
   */
  public static void main(String args[]) throws FileNotFoundException,IOException
  {
    String original="1'\"><SCRIPT>alert(\"XSS!!!\")</SCRIPT>";
    String valor=null;
    String patron="script";
    int posic=original.toLowerCase().indexOf(patron);
    if (posic>0)
      valor=original.substring(posic,posic+patron.length());
    System.out.println("original -> "+original);
    System.out.println("resultado -> "+valor);
  }

}
