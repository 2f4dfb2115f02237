/*
 * Picks three random letters from a fixed 16-letter alphabet when constructed, keeping them both
 * as one string and one per field; the repeat setting from N38ConstantesLogin decides whether a
 * letter may appear more than once.
 */
package n38a.exe.fea;

import n38a.exe.N38ConstantesLogin;

public class N38CoordenadasFea {
	
	public N38CoordenadasFea () {
		generaCoordenadas (N38ConstantesLogin.n38RepetirCoordenadas);

	}
	/** 16 Caracteres Posibles. */
	private static final char[] caracteresCoordenadas = {'A','B','D','E','F','G','H','I','J',
													'K','L','M','N','O','P','R'};
	public String coord1 = null;
	public String coord2 = null;
	public String coord3 = null;
	public String coordenadas = null;

	
	public void generaCoordenadas ( boolean n38RepetirCoordenadas) {
		
		String caracter = null;
		StringBuffer sb = new StringBuffer(3);

		
		while (sb.length()<3){
			
			// Math.random() is below 1.0, so the index always falls in 0..15.
			caracter = String.valueOf(caracteresCoordenadas[ (int) (Math.random() * caracteresCoordenadas.length)]);
			
			// When repeats are off a duplicate letter is dropped and drawn again, so the loop ends
			// only once three distinct letters are held.
			if (n38RepetirCoordenadas==true || 
				(n38RepetirCoordenadas==false && sb.indexOf(caracter)==-1)) {
				sb.append(caracter);
			}
		
		}

		coordenadas = sb.toString();

		coord1=String.valueOf(sb.charAt(0));
		coord2=String.valueOf(sb.charAt(1));
		coord3=String.valueOf(sb.charAt(2));

		caracter = null;
		sb = null;
		
	}

	public String getCoordenadas(){
		return coordenadas;
	}


	public String getCoord1() {
		return coord1;
	}

	public String getCoord2() {
		return coord2;
	}

	public String getCoord3() {
		return coord3;
	}
}
