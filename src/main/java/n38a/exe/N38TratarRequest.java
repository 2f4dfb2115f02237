package n38a.exe;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import n38i.exe.N38Excepcion;
import n38i.exe.N38HashMap;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.constantesdist.N38NombresInformacionRedireccionesHashMap;

/**
 * Trata la petición que recibe N38FiltroAppLogin: el SSOCookie que pone el SGSD,
 * la sesión, el queryString reconstruido y la url de redirección al SGSD del dominio
 */
public class N38TratarRequest implements N38NombresInformacionRedireccionesHashMap
{

	private HttpServletRequest request = null;

	/** Log que vuelca las trazas a un fichero */
	private N38LogManager logManager = null;
	private N38InterfaceLog log = null;

	public N38TratarRequest(HttpServletRequest request)
	{
		this.request = request;
		instanciarLog();
		log.getCat(1, "N38TratarRequest ()");
	}

	/**
	 * La petición que viene del SGSD trae el parámetro SSOCookie; su valor se guarda en sesión
	 */
	public boolean haPasadoPorSGSD()
	{
		String ssoCookie = request.getParameter("SSOCookie");
		log.getCat(0, "SSOCookie -> " + ssoCookie);
		if(ssoCookie == null)
		{
			return false;
		}
		request.getSession(true).setAttribute("SSOCookie", ssoCookie);
		return true;
	}

	/**
	 * Separa el N38API del queryString y deja el resultado en el atributo queryStringReconstruido
	 * @param tratarIJ si además se trata la petición de la tarjeta
	 */
	public void preprocesarParametros(HttpServletRequest request, boolean tratarIJ) throws UnsupportedEncodingException
	{
		N38PreProcesadorParametrosLogin preProcesador = new N38PreProcesadorParametrosLogin();
		if(request.getQueryString() != null)
		{
			N38PreProcesadorParametrosLogin.cargarParametros();
			HashMap salida = preProcesador.preprocesarQS(request.getQueryString());
			request.setAttribute("queryStringReconstruido", salida.get("QS"));
		}
		if(tratarIJ)
		{
			preProcesador.tratarIJ(request);
		}
	}

	/**
	 * La sesión ya tiene el SSOCookie de una petición anterior
	 */
	public boolean existeSesionValida()
	{
		HttpSession session = request.getSession(false);
		return session != null && session.getAttribute("SSOCookie") != null;
	}

	/**
	 * Datos del dominio de la configuración: la dirección de su SGSD
	 * @throws N38Excepcion si no se puede leer la configuración (E001) o no hay dirección (E002)
	 */
	public N38HashMap obtenerN38HashMapDominio() throws N38Excepcion
	{
		if(N38ConstantesLogin.n38UrlSGSD == null)
		{
			new N38ConstantesLogin(N38ConstantesLogin.n38PathN38a);
		}
		if(N38ConstantesLogin.n38UrlSGSD == null || N38ConstantesLogin.n38UrlSGSD.length() == 0)
		{
			throw new N38Excepcion("E002");
		}
		N38HashMap dominio = new N38HashMap();
		dominio.put(URL_SGSD, N38ConstantesLogin.n38UrlSGSD);
		log.getCat(0, "dominio -> " + dominio);
		return dominio;
	}

	/**
	 * Url del SGSD del dominio con la uri y el queryString de la petición, para que vuelva por él
	 */
	public String componerURL(HttpServletRequest request, N38HashMap dominio)
	{
		String queryString = (String) request.getAttribute("queryStringReconstruido");
		if(queryString == null)
		{
			queryString = request.getQueryString();
		}
		return dominio.get(URL_SGSD) + request.getRequestURI() + (queryString == null ? "" : "?" + queryString);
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

}
