/*
 * Exercises N38FiltroIJ on the card login form. With the card number, password and three
 * coordinate positions, it expects datosPeticionFea to hold the n38VerificaJuegoBarcosFEA prefix
 * followed by Base64 RC4 ciphertext. With a field missing, it expects the code E003 instead. In
 * both cases, and when the chain fails, the request goes down the chain exactly once. iniciar puts
 * the coordinates and pinpad sequence that the filter reads into the session.
 */
package n38a.exe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import n38a.exe.fea.N38CoordenadasFea;
import n38a.exe.fea.N38DatosPinPadFea;
import n38a.exe.fea.N38PinpadFea;

import org.junit.Before;
import org.junit.Test;

public class N38FiltroIJTest
{

	private static final String PAGINA = "http://localhost:8080/N38LoginIJ.jsp";

	private N38FiltroIJ filtro = new N38FiltroIJ();
	private HttpServletResponse respuesta = mock(HttpServletResponse.class);
	private FilterChain cadena = mock(FilterChain.class);
	private N38CoordenadasFea coordenadas;
	private N38DatosPinPadFea pinpad;
	private HttpSession sesion = Peticiones.sesion();

	/** Coordenadas y pinpad en la sesión, como los deja la página de login */
	@Before
	public void iniciar() throws Exception
	{
		Peticiones.cargarEjemplo();
		filtro.init(mock(FilterConfig.class));
		// New coordinate and pinpad objects are built for each test, so the expected plaintext is
		// assembled from these objects, never from fixed strings.
		coordenadas = new N38CoordenadasFea();
		pinpad = new N38PinpadFea().pinpadImage();
		sesion.setAttribute("coords", coordenadas.getCoordenadas());
		sesion.setAttribute("secuencia", pinpad.getSecuenciaCoordenadasPinpad());
	}

	@Test
	public void tarjetaCompletaDejaLosDatosCifradosParaFea() throws Exception
	{
		// coord1 to coord3 are positions on the pinpad, and each expected value is the digit at
		// that position in the sequence. For example, with 7305491826 the positions 0, 5 and 9
		// give 7, 9 and 6.
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, null, sesion,
				"tarjeta", "1234", "password", "contraseña", "coord1", "0", "coord2", "5", "coord3", "9");
		filtro.doFilter(peticion, respuesta, cadena);

		verify(cadena).doFilter(peticion, respuesta);
		String datos = (String) peticion.getAttribute("datosPeticionFea");
		String prefijo = N38ConstantesLogin.n38VerificaJuegoBarcosFEA;
		assertTrue(datos, datos.startsWith(prefijo));
		Cipher rc4 = Cipher.getInstance("ARCFOUR");
		rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec("RC4_KEY_PLACEHOLDER".getBytes(), "ARCFOUR"));
		// The prefix is stripped and the rest is Base64-decoded, then decrypted with a fresh
		// ARCFOUR cipher on the same key, which regenerates the keystream used to encrypt.
		byte[] texto = rc4.doFinal(Base64.getDecoder().decode(datos.substring(prefijo.length())));
		String secuencia = pinpad.getSecuenciaCoordenadasPinpad();
		// La clase cifra getBytes() del texto: se comparan bytes hechos igual
		assertArrayEquals(("##numeroRefJuegoBarcos##1234##password##contraseña"
				+ "##CoordenadaFEA1##" + coordenadas.getCoord1() + "##ValorCoordenadaFEA1##" + secuencia.charAt(0)
				+ "##CoordenadaFEA2##" + coordenadas.getCoord2() + "##ValorCoordenadaFEA2##" + secuencia.charAt(5)
				+ "##CoordenadaFEA3##" + coordenadas.getCoord3() + "##ValorCoordenadaFEA3##" + secuencia.charAt(9)).getBytes(), texto);
	}

	@Test
	public void faltaUnCampoDejaElErrorE003() throws Exception
	{
		// coord3 is left out, so the form is incomplete.
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, null, sesion,
				"tarjeta", "1234", "password", "clave", "coord1", "0", "coord2", "5");
		filtro.doFilter(peticion, respuesta, cadena);

		verify(cadena).doFilter(peticion, respuesta);
		// The error code takes the place of the encrypted data in the same attribute, and the
		// chain still runs.
		assertEquals("E003", peticion.getAttribute("datosPeticionFea"));
	}

	@Test
	public void elErrorDeLaCadenaSigueSinVolverAPasarLaPeticion() throws Exception
	{
		HttpServletRequest peticion = Peticiones.peticion(PAGINA, null, sesion);
		// The chain fails. The test expects the ServletException to propagate and verify's default
		// of one call to hold, so the request is not passed again after the error.
		doThrow(new ServletException("servlet")).when(cadena).doFilter(peticion, respuesta);

		assertThrows(ServletException.class, () -> filtro.doFilter(peticion, respuesta, cadena));
		verify(cadena).doFilter(peticion, respuesta);
	}

}
