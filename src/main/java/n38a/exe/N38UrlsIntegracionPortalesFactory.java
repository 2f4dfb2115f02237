package n38a.exe;

import java.util.Date;
import java.util.HashMap;

import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

import org.w3c.dom.Document;

/**
 * Factoría de objetos {@link n38a.exe.N38UrlsIntegracionPortales}.
 *  
 */
public class N38UrlsIntegracionPortalesFactory {

	private static N38UrlsIntegracionPortalesFactory n38UrlsIntegracionPortalesFactory = null;
		
	private HashMap hashDominios = null;
	
	// milisegundos en el que se refresco la ultima vez
	static long tiempoRefresco = 0;

	//Log
	private N38LogManager logManager = null;
    private N38InterfaceLog log = null;
	
    /**
     * Devuelve una instancia de esta clase (singleton).
     * 
     * @return objeto de tipo {@link N38UrlsIntegracionPortalesFactory}
     */
	public static N38UrlsIntegracionPortalesFactory getInstancia() {
		
		boolean n38tiempoParaRefrescarBorrarCaches = false;
		
		try {
			
			//Compruebo si ha pasado el tiempo para contemplar los cambios realizados
			//sobre los xml de las web
			n38tiempoParaRefrescarBorrarCaches = 
				System.currentTimeMillis() > (tiempoRefresco + N38ConstantesLogin.n38RefrescoURLsIntegracion);
			
			if (n38UrlsIntegracionPortalesFactory == null || n38tiempoParaRefrescarBorrarCaches == true) {

				n38UrlsIntegracionPortalesFactory = new N38UrlsIntegracionPortalesFactory();
				
				tiempoRefresco = System.currentTimeMillis();
				
				System.out.println("Proximo refresco de " + n38UrlsIntegracionPortalesFactory.getClass() +
					" en -> " + (N38ConstantesLogin.n38RefrescoURLsIntegracion/60L/1000L)+" minutos -- en " + 
					new Date (tiempoRefresco + N38ConstantesLogin.n38RefrescoURLsIntegracion));
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			System.out.println ("En N38UrlsIntegracionPortalesFactory.getInstancia () -> Exception -> " 
					+ e.getMessage());
			
		}
		
		return n38UrlsIntegracionPortalesFactory;
		
	}
	
	/**
	 * Constructor.
	 */
	private N38UrlsIntegracionPortalesFactory() {
		
		this.instanciarLog();
	    log.getCat(1,
	    		"N38UrlsIntegracionPortalesFactory ()");
	    
		//Inicializo el hashDominios que me va a permitir devolver mis objetos
		//N38UrlsIntegracionPortales asociados a una determinada clave
		this.initHashDominios ();
		
	}
	
	/**
	 * Construye un HashMap vacío para los objetos
	 * {@link n38a.exe.N38UrlsIntegracionPortales}.
	 * 
	 */
	private void initHashDominios(){
		
		this.hashDominios = new HashMap(); 
			
	}
	
	/**
	 * Devuelve el correspondiente objeto
	 * {@link n38a.exe.N38UrlsIntegracionPortales} existente en el hashDominios para
	 * la clave recibida a través del parámetro, creándolo si no existe.
	 * 
	 * @param nombreParametro clave con la que se indexa el objeto.
	 * @param doc {@link org.w3c.dom.Document} con la información de todas las etiquetas <i>parametro</i>.
	 * @param urlsAbsolutas indica si las url deben ser absolutas.
	 * @return {@link n38a.exe.N38UrlsIntegracionPortales}.
	 */
	public N38UrlsIntegracionPortales getN38UrlsIntegracionPortales (String nombreParametro, Document doc, boolean urlsAbsolutas) {
		
		N38UrlsIntegracionPortales n38UrlsIntegracionPortales = null;
		
		this.instanciarLog();
		
	    log.getCat(1,
	    		"N38UrlsIntegracionPortalesFactory ().getN38UrlsIntegracionPortales ()");
	    
		log.getCat(1, "Proximo refresco de " + n38UrlsIntegracionPortalesFactory.getClass() +
			" en -> " + (N38ConstantesLogin.n38RefrescoURLsIntegracion/60L/1000L)+" minutos -- en " + 
			new Date (tiempoRefresco + N38ConstantesLogin.n38RefrescoURLsIntegracion));
		
		n38UrlsIntegracionPortales = null;

		log.getCat(0,
				"N38UrlsIntegracionPortalesFactory.getN38UrlsIntegracionPortales - urlsAbsolutas -> "
				+ urlsAbsolutas);
		
		//En caso de que se haya producido la invocación
			//sin que se haya llegado a inicializar correctamente la factoría
			//procedo a inicializarla 
			if (this.hashDominios == null){
				
				this.initHashDominios ();
				
			}
			
			n38UrlsIntegracionPortales = (N38UrlsIntegracionPortales) this.hashDominios.get(nombreParametro);
			
			if (n38UrlsIntegracionPortales==null){
				
				n38UrlsIntegracionPortales = new N38UrlsIntegracionPortales (doc, urlsAbsolutas); 
				hashDominios.put(nombreParametro, n38UrlsIntegracionPortales);
				              
			}
				
			
		return n38UrlsIntegracionPortales;
			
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
		    
		    log.getCat(1,
		    	"crea log N38UrlsIntegracionPortalesFactory");
		    
		}
		
	}

}
