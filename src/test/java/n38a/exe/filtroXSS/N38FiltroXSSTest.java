/*
 * Runs N38FiltroXSS with a configuration file written for each test and a request carrying a
 * script in a parameter, the Referer header and the query string. It then captures the request
 * that reaches the chain. Disabled filtering, or a url that matches an exception pattern, is
 * expected to pass the original object through. Otherwise, the returned request is expected to
 * give cleaned values. n38RefrescoXSS of 1 makes the configuration be reread on each request,
 * which is what lets each test's file take effect.
 */
package n38a.exe.filtroXSS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38a.exe.N38ConstantesLogin;
import n38a.exe.Peticiones;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class N38FiltroXSSTest
{

	private static final String SCRIPT = "<script>alert(1)</script>";

	private HttpServletRequest peticion;

	@Before
	public void iniciar() throws Exception
	{
		Peticiones.cargarEjemplo();
	}

	/** Pasa por el filtro, con la configuración de los pares nombre, valor, una petición con SCRIPT */
	private HttpServletRequest filtrar(String url, String... configuracion) throws Exception
	{
		// The test relies on the filter rereading its configuration from n38PathN38a, so the file
		// for this call replaces the example only through that path.
		N38ConstantesLogin.n38PathN38a = Peticiones.configuracion(configuracion);
		peticion = Peticiones.peticion(url, "q=" + SCRIPT, Peticiones.sesion(), "q", SCRIPT);
		// Referer is stubbed so that header cleaning can be checked; other headers return null.
		when(peticion.getHeader("Referer")).thenReturn(SCRIPT);
		FilterChain cadena = mock(FilterChain.class);
		N38FiltroXSS filtro = new N38FiltroXSS();
		filtro.init(mock(FilterConfig.class));
		filtro.doFilter(peticion, mock(HttpServletResponse.class), cadena);
		ArgumentCaptor<ServletRequest> filtrada = ArgumentCaptor.forClass(ServletRequest.class);
		// The captor gets the request actually passed on, and verify also requires that the chain
		// ran exactly once.
		verify(cadena).doFilter(filtrada.capture(), any());
		return (HttpServletRequest) filtrada.getValue();
	}

	@Test
	public void desactivadoNoTocaLaPeticion() throws Exception
	{
		HttpServletRequest filtrada = filtrar("http://localhost:8080/N38PresentacionEuskadi.jsp", "n38FiltradoXSS", "false", "n38RefrescoXSS", "1");

		// Same object, so no wrapper was applied.
		assertSame(peticion, filtrada);
	}

	@Test
	public void activadoLimpiaParametrosCabecerasYQueryString() throws Exception
	{
		HttpServletRequest filtrada = filtrar("http://localhost:8080/N38PresentacionEuskadi.jsp",
				"n38FiltradoXSS", "true", "n38RefrescoXSS", "1", "n38ExcepcionesFiltradoXSS", "1");

		// Tags are removed and parentheses become & #40; and & #41; in the parameter, the header
		// and the query string alike.
		assertEquals("alert& #40;1& #41;", filtrada.getParameter("q"));
		assertEquals("alert& #40;1& #41;", filtrada.getHeader("Referer"));
		assertEquals("q=alert& #40;1& #41;", filtrada.getQueryString());
	}

	@Test
	public void urlConUnPatronDeExcepcionNoSeFiltra() throws Exception
	{
		HttpServletRequest filtrada = filtrar("http://localhost:8080/publico/N38PresentacionEuskadi.jsp",
				"n38FiltradoXSS", "true", "n38RefrescoXSS", "1", "n38ExcepcionesFiltradoXSS", "/publico/");

		assertSame(peticion, filtrada);
	}

	@Test
	public void sinPoderReleerLaConfiguracionOSinTrazasSigueFiltrando() throws Exception
	{
		// La configuración de ejemplo se relee en cada petición y el fichero pasa a tener un valor que no es un número
		N38ConstantesLogin.n38RefrescoXSS = 1;
		// "60 s" makes Long.parseLong throw inside the constructor after the earlier fields are
		// assigned. n38FiltradoXSS is absent from this file, so it keeps the example's value, and
		// filtering is expected to go on despite the E001.
		assertEquals("alert& #40;1& #41;", filtrar("http://localhost:8080/N38PresentacionEuskadi.jsp", "n38RefrescoXSS", "60 s").getParameter("q"));

		// Sin trazas
		assertEquals("alert& #40;1& #41;", filtrar("http://localhost:8080/N38PresentacionEuskadi.jsp",
				"log", "false", "n38FiltradoXSS", "true", "n38RefrescoXSS", "1").getParameter("q"));
	}

	@Test
	public void elErrorDeLaCadenaSigueSinVolverAPasarLaPeticion() throws Exception
	{
		FilterChain cadena = mock(FilterChain.class);
		// The chain fails for any request, and the exception is expected to leave the filter after
		// a single chain call.
		doThrow(new ServletException("servlet")).when(cadena).doFilter(any(), any());
		N38FiltroXSS filtro = new N38FiltroXSS();
		filtro.init(mock(FilterConfig.class));

		assertThrows(ServletException.class, () -> filtro.doFilter(
				Peticiones.peticion("http://localhost:8080/N38PresentacionEuskadi.jsp", null, Peticiones.sesion()), mock(HttpServletResponse.class), cadena));
		verify(cadena).doFilter(any(), any());
	}

}
