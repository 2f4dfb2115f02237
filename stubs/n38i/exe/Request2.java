/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe;

import javax.servlet.http.HttpServletRequest;

/**
 * Utilidades de la petición
 */
public class Request2
{

	/**
	 * @return la URL de la petición, o null si no la tiene
	 */
	public static String getRequestURL(HttpServletRequest request)
	{
		StringBuffer url = request.getRequestURL();
		return url == null ? null : url.toString();
	}

}
