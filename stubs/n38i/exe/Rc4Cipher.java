/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado RC4 (ARCFOUR del JDK)
 */
public class Rc4Cipher
{

	private Cipher cipher = null;

	public Rc4Cipher(String clave)
	{
		try
		{
			cipher = Cipher.getInstance("ARCFOUR");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(clave.getBytes(), "ARCFOUR"));
		}
		catch(GeneralSecurityException e)
		{
			throw new IllegalStateException("RC4 no disponible", e);
		}
	}

	/**
	 * Cifra longitud bytes de entrada desde desde en salida desde desdeSalida
	 */
	public void encrypt(byte[] entrada, int desde, byte[] salida, int desdeSalida, int longitud)
	{
		try
		{
			cipher.update(entrada, desde, longitud, salida, desdeSalida);
		}
		catch(GeneralSecurityException e)
		{
			throw new IllegalStateException("RC4 no disponible", e);
		}
	}

}
