/*
 * Helpers shared by the tests. They load the example configuration into the static fields of
 * N38ConstantesLogin, write temporary configuration files, and build Mockito mocks of HttpSession
 * and HttpServletRequest. In these mocks, attributes are backed by real maps, so values the code
 * under test sets can be read back. The configuration fields are static and shared, so tests call
 * cargarEjemplo first to reset them.
 */
package n38a.exe;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import n38i.exe.N38Excepcion;

/**
 * Configuraciones, peticiones y sesiones de las pruebas
 */
public class Peticiones
{

	/** Configuración de ejemplo que se distribuye con el código */
	public static final String EJEMPLO = "src/main/resources/n38a.xml";

	public static void cargarEjemplo() throws N38Excepcion
	{
		// n38PathN38a also points at the example, so code that reloads from that path, such as
		// obtenerN38HashMapDominio, reads the same file.
		N38ConstantesLogin.n38PathN38a = EJEMPLO;
		new N38ConstantesLogin(EJEMPLO);
	}

	/** Fichero de configuración temporal con los pares nombre, valor */
	public static String configuracion(String... parametros) throws IOException
	{
		StringBuilder xml = new StringBuilder("<parametros>");
		// The arguments are taken as name, value pairs and written unescaped, so they must already
		// be valid XML text. An odd count throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < parametros.length; i += 2)
		{
			xml.append("<parametro nombre=\"").append(parametros[i]).append("\">").append(parametros[i + 1]).append("</parametro>");
		}
		File fichero = File.createTempFile("n38a", ".xml");
		fichero.deleteOnExit();
		// UTF-8 matches the XML default for a document without an encoding declaration.
		Files.write(fichero.toPath(), xml.append("</parametros>").toString().getBytes(StandardCharsets.UTF_8));
		return fichero.getPath();
	}

	public static HttpSession sesion()
	{
		HttpSession sesion = mock(HttpSession.class);
		Map<String, Object> atributos = new HashMap<>();
		// setAttribute stores into the map and getAttribute reads from it, so one session shared
		// by two requests keeps state between them. Other session methods keep Mockito's
		// do-nothing defaults.
		doAnswer(i -> atributos.put(i.getArgument(0), i.getArgument(1))).when(sesion).setAttribute(anyString(), any());
		when(sesion.getAttribute(anyString())).thenAnswer(i -> atributos.get(i.getArgument(0)));
		return sesion;
	}

	/** Petición a url, con su queryString, su sesión y los pares nombre, valor de sus parámetros */
	public static HttpServletRequest peticion(String url, String queryString, HttpSession sesion, String... parametros)
	{
		HttpServletRequest peticion = mock(HttpServletRequest.class);
		Map<String, Object> atributos = new HashMap<>();
		Map<String, String[]> valores = new HashMap<>();
		for(int i = 0; i < parametros.length; i += 2)
		{
			// Each parameter gets a one-element array, and getParameter returns that value, or
			// null for an unknown name.
			valores.put(parametros[i], new String[] {parametros[i + 1]});
		}
		when(peticion.getParameter(anyString())).thenAnswer(i -> valores.containsKey(i.getArgument(0)) ? valores.get(i.getArgument(0))[0] : null);
		// thenAnswer builds a new enumeration on each call, so the names can be walked more than
		// once. Header names are always empty, and getHeader returns null unless a test stubs it.
		when(peticion.getParameterNames()).thenAnswer(i -> Collections.enumeration(valores.keySet()));
		when(peticion.getHeaderNames()).thenAnswer(i -> Collections.emptyEnumeration());
		when(peticion.getRequestURL()).thenAnswer(i -> new StringBuffer(url));
		when(peticion.getRequestURI()).thenReturn(URI.create(url).getPath());
		when(peticion.getQueryString()).thenReturn(queryString);
		when(peticion.getSession()).thenReturn(sesion);
		// Both getSession forms return the given session, which may be null, whatever the create
		// flag.
		when(peticion.getSession(anyBoolean())).thenReturn(sesion);
		doAnswer(i -> atributos.put(i.getArgument(0), i.getArgument(1))).when(peticion).setAttribute(anyString(), any());
		when(peticion.getAttribute(anyString())).thenAnswer(i -> atributos.get(i.getArgument(0)));
		return peticion;
	}

}
