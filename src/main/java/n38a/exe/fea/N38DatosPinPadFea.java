/*
 * Holds two strings for the PinPad, a coordinate sequence and an encoded keyboard image, set and
 * read through accessors whose names differ from the fields.
 */
package n38a.exe.fea;

/**
 * Almacena los datos enviados desde el PinPad
 */
public class N38DatosPinPadFea {

	private String secuenciaNums 	= null;
	private String imagenCodificada = null;

	public String getSecuenciaCoordenadasPinpad(){return secuenciaNums;}
	public String getImagenTecladoPinpad(){return imagenCodificada;}
	public void setSecuenciaCoordenadasPinpad(String secuenciaNums) {this.secuenciaNums=secuenciaNums;}
	public void setImagenTecladoPinpad(String imagenCodificada){this.imagenCodificada=imagenCodificada;}
	
	public static void main (String[] args) {
		
	}
}
