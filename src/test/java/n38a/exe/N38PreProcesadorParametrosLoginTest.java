/*
 * Checks how preprocesarQS splits a query string into N38API, the remaining known parameters
 * (restoParametros) and the rebuilt QS, where N38API goes last, URL-encoded in ISO-8859-1.
 */
package n38a.exe;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.Test;

public class N38PreProcesadorParametrosLoginTest
{

	@Test
	public void separaYCodificaElN38APIYConservaLosParametrosConocidos() throws Exception
	{
		String n38API = "http://servidor.example/n38a/N38servletSeguridad?IDIOMA=1&OBJSEGURIDAD=31000";
		N38PreProcesadorParametrosLogin.cargarParametros();
		HashMap salida = new N38PreProcesadorParametrosLogin()
								.preprocesarQS("n38Idioma=100&N38API=" + n38API + "&N38Token=CO00477L");

		// IDIOMA and OBJSEGURIDAD are kept inside N38API, while n38Idioma and N38Token are taken
		// out as known parameters.
		assertEquals(n38API, salida.get("N38API"));
		assertEquals("n38Idioma=100&N38Token=CO00477L", salida.get("restoParametros"));
		assertEquals("n38Idioma=100&N38Token=CO00477L&N38API=" + URLEncoder.encode(n38API, "ISO-8859-1"), salida.get("QS"));
	}

	@Test
	public void losParametrosDesconocidosVanDetrasDelN38APIAunqueVenganAntesONoLoHaya() throws Exception
	{
		N38PreProcesadorParametrosLogin.cargarParametros();
		N38PreProcesadorParametrosLogin preProcesador = new N38PreProcesadorParametrosLogin();

		assertEquals("http://app/p?x=1", preProcesador.preprocesarQS("x=1&N38API=http://app/p").get("N38API"));
		assertEquals("?x=1", preProcesador.preprocesarQS("x=1").get("N38API"));
	}

}
