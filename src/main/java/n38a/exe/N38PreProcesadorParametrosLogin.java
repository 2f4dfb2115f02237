/*
 * Splits a query string into the parameters the login code recognises and the rest, which it folds
 * into a single N38API value. cargarParametros fills the shared static set of recognised names,
 * and it must run before preprocesarQS reads that set; the filter's init makes that call.
 * preprocesarQS then decodes the string, sorts each token against the set and returns a map
 * holding the pieces and a rebuilt query string. Each instance writes its traces through a log
 * that instanciarLog creates on first use.
 */
package n38a.exe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

/**
 *
 * Clase que procesa los parámetros propios del N38 para ajustarlos a las pautas del nuevo login
 */

public class N38PreProcesadorParametrosLogin
{

	/* Log que vuelca las trazas a un fichero  */
	private N38LogManager logManager = null;
	private N38InterfaceLog log = null;

	/**
	 *
	 * Contiene los nombres de los parámetros admisibles en el querystring
	 * Los que no sean estos, son considerados parte del N38API
	 */
  private static HashSet hashSetParametros = null;

   /**
     * Default constructor
     */
    protected N38PreProcesadorParametrosLogin ()
    {

	// The log must exist before the constructor writes its first trace.
	instanciarLog();

        log.getCat(1, "N38PreProcesadorParametrosLogin ()");

    }

/**
  * Carga los parámetros
  */
    protected static void cargarParametros()
    {
	// Once the set is built it is kept, and later calls do nothing.
	if(hashSetParametros != null)
	{
	    return;
	}
	String parametros[] = {"LogOff"
                    , "idCertificado"
                    , "n38Idioma"
                    , "N38API"
                    , "Anonimo"
                    , "N38Token"
                    , "n38LoginMota"
                    , "n38LoginUsu"
                    , "n38LoginItxura"
                    , "startIntegraTerceros"
                    , "integraTercero"
                    , ""
                    , ""};
        List li = null;
        li = Arrays.asList(parametros);
        // The HashSet copies the names from the list, and the two empty entries collapse into one.
        hashSetParametros = new HashSet(li);

    }

    /**
     *
     * Separa el N38API del resto de parámetros
     * @param QS QueryString original
     * @return HashMap parte N38API del querystring y resto sin N38API
     *
     *
     */
    protected HashMap preprocesarQS(String QS)
                        throws UnsupportedEncodingException
    {

        HashMap salida = null;
        StringTokenizer stToken = null;
        StringTokenizer stSubToken = null;
	String subToken = null;
	String token = null;
	String n38API = null;
	String n38APIcodificado = null;
	String restoParametros = null;
	boolean primerParametro = true;

	salida = new HashMap();



	log.getCat(0, "QueryString -> "+QS);
	// Decoding first lets encoded '&' or '?' separators split tokens below, and ISO-8859-1 matches
	// the encoding used when N38API is encoded again.
	QS = URLDecoder.decode(QS,"ISO-8859-1");
	log.getCat(0, "QueryString -> "+QS);




	// Both '?' and '&' separate tokens, so the query of a URL nested in N38API is also split
	// apart, and its parameters are joined back below.
	stToken = new StringTokenizer(QS, "?&", false);

	while(stToken.hasMoreTokens())
	{
	    token = stToken.nextToken();
	    log.getCat(0, "Token -> "+token);
	    stSubToken = new StringTokenizer(token, "=", false);
	    // Only the text before the first '=' is matched against the set of recognised names.
	    subToken = stSubToken.nextToken();

	    log.getCat(0, "SubToken -> "+subToken);

	    if(hashSetParametros.contains(subToken))
	    {
		// The N38API value is the text after its '=', up to any further '='. For 'a=1&N38API=x',
		// the unrecognised 'a=1' is collected first as '?a=1', so the value becomes 'x?a=1'.
		if(subToken.equals("N38API"))
		{
		    /* Los parámetros del N38API que venían antes van detrás de su valor */
		    n38API = (stSubToken.hasMoreTokens() ? stSubToken.nextToken() : "") + (n38API == null ? "" : n38API);

		}
		else

		{
		    if(restoParametros == null)
		    {
			restoParametros = token;
		    }
		    else
		    {

			restoParametros = restoParametros+"&"+token;
		    }
		}
	    }
	    else
	    {
		// The first unrecognised token gets a '?' prefix and each later one gets '&', which
		// rebuilds the nested URL's own query.
		if(primerParametro)
		{
		    n38API = (n38API == null ? "" : n38API) + "?";
		    primerParametro = false;
		}
		else
		{
		    n38API = n38API + "&";
		}


		n38API = n38API+token;
	    }
	}

	if(n38API != null)
	{
	    log.getCat(0, "Parametros de n38api -> "+n38API);
	    salida.put("N38API", n38API);
	    n38APIcodificado = null;

	    log.getCat(0, "n38api antes de codificar -> "+n38API);

	    // Encoding stops the nested '?', '&' and '=' from being read as separators of the outer
	    // query.
	    n38APIcodificado = URLEncoder.encode(n38API, "ISO-8859-1");

	    log.getCat(0, "n38apiCodificado jojojo 2 -> "+n38APIcodificado);



	    n38API = "N38API"+"="+n38APIcodificado;
	    log.getCat(0, "n38api -> "+n38API);
	    salida.put("N38APIcodificado", n38APIcodificado);
	}

	salida.put("restoParametros", restoParametros);
	QS = (restoParametros==null?"":restoParametros)+
		    ( n38API==null?"":((restoParametros==null?"":"&")+n38API));

	log.getCat(0, "QS -> "+QS);
	salida.put("QS", QS);

	log.getCat(0, "Resultado -> "+salida.toString());

	log.getCat(0, " ");


	return salida;


    }

    /**
     *
     *Instancia los objetos de log
     */
    private void instanciarLog()
    {
	if(this.logManager == null || this.log == null)
	{
	    logManager = N38LogManager.getInstancia();
	    log = N38LogManager.creaLog(this.getClass().getName(), N38ConstantesLogin.n38FicheroLog);
	}

    }

    public static void main(String[] args)
    {
	N38PreProcesadorParametrosLogin ppp = null;
	String QS = "n38Idioma=100&N38API=http://servidor.example/n38a/N38servletSeguridad?IDIOMA=1&OBJSEGURIDAD=31000&N38Token=CO00477L";

	ppp = new N38PreProcesadorParametrosLogin();

	try
	{
	    // The set must be loaded first, because preprocesarQS reads it without checking.
	    cargarParametros();
	    ppp.preprocesarQS(QS);
	}
	catch(UnsupportedEncodingException uee)
	{
	    uee.printStackTrace();
	}


    }

    /**
     * Prints every request parameter name with all of its values to standard output, taking the
     * names from the parameter map.
     */
    public void tratarIJ(HttpServletRequest request)
    {
	Iterator iterator = null;
	Map mapa = null;  //Mapa de parámetros y sus valores
	java.util.Enumeration enumParametros = null;  //Nombres de los parámetros

	mapa = request.getParameterMap();

	iterator = mapa.keySet().iterator();

	String nombreParametro = null;

	enumParametros = request.getParameterNames();

	while(iterator.hasNext())
	{
	    nombreParametro = (String)iterator.next();
	    System.out.println("parametro -> "+nombreParametro);
	    System.out.println("parametro -> "+nombreParametro+" - valor -> "+Arrays.toString(request.getParameterValues(nombreParametro)));
	}

    }

}
