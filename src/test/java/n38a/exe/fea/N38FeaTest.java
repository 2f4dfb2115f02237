/*
 * Checks the card login helpers. N38CoordenadasFea gives three distinct letters from a fixed set
 * of sixteen, and N38PinpadFea gives a permutation of the ten digits with a Base64 PNG data url of
 * a 127 by 48 keypad. getValores maps positions to characters.
 */
package n38a.exe.fea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import n38a.exe.Peticiones;

import org.junit.Test;

public class N38FeaTest
{

	private static final String PREFIJO_PNG = "data:image/png;base64,";

	@Test
	public void coordenadasSonTresDeLas16LetrasSinRepetir() throws Exception
	{
		Peticiones.cargarEjemplo();
		// Many draws are made so that a repeated letter, which may appear only sometimes, is
		// likely to be caught.
		for(int i = 0; i < 200; i++)
		{
			String coordenadas = new N38CoordenadasFea().getCoordenadas();
			assertTrue(coordenadas, coordenadas.matches("[ABDEFGHIJKLMNOPR]{3}"));
			assertTrue(coordenadas, coordenadas.charAt(0) != coordenadas.charAt(1)
					&& coordenadas.charAt(0) != coordenadas.charAt(2) && coordenadas.charAt(1) != coordenadas.charAt(2));
		}
	}

	@Test
	public void pinpadEsUnaPermutacionDe0a9ConSuImagenPng() throws Exception
	{
		N38DatosPinPadFea datos = new N38PinpadFea().pinpadImage();

		char[] digitos = datos.getSecuenciaCoordenadasPinpad().toCharArray();
		Arrays.sort(digitos);
		// Sorting and comparing with 0123456789 proves that each digit appears exactly once.
		assertEquals("0123456789", new String(digitos));
		String imagen = datos.getImagenTecladoPinpad();
		assertTrue(imagen.startsWith(PREFIJO_PNG));
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(imagen.substring(PREFIJO_PNG.length()))));
		assertEquals(127, png.getWidth());
		assertEquals(48, png.getHeight());
	}

	@Test
	public void getValoresTraduceLasPosicionesALosCaracteres()
	{
		// Each character of 054 is an index into 7305491826: 0 gives 7, 5 gives 9 and 4 gives 4.
		assertEquals("794", N38PinpadFea.getValores("7305491826", "054"));
	}

}
