package n38a.exe;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import n38a.exe.fea.N38DatosPeticionJuegoBarcosFea;

import n38i.exe.N38Excepcion;
import n38i.exe.N38HashMap;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.constantesdist.N38NombresInformacionRedireccionesHashMap;
import n38i.exe.constantesdist.N38NombresParametrosDominioLDAP;
import n38i.exe.constantesdist.N38NombresParametrosSesionLDAP;

/**
 * Únicamente controla que venga con los datos de dominio.
 * Ninguna seguridad, ni propagamos cabeceras, ni nada
 *
 */
public class N38FiltroAppLogin implements Filter,
								N38NombresInformacionRedireccionesHashMap,
	                            N38NombresParametrosDominioLDAP,
	                            N38NombresParametrosSesionLDAP
{

	ServletContext sc;
	FilterConfig fc;

	/** Log que vuelca las trazas a un fichero */
	private N38LogManager logManager = null;
	private N38InterfaceLog log = null;


	/**
	 * Recibe las peticiones, guarda en request y sesión los parámetros de login
	 * y, si no ha pasado por el SGSD, no hay sesión válida ni idCertificado,
	 * redirige a la url compuesta con los datos del dominio.
	 * En otro caso deja seguir la petición.
	 *
	 * @param request ServletRequest request
	 * @param response ServletResponse response
	 * @param chain FilterChain chain
	 * @throws IOException, ServletException
	 */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
									throws IOException, ServletException
	{
	
		String urlJSP = null;
		HttpSession session = null;
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		instanciarLog();

		log.getCat(1, "N38FiltroAppLogin.doFilter ()");

		log.getCat(0, " ");
		log.getCat(0, "En FILTRO ");
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getRequestURL ()"+"\t-> "+httpRequest.getRequestURL());
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getRequestURI () "+"\t-> "+httpRequest.getRequestURI());
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getScheme () "+"\t\t-> "+httpRequest.getScheme());
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getProtocol () "+"\t-> "+httpRequest.getProtocol());
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> isSecure () "+"\t\t-> "+httpRequest.isSecure());
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getServerName () "+"\t-> "+httpRequest.getServerName());
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getRemoteHost () "+"\t-> "+httpRequest.getRemoteHost());
		log.getCat(0, " ");
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getServerPort () "+"\t-> "+httpRequest.getServerPort());
		log.getCat(0, " ");

		log.getCat(0, "En FILTRO -> getQueryString () "+"\t-> "+httpRequest.getQueryString());
		log.getCat(0, " ");


		log.getCat(0, "En FILTRO ->  HEADERS");


		Enumeration headerNames = httpRequest.getHeaderNames();

		while (headerNames.hasMoreElements()) 
		{
			String headerName = (String) headerNames.nextElement();
			String headerValue = httpRequest.getHeader(headerName);		

			log.getCat(0, " ");
			log.getCat(0, "En FILTRO -> CABECERA -> "+headerName+" -> VALOR -> "+headerValue);
			log.getCat(0, " ");
		}

		log.getCat(0, "En FILTRO --- Fin Listado Cabeceras ----");

		log.getCat(0, " ");
		log.getCat(0, " ");


		boolean haPasadoPorSGSD = false;

		N38TratarRequest tratarRequest = null;

		tratarRequest = new N38TratarRequest(httpRequest);
		

		/*
		 * Miro si me han pasado como parametro el SSOCookie
		 */

		haPasadoPorSGSD = tratarRequest.haPasadoPorSGSD();

		if(httpRequest.getParameter("tarjeta") != null )
		{
			N38DatosPeticionJuegoBarcosFea datosPeticionBarcos = null;
			datosPeticionBarcos = new N38DatosPeticionJuegoBarcosFea();
			datosPeticionBarcos.procesaRequest(httpRequest);
			datosPeticionBarcos = null;
		}

		tratarRequest.preprocesarParametros(httpRequest, false);


		session = httpRequest.getSession(true);


		String n38LoginMotaAux = null;


		/*
		 * En primer lugar, lo cojo del request.
		 * Si no está, lo recupero de la sesión
		 * Lo guardo en el request y en la sesión
		 */
		n38LoginMotaAux = httpRequest.getParameter("n38LoginMota");
		if(n38LoginMotaAux == null)
		{
			n38LoginMotaAux = (String)session.getAttribute("n38LoginMota");
			log.getCat(0, "n38LoginMota de session -> "+n38LoginMotaAux);
		}

		if(n38LoginMotaAux != null)
		{
			httpRequest.setAttribute("n38LoginMota", n38LoginMotaAux);
			session.setAttribute("n38LoginMota", n38LoginMotaAux);
			log.getCat(0, "n38LoginMota -> "+n38LoginMotaAux);
			String auxCertUsu = "false";
			if(n38LoginMotaAux.equals("ep"))
			{
				auxCertUsu = "true";
			}
			/* n38LoginUsu es "true" solo para la mota "ep" */
			httpRequest.setAttribute("n38LoginUsu", auxCertUsu);
			session.setAttribute("n38LoginUsu", auxCertUsu);
		}

		/*
		 * En primer lugar, lo cojo del request.
		 * Si no está, lo recupero de la sesión
		 * Lo guardo en el request y en la sesión
		 */
		String n38LoginUsuAux;
		n38LoginUsuAux = httpRequest.getParameter("n38LoginUsu");
		if(n38LoginUsuAux == null)
		{
			n38LoginUsuAux = (String)session.getAttribute("n38LoginUsu");
			log.getCat(0, "n38LoginUsu de session -> "+n38LoginUsuAux);
		}

		if(n38LoginUsuAux != null)
		{
			httpRequest.setAttribute("n38LoginUsu", n38LoginUsuAux);
			session.setAttribute("n38LoginUsu", n38LoginUsuAux);
			log.getCat(0, "n38LoginUsu-> "+n38LoginUsuAux);

			if(n38LoginUsuAux.equals("true"))
			{
				httpRequest.setAttribute("n38LoginMota","ep");
				session.setAttribute("n38LoginMota","ep");
			}
		}


		n38LoginUsuAux = null;


		/*
		 * En primer lugar, lo cojo del request.
		 * Si no está, lo recupero de la sesión
		 * Lo guardo en el request
		 */
		n38LoginUsuAux = httpRequest.getParameter("n38LoginItxura");
		if(n38LoginUsuAux == null)
		{
			n38LoginUsuAux = (String)session.getAttribute("n38LoginItxura");
			log.getCat(0, "n38LoginItxura de session -> "+n38LoginUsuAux);
		}

		if(n38LoginUsuAux != null)
		{
			httpRequest.setAttribute("n38LoginItxura", n38LoginUsuAux);
			log.getCat(0, "n38LoginItxura-> "+n38LoginUsuAux);
		}

		/*
		 * Se usa el queryStringReconstruido si está en el request;
		 * si no, el queryString original de la petición
		 */
		String queryString;
		String queryStringDecodificado;
		queryStringDecodificado = null;
		queryString = (String)httpRequest.getAttribute("queryStringReconstruido");
		log.getCat(0, "request getAttribute queryStringReconstruido -> "+queryString);

		if(queryString == null)
		{
			queryString = httpRequest.getQueryString();
		}
		log.getCat(0, "QueryString a partir de request-> "+queryString);
		if(queryString != null)
		{
			/* Se decodifica dos veces; un '%' que queda suelto tras la primera se conserva */
			queryStringDecodificado = URLDecoder.decode(queryString,"ISO-8859-1");
			log.getCat(0, "queryStringReconstruido decodificado 1 -> "+queryStringDecodificado);
			queryStringDecodificado = URLDecoder.decode(queryStringDecodificado.replaceAll("%(?![0-9A-Fa-f]{2})", "%25"),"ISO-8859-1");
			log.getCat(0, "queryStringReconstruido decodificado 2 -> "+queryStringDecodificado);

			/* Mota ep, salvo que el queryString indique zi o ij */
			if(queryStringDecodificado.toLowerCase().indexOf("n38loginusu=true") != -1 || queryStringDecodificado.toLowerCase().indexOf("n38loginmota=ep") != -1)
			{
				httpRequest.setAttribute("n38LoginUsu", "true");
				httpRequest.setAttribute("n38LoginMota", "ep");
				session.setAttribute("n38LoginUsu", "true");
				session.setAttribute("n38LoginMota", "ep");
			}
			else
			{
				session.setAttribute("n38LoginUsu", "false");
			}

			if(queryStringDecodificado.toLowerCase().indexOf("n38loginmota=zi") != -1)
			{
				httpRequest.setAttribute("n38LoginMota", "zi");
				session.setAttribute("n38LoginMota", "zi");
			}

			if(queryStringDecodificado.toLowerCase().indexOf("n38loginmota=ij") != -1)
			{
				httpRequest.setAttribute("n38LoginMota", "ij");
				session.setAttribute("n38LoginMota", "ij");
			}



			if(httpRequest.getAttribute("n38LoginItxura") == null)
			{
				n38LoginUsuAux = this.extraeLoginItxura(queryStringDecodificado);
				if(n38LoginUsuAux != null)
				{
					httpRequest.setAttribute("n38LoginItxura", n38LoginUsuAux);
					session.setAttribute("n38LoginItxura", n38LoginUsuAux);
				}
			}
		}

		/*
		 * Si no existe dominio, le mando a construirlo:
		 *		- Siempre y cuando no haya pasado por idCertificado ni por el SGSD
		 *		- Y que no tenga sesion
		 */

		n38LoginUsuAux = null;


		N38HashMap hashMap = null;
		 

		
		if(haPasadoPorSGSD || tratarRequest.existeSesionValida() || httpRequest.getParameter("idCertificado") != null)
		{
			/*
			 * Atiendo directamente la peticion
			 */
			log.getCat(0, "Ya ha pasado por el SGSD o ya tenia sesion ......................");
			log.getCat(0, "haPasadoPorSGSD -> "+haPasadoPorSGSD);

			log.getCat(0, "Cert -> "+httpRequest.getParameter("idCertificado"));

			chain.doFilter(httpRequest, httpResponse);

		}
		else
		{
			try
			{
				log.getCat(0, "Ni ha pasado por el SGSD, ni tenia sesion");

				hashMap = tratarRequest.obtenerN38HashMapDominio();

				

				log.getCat(0, "ha obtenido y procesado inf. dominio");

				urlJSP = tratarRequest.componerURL(httpRequest,  hashMap);
			
				log.getCat(0, "url compuesta -> "+urlJSP);

				httpResponse.sendRedirect(urlJSP);
				return;
			}
			catch(N38Excepcion excepc)
			{
				System.out.println("N38FiltroAppLogin.doFilter () - N38Excepcion en obtener y procesar datos del dominio. Error -> "+excepc.getCodigo());
				log.getCat(3, "N38FiltroAppLogin.doFilter () - N38Excepcion en obtener y procesar datos del dominio. Error -> "+excepc.getCodigo());
				System.out.println("N38FiltroAppLogin.doFilter () - deja seguir con el flujo. chain.doFilter ()");
				log.getCat(3, "N38FiltroAppLogin.doFilter () - deja seguir con el flujo. chain.doFilter ()");
				chain.doFilter(httpRequest, httpResponse);
			}
			catch(Exception excepcS)
			{
				System.out.println("N38FiltroAppLogin.doFilter () - Exception en obtener y procesar datos del dominio. Error -> "+excepcS.getMessage());
				log.getCat(3, "N38FiltroAppLogin.doFilter () - Exception en obtener y procesar datos del dominio. Error -> "+excepcS.getMessage());
				System.out.println("N38FiltroAppLogin.doFilter () - deja seguir con el flujo. chain.doFilter ()");
				log.getCat(3, "N38FiltroAppLogin.doFilter () - deja seguir con el flujo. chain.doFilter ()");
				chain.doFilter(httpRequest, httpResponse);
			}

		}
    }

    /**
    * Metodo Init del FILTRO
    *
    * @param fc configuración del filtro, de la que se obtiene el ServletContext
    */
	public void init(FilterConfig fc)
	{

		this.fc = fc;
		this.sc = this.fc.getServletContext();


		instanciarLog();

		log.getCat(1, "N38FiltroAppLogin.init ()");

		/* Se cargan los parámetros */
        N38PreProcesadorParametrosLogin.cargarParametros();


	}

	public void destroy()
	{
		this.fc = null;
		this.sc = null;

		log.getCat(1, "N38FiltroAppLogin.destroy ()");


	}

	/**
	 *
	 *Instancia los objetos de log
	 *
	 */
	private void instanciarLog()
	{	
		if(this.logManager == null || this.log == null)
		{
			logManager = N38LogManager.getInstancia();
			log = N38LogManager.creaLog(this.getClass().getName(), N38ConstantesLogin.n38FicheroLog);
		}
	}

	private String extraeLoginItxura(String queryString)
	{
		String salida = null;
		String claveIni = "n38LoginItxura=";
		char claveFin = '&';
		int comienzoClave = 0;
		int finClave = 0;
		 
		comienzoClave = queryString.indexOf(claveIni);
		if(comienzoClave > -1)
		{
			queryString = queryString.substring(comienzoClave + claveIni.length());
			finClave = queryString.indexOf(claveFin);
			/* Si es el último parámetro no hay '&' detrás */
			salida = finClave > -1 ? queryString.substring(0, finClave) : queryString;
		}
		return salida;
	}

}
