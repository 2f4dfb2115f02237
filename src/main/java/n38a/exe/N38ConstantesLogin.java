package n38a.exe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Configuración del login: lee los <parametro nombre="NOMBRE">valor</parametro>
 * del fichero XML en los campos estáticos. Un parámetro que no está en el fichero
 * deja el campo como estaba.
 */
public class N38ConstantesLogin extends N38Constantes
{

	/** Ruta del fichero de configuración, de la propiedad del sistema n38PathN38a */
	public static String n38PathN38a = System.getProperty("n38PathN38a");

	/** Si hay log de trazas */
	public static boolean log = true;

	/** Milisegundos entre refrescos de las urls de integración de portales */
	public static long n38RefrescoURLsIntegracion = 3600000L;

	/** Si se pueden repetir las coordenadas de la tarjeta */
	public static boolean n38RepetirCoordenadas = false;

	/** Nombre que precede a los datos de la petición para FEA */
	public static String n38VerificaJuegoBarcosFEA = "";

	/** Si se filtra XSS */
	public static boolean n38FiltradoXSS = false;

	/** Milisegundos entre relecturas de la configuración en el filtro XSS; 1 relee en cada petición */
	public static long n38RefrescoXSS = 60000L;

	/** Patrones de url que no se filtran; "1" en la primera posición es ninguno */
	public static String[] n38ExcepcionesFiltradoXSS = {"1"};

	/** Dirección del SGSD del dominio */
	public static String n38UrlSGSD = null;

	/** Si las urls de integración de portales son absolutas */
	public static boolean urlsAbsolutas = false;

	/**
	 * Carga la configuración del fichero
	 * @param path ruta del fichero XML
	 * @throws N38Excepcion E001 si no se puede leer
	 */
	public N38ConstantesLogin(String path) throws N38Excepcion
	{
		Map parametros = new HashMap();
		try
		{
			NodeList nList = DocumentBuilderFactory.newInstance().newDocumentBuilder()
										.parse(new File(path)).getElementsByTagName("parametro");
			for(int i = 0; i < nList.getLength(); i++)
			{
				Element parametro = (Element) nList.item(i);
				parametros.put(parametro.getAttribute("nombre"), parametro.getTextContent().trim());
			}

			n38FicheroLog = valor(parametros, "n38FicheroLog", n38FicheroLog);
			n38Log = valor(parametros, "n38Log", n38Log);
			log = Boolean.parseBoolean(valor(parametros, "log", String.valueOf(log)));
			n38RefrescoURLsIntegracion = Long.parseLong(valor(parametros, "n38RefrescoURLsIntegracion", String.valueOf(n38RefrescoURLsIntegracion)));
			n38RepetirCoordenadas = Boolean.parseBoolean(valor(parametros, "n38RepetirCoordenadas", String.valueOf(n38RepetirCoordenadas)));
			n38VerificaJuegoBarcosFEA = valor(parametros, "n38VerificaJuegoBarcosFEA", n38VerificaJuegoBarcosFEA);
			n38FiltradoXSS = Boolean.parseBoolean(valor(parametros, "n38FiltradoXSS", String.valueOf(n38FiltradoXSS)));
			n38RefrescoXSS = Long.parseLong(valor(parametros, "n38RefrescoXSS", String.valueOf(n38RefrescoXSS)));
			if(parametros.containsKey("n38ExcepcionesFiltradoXSS"))
			{
				n38ExcepcionesFiltradoXSS = ((String) parametros.get("n38ExcepcionesFiltradoXSS")).split("\\s*,\\s*");
			}
			n38UrlSGSD = valor(parametros, "n38UrlSGSD", n38UrlSGSD);
			urlsAbsolutas = Boolean.parseBoolean(valor(parametros, "urlsAbsolutas", String.valueOf(urlsAbsolutas)));
		}
		catch(Exception e)
		{
			System.out.println("N38ConstantesLogin () - no se puede leer la configuración " + path + " -> " + e);
			throw new N38Excepcion("E001");
		}
	}

	private static String valor(Map parametros, String nombre, String defecto)
	{
		String valor = (String) parametros.get(nombre);
		return valor == null ? defecto : valor;
	}

}
