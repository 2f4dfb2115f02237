package n38a.exe;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class N38UrlsIntegracionPortalesTest
{

	private static final String CONFIGURACION = "<parametros><parametro nombre=\"n38urlsintegracionportales\">"
			+ "<n38portal>n38puntoacceso=http://portal.example/app/euskadi.jsp#n38login=login.jsp#n38rechazo=rechazo.jsp"
			+ "#n38cambioPassw=cambio.jsp#n38avisoLoginPortal=aviso.jsp</n38portal>"
			+ "<n38portal>n38puntoacceso=http://localhost:8080/bizkaia.jsp#n38login=entrar.jsp%3Fpaso%3D1#n38rechazo=no.jsp"
			+ "#n38cambioPassw=cambiar.jsp#n38avisoLoginPortal=avisar.jsp</n38portal>"
			+ "</parametro></parametros>";

	private N38UrlsIntegracionPortales portales;

	@Before
	public void iniciar() throws Exception
	{
		Peticiones.cargarEjemplo();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(CONFIGURACION.getBytes("UTF-8")));
		portales = N38UrlsIntegracionPortalesFactory.getInstancia().getN38UrlsIntegracionPortales("n38urlsintegracionportales", doc, true);
	}

	@Test
	public void buscaPorPuntoDeAccesoConUrlsAbsolutasSobreSuBase()
	{
		N38UrlsIntegracionPortal portal = portales.getUrlsPortalIntegrado("http://localhost:8080/bizkaia.jsp");

		assertEquals("http://localhost:8080/entrar.jsp?paso=1", portal.getLogin());
		assertEquals("http://localhost:8080/no.jsp", portal.getRechazo());
		assertEquals("http://localhost:8080/cambiar.jsp", portal.getCambioPassw());
		assertEquals("http://localhost:8080/avisar.jsp", portal.getAvisoLoginPortal());
	}

	@Test
	public void puntoDeAccesoDesconocidoDevuelveElPrimerPortal()
	{
		assertEquals("http://portal.example/app/login.jsp", portales.getUrlsPortalIntegrado("http://otro/x.jsp").getLogin());
	}

	@Test
	public void buscaPorPaginaDesdeLaUrlDeLaPeticionODesdeLaCabeceraN38_URL()
	{
		HttpServletRequest peticion = Peticiones.peticion("http://localhost:8080/N38PresentacionEuskadi.jsp", null, null);
		assertEquals("http://localhost:8080/bizkaia.jsp", portales.getUrlsPortalIntegrado("bizkaia", peticion).getPuntoAcceso());

		when(peticion.getHeader("N38_URL")).thenReturn("http://portal.example/app/N38PresentacionEuskadi.jsp");
		assertEquals("http://portal.example/app/euskadi.jsp", portales.getUrlsPortalIntegrado("euskadi", peticion).getPuntoAcceso());
	}

}
