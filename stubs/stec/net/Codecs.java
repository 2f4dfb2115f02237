/* Sustituto de la librería externa stec.net, que no se puede obtener: solo lo que usa este proyecto. */
package stec.net;

import java.util.Base64;

public class Codecs
{

	public static byte[] base64Encode(byte[] datos)
	{
		return Base64.getEncoder().encode(datos);
	}

}
