/*
 * Drives N38FiltroAppLogin with mocked requests to pin down when it forwards to the chain and when
 * it redirects to the SGSD. The tests expect a request to pass if it has an SSOCookie parameter,
 * an SSOCookie already in the session, an idCertificado parameter, or no configured SGSD address.
 * They also check the attributes the filter derives from n38LoginMota and n38LoginItxura. Each
 * test starts from the example configuration loaded in iniciar.
 */
package n38a.exe;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

public class N38FiltroAppLoginTest
{

	private static final String PAGINA = "http://localhost:8080/N38PresentacionEuskadi.jsp";

	private N38FiltroAppLogin filtro = new N38FiltroAppLogin();
	private HttpServletResponse respuesta = mock(HttpServletResponse.class);
	private FilterChain cadena = mock(FilterChain.class);

	@Before
	public void iniciar() throws Exception
	{
		// Reloading resets static fields that another test may have changed, such as n38UrlSGSD
		// and n38PathN38a.
		Peticiones.cargarEjemplo();
		filtro.init(mock(FilterConfig.class));
	}

	@Test
	public void sinSSOCookieSesionNiCertificadoRedirigeAlSGSD() throws Exception
	{
		filtro.doFilter(Peticiones.peticion(PAGINA, "N38API=http://app/p?x=1&n38LoginMota=ij", Peticiones.sesion()), respuesta, cadena);

		verify(respuesta).sendRedirect("http://localhost:8081/sgsd/N38PresentacionEuskadi.jsp?n38LoginMota=ij&N38API=http%3A%2F%2Fapp%2Fp%3Fx%3D1");
		verifyNoInteractions(cadena);
	}

	@Test
	public void conSSOCookieSigueYTambienLaSiguientePeticionDeEsaSesion() throws Exception
	{
		HttpSession sesion = Peticiones.sesion();
		filtro.doFilter(Peticiones.peticion(PAGINA, "SSOCookie=x", sesion, "SSOCookie", "x"), respuesta, cadena);
		// This request has no SSOCookie parameter and passes only because the shared mock session
		// kept the attribute stored by the first request.
		filtro.doFilter(Peticiones.peticion(PAGINA, null, sesion), respuesta, cadena);

		verify(cadena, times(2)).doFilter(any(), any());
		verify(respuesta, never()).sendRedirect(anyString());
	}

	@Test
	public void conIdCertificadoSigue() throws Exception
	{
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, "idCertificado=1", Peticiones.sesion(), "idCertificado", "1");
		filtro.doFilter(peticion, respuesta, cadena);

		verify(cadena).doFilter(peticion, respuesta);
	}

	@Test
	public void motaEpEsUsuarioDeCertificadoEnRequestYSesion() throws Exception
	{
		HttpSession sesion = Peticiones.sesion();
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, "n38LoginMota=ep", sesion, "n38LoginMota", "ep");
		filtro.doFilter(peticion, respuesta, cadena);

		// The expected value is the string "true", set in both the request and the session.
		assertEquals("true", peticion.getAttribute("n38LoginUsu"));
		assertEquals("true", sesion.getAttribute("n38LoginUsu"));
	}

	@Test
	public void n38LoginItxuraSeTomaDelQueryString() throws Exception
	{
		// N38API arrives percent-encoded, and n38LoginItxura is expected to be read from inside
		// it.
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, "N38API=http%3A%2F%2Fapp%2Fp%3Fn38LoginItxura%3Dbizkaia", Peticiones.sesion());
		filtro.doFilter(peticion, respuesta, cadena);

		assertEquals("bizkaia", peticion.getAttribute("n38LoginItxura"));
	}

	@Test
	public void sinDireccionDelSGSDSigue() throws Exception
	{
		// With n38UrlSGSD null, obtenerN38HashMapDominio reloads from n38PathN38a. That file sets
		// only n38Log, so the address stays null and E002 is thrown, and the filter is expected to
		// forward instead of redirecting.
		N38ConstantesLogin.n38UrlSGSD = null;
		N38ConstantesLogin.n38PathN38a = Peticiones.configuracion("n38Log", "n38a");
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, null, Peticiones.sesion());
		filtro.doFilter(peticion, respuesta, cadena);

		verify(cadena).doFilter(peticion, respuesta);
		verify(respuesta, never()).sendRedirect(anyString());
	}

	@Test
	public void unPorcentajeCodificadoEnElQueryStringNoImpideLeerLaMota() throws Exception
	{
		// The %25 decodes to a lone percent sign, which must not stop n38LoginMota=ij from being
		// read.
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, "descuento=100%25&n38LoginMota=ij", Peticiones.sesion());
		filtro.doFilter(peticion, respuesta, cadena);

		assertEquals("ij", peticion.getAttribute("n38LoginMota"));
	}

}
