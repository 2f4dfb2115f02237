/*
 * Checks that N38ConstantesLogin overwrites only the static fields named in the file, splits the
 * exclusion list on commas with the spaces trimmed, and reports an unreadable file as N38Excepcion
 * E001.
 */
package n38a.exe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import n38i.exe.N38Excepcion;

import org.junit.Test;

public class N38ConstantesLoginTest
{

	@Test
	public void leeLosParametrosYElQueFaltaConservaSuValor() throws Exception
	{
		Peticiones.cargarEjemplo();
		new N38ConstantesLogin(Peticiones.configuracion("n38RefrescoXSS", "1", "n38FiltradoXSS", "false",
				"n38ExcepcionesFiltradoXSS", "/publico/, /ayuda/"));

		assertEquals(1L, N38ConstantesLogin.n38RefrescoXSS);
		assertEquals(false, N38ConstantesLogin.n38FiltradoXSS);
		assertArrayEquals(new String[] {"/publico/", "/ayuda/"}, N38ConstantesLogin.n38ExcepcionesFiltradoXSS);
		// The temporary file has no n38UrlSGSD, so the value loaded from the example by
		// cargarEjemplo is kept.
		assertEquals("http://localhost:8081/sgsd", N38ConstantesLogin.n38UrlSGSD);
	}

	@Test
	public void ficheroQueNoExisteEsN38Excepcion()
	{
		// The parse fails inside the constructor's try, and its catch rethrows the failure as
		// E001.
		N38Excepcion e = assertThrows(N38Excepcion.class, () -> new N38ConstantesLogin("no-existe.xml"));

		assertEquals("E001", e.getCodigo());
	}

}
