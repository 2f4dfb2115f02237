/*
 * Builds the portal url table from the n38urlsintegracionportales element of the example
 * configuration, with absolute urls. It checks lookup by access point, the fallback for an unknown
 * access point, and lookup by page name from the request URL or from the N38_URL header.
 */
package n38a.exe;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.when;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class N38UrlsIntegracionPortalesTest
{

	private static final String BIZKAIA = "http://localhost:8080/bizkaia.jsp";

	private N38UrlsIntegracionPortales portales;

	/** Los portales de la configuración de ejemplo, con urls absolutas */
	@Before
	public void iniciar() throws Exception
	{
		Peticiones.cargarEjemplo();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(Peticiones.EJEMPLO));
		// The last argument asks for absolute urls, so the asserts expect full addresses on
		// localhost:8080.
		portales = N38UrlsIntegracionPortalesFactory.getInstancia().getN38UrlsIntegracionPortales("n38urlsintegracionportales", doc, true);
	}

	@Test
	public void buscaPorPuntoDeAccesoConUrlsAbsolutasSobreSuBase()
	{
		N38UrlsIntegracionPortal portal = portales.getUrlsPortalIntegrado(BIZKAIA);

		// Login resolves at the server root, while the other pages resolve under the portal's
		// bizkaia folder.
		assertEquals("http://localhost:8080/N38LoginIJ", portal.getLogin());
		assertEquals("http://localhost:8080/bizkaia/rechazo.html", portal.getRechazo());
		assertEquals("http://localhost:8080/bizkaia/cambioPassw.html", portal.getCambioPassw());
		assertEquals("http://localhost:8080/bizkaia/aviso.html", portal.getAvisoLoginPortal());
	}

	@Test
	public void puntoDeAccesoDesconocidoDevuelveElPrimerPortal()
	{
		// An unknown access point falls back to the first portal, whose rejection page sits at the
		// root.
		assertEquals("http://localhost:8080/rechazo.html", portales.getUrlsPortalIntegrado("http://otro/x.jsp").getRechazo());
	}

	@Test
	public void buscaPorPaginaDesdeLaUrlDeLaPeticionODesdeLaCabeceraN38_URL()
	{
		HttpServletRequest peticion = Peticiones.peticion("http://localhost:8080/N38LoginIJ", null, null);
		assertEquals(BIZKAIA, portales.getUrlsPortalIntegrado("bizkaia", peticion).getPuntoAcceso());

		// The request URL is on another host, and the test expects the N38_URL header to supply
		// the address used for the match, so the same portal is found.
		peticion = Peticiones.peticion("http://proxy.example/n38a/N38PresentacionEuskadi.jsp", null, null);
		when(peticion.getHeader("N38_URL")).thenReturn("http://localhost:8080/N38PresentacionEuskadi.jsp");
		assertEquals(BIZKAIA, portales.getUrlsPortalIntegrado("bizkaia", peticion).getPuntoAcceso());
	}

}
