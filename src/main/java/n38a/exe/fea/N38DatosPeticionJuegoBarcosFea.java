package n38a.exe.fea;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import n38a.exe.N38ConstantesLogin;

import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.Rc4Cipher;

import stec.net.Codecs;

/**
 * Esta clase administra los datos de la peticion del juego de barcos enviados desde FEA.
 * Metodos:
 * 1. Recibe los datos desde FEA.
 * 2. Comprueba si existen todos los datos.
 * 3. Se cargan en debido formato para enviar a FEA cuando N38Login hace la peticion 
 */
public class N38DatosPeticionJuegoBarcosFea {

	String numeroRefJuegoBarcos = null; 
	String password = null;
	String coordenadas = null;
	String valorCoord1 = null;
	String valorCoord2 = null;
	String valorCoord3 = null;
	String coord1 = null;
	String coord2 = null;
	String coord3 = null;

	N38LogManager logManager = null;
    N38InterfaceLog log = null;
    
	
	public N38DatosPeticionJuegoBarcosFea(){
		
		instanciarLog();
		log.getCat(1,"N38DatosPeticionJuegoBarcosFea");//Debug
		
	}
	
	/**
	 * Recibe los parametros de la peticion de juego de barcos enviado desde FEA.
	 */
	public void procesaRequest(HttpServletRequest request) {
		
		try{
			
			numeroRefJuegoBarcos = request.getParameter("tarjeta");

			password = request.getParameter("password");

			valorCoord1 = request.getParameter("coord1");

			valorCoord2 = request.getParameter("coord2");

			valorCoord3 = request.getParameter("coord3");

			//Obtenemos las coordenadas generadas.
			coordenadas = (String) request.getSession().getAttribute("coords");
			
			coord1 = String.valueOf(coordenadas.charAt(0));
			coord2 = String.valueOf(coordenadas.charAt(1));
			coord3 = String.valueOf(coordenadas.charAt(2));
			
			//Comprobamos si existen todos los parametros
			if( numeroRefJuegoBarcos==null || password == null  ||
				valorCoord1 == null || valorCoord2 == null || valorCoord3 == null || coordenadas == null ) {
				
				System.out.println("N38DatosPeticionJuegoBarcosFea - falta algun parametro");
				log.getCat(0,"N38DatosPeticionJuegoBarcosFea - falta algun parametro");
				
				setErrorPeticionFea (request,  new N38Excepcion ("E003"));
			} else {

				//cargamos el atributo del request con los datos para FEA
				setDatosPeticionFea (request);

				muestraDatos(request);
				
			}
			
		}catch (Exception e){

			e.printStackTrace();
			System.out.println("N38DatosPeticionJuegoBarcosFea - error al procesar request");
			log.getCat(0,"N38DatosPeticionJuegoBarcosFea - error al procesar request");

			setErrorPeticionFea (request,  new N38Excepcion ("E003"));
			
		}

	}

	/**
	 * Carga un atributo para enviar a FEA con todos los parametros cifrados.
	 */
	public void setDatosPeticionFea(HttpServletRequest request) {

		StringBuffer bufferPCFormatoNable = null;
		
		String datos = null;
		String datosSinProcesar = null;
		String nombreCampo = null;
		String valorCampo = null;
		
		//Hacemos la traduccion de la coordenada de FEA a N38
		traduceValorCoordenadas(request); 

		
		//Cargamos un buffer para la peticion de los datos para FEA
		bufferPCFormatoNable	= new StringBuffer();

		bufferPCFormatoNable.append("##" + "numeroRefJuegoBarcos" +
		 				 		    "##" + numeroRefJuegoBarcos +
		 				 		    "##" + "password" + 
		 				 		    "##" + password + 
		 				 		    "##" + "CoordenadaFEA1" + 
		 				 		    "##" + coord1 + 
		 				 		    "##" + "ValorCoordenadaFEA1" +
		 				 		    "##" + valorCoord1+ 
		 				 		    "##" + "CoordenadaFEA2" +
		 				 			"##" + coord2 +
		 				 			"##" + "ValorCoordenadaFEA2" +
		 				 			"##" + valorCoord2+
		 				 			"##" + "CoordenadaFEA3" +
		 				 			"##" + coord3 +
		 				 			"##" + "ValorCoordenadaFEA3" +
		 				 			"##" + valorCoord3	);
		
		//Ciframos bufferPCFormatoNable
		datosSinProcesar = bufferPCFormatoNable.toString();
		
		datos = n38Codifica (datosSinProcesar);
		
		//Componemos el campo a enviar ( nombre_campo/valor )
		nombreCampo = N38ConstantesLogin.n38VerificaJuegoBarcosFEA;
		valorCampo = nombreCampo + datos;
		
		datosSinProcesar = null;
		bufferPCFormatoNable = null;
		
		//Cargamos el atributo ...
		request.setAttribute("datosPeticionFea",valorCampo);
		
	}

	/**
	 * Traduce el valor de las coordenadas enviado por FEA para que N38Login pueda
	 * comprobar dichas coordenadas con su elemento generado en el juego de barcos.
	 */
	public void traduceValorCoordenadas(HttpServletRequest request) {
	
		String secuencia = (String) request.getSession().getAttribute("secuencia");

		//Obtenemos valor de coordenada1
		valorCoord1 = Character.toString(secuencia.charAt(Integer.parseInt(valorCoord1)));
		
		//Obtenemos valor de coordenada2
		valorCoord2 = Character.toString(secuencia.charAt(Integer.parseInt(valorCoord2)));
		
		//Obtenemos valor de coordenada3
		valorCoord3 = Character.toString(secuencia.charAt(Integer.parseInt(valorCoord3)));
	}
	
	/**
	 * Carga un atributo para informar de un error.
	 */
	public void setErrorPeticionFea(HttpServletRequest request, N38Excepcion n38Ex) {

		request.setAttribute("datosPeticionFea",n38Ex.getCodigo());
	
	}

	/**
	 * Cifra los datos enviados a FEA con RC4 y los codifica en base64.
	 * @param datos Los datos sin cifrar
	 * @return La cadena cifrada.
	 */
	private String n38Codifica (String datos) {
				
	    Rc4Cipher rc4;
	    byte[] data = null;
	    byte[] output = null;
	    byte[] outCodBase64 = null;

	    rc4 = new Rc4Cipher("RC4_KEY_PLACEHOLDER");

	    data = datos.getBytes();
	    output = new byte[data.length];

	    rc4.encrypt
	    (data,
	    0,
	    output,
	    0,
	    output.length);
	  
	    outCodBase64 = Codecs.base64Encode(output);

	    rc4 =  null;
	    data = null;
	    output = null;
	    
	    return new String (outCodBase64);
	   
	}

	/**
	 * Recorre los parametros del request y registra en el log que los datos han sido montados.
	 */
	public void muestraDatos(HttpServletRequest request) {

		Enumeration parNombres = null;
		parNombres = request.getParameterNames();
		
		String campo = null;

		while (parNombres.hasMoreElements()) {

			campo = (String)parNombres.nextElement();

		}
		
		log.getCat(0,"datosPeticionFea montados");
		
	}

	/**
	 * Crea el objeto Log en caso de no haber sido creado ya.
	 *
	 */
	private void instanciarLog () {

		if (logManager == null || log == null) {

			logManager = N38LogManager.getInstancia();
			log = N38LogManager.creaLog(this.getClass().getName(),
					N38ConstantesLogin.n38FicheroLog);

		}

	}

}
