package n38a.exe;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Esta clase permite recuperar objetos {@link N38UrlsIntegracionPortal} 
 * correspondientes al portal que integra al actual.
 *  
 */
public class N38UrlsIntegracionPortales {

	private HashMap hashPortales = null;
	private String n38puntoaccesoDefecto = null;
	
	
	//Datos comunes que afectan a todos mis dominios 
	private boolean urlsAbsolutas = false;
	
	//Log
	private N38LogManager logManager = null;
    private N38InterfaceLog log = null;
	
	N38UrlsIntegracionPortales () {
		
		this.instanciarLog();
	    log.getCat(1,
	    		"N38UrlsIntegracionPortales ()");
	    
	}
	
	/**
	 * Constructor.
	 * @param doc {@link org.w3c.dom.Document} con las etiquetas <i>parametro</i>.
	 * @param urlsAbsolutasParam indica si las url deben ser absolutas.
	 */
	N38UrlsIntegracionPortales(Document doc, boolean urlsAbsolutasParam){
		
		String [] valoresPortal = null;
		
		this.instanciarLog();
	    log.getCat(1,
	    		"N38UrlsIntegracionPortales (doc, bool)");
	    
		//Obtengo los valores del parámetro
		valoresPortal = obtenerPortales (doc);
		
		hashPortales = new HashMap (valoresPortal.length);
		
		this.urlsAbsolutas = urlsAbsolutasParam;
		
		log.getCat(0,
		"Constructor N38UrlsIntegracionPortales - urlsAbsolutasParam -> " + urlsAbsolutasParam);
		log.getCat(0,
		"Constructor N38UrlsIntegracionPortales - this.urlsAbsolutas -> " + this.urlsAbsolutas);
		
		//Construyo un objeto N38UrlsIntegracionPortal por cada valor del parámetro
		//conteniendo los valores de las distintas urls de cada "portal".
		//Luego indexo cada objeto N38UrlsIntegracionPortal por su correspondiente
		//punto de acceso (N38PUNTOACCESO).
		//De esta manera cuando se me solicite un objeto de datos conteniendo
		//las url's de login,... para un determinado N38PUNTOACCESO no tendre mas 
		//que localizar la url que se me solicita en mi hashPortales o devolver
		//el objeto correspondiente a la url por defecto asociada al primer 
		//N38PUNTOACCESO contenido en el parámetro leído del xml.
		
		construirHashUrlsPortales (valoresPortal);
		
	}
	
	/**
	 * Este método obtiene, del parámetro "n38urlsintegracionportales", el conjunto
	 * de valores que indican las url de integración con "otros portales".
	 * 
	 * @param doc {@link org.w3c.dom.Document} con las etiquetas <i>parametro</i>.
	 * @return conjunto de valores que indican las url de integración con "otros portales".
	 */
	private String [] obtenerPortales (Document doc){
		
		Node nodo = null; 
		Node nuevoNodo = null;
		NamedNodeMap atributos = null;
		String nombreAtributo = null;
		NodeList nList = null;
		NodeList nListAux = null;
		String [] valoresAux = null;
		
		this.instanciarLog();
		
        //Recuperamos de nuestro documento Document todas las entradas
		//El método getElementsByTagName (String name) devuelve una
		//NodeList con todos los descendientes de Element etiquetados
		//como una entrada (parametro)
        nList = doc.getElementsByTagName("parametro");
        
        for (int i = 0; i < nList.getLength(); i++){
            
        	//Recuperamos de la NodeList objetos Node (a su vez, un parámetro)
        	nuevoNodo = nList.item(i); 
        	
        	//Los atributos de un nodo son de tipo NamedNodeMap, tienen nombre y valor.
        	//El método getAttributes devuelve los atributos del nodo.
            atributos = nuevoNodo.getAttributes(); 
            
            //Recuperamos el atributo del parametro
            nombreAtributo = atributos.item(0).getNodeValue(); 
            
            //Se recuperan los valores del parametro "n38urlsintegracionportales"
            if (nombreAtributo.equalsIgnoreCase ("n38urlsintegracionportales") == false) {
                //No nos interesará llegados a este punto
                nodo = null;   
                continue;
            }
        
            //Si el nodo tiene nodos hijos...
            if (nuevoNodo.hasChildNodes()){ 
            	
            	//Solo los elementos: el texto entre ellos (sangrías) no es un N38PORTAL
            	nListAux = ((Element) nuevoNodo).getElementsByTagName ("*");

            	//Dimensiono el array auxiliar en el que almacenare 
            	//los contenidos de cada N38PORTAL
            	valoresAux = new String [nListAux.getLength()];
            	
            	//Recorro la lista de nodos etiquetados como n38portal
            	//recuperada
            	for (int j = 0; j < nListAux.getLength(); j++) {
            		
            		//Añadimos el valor de cada N38PORTAL al array auxiliar 
            		valoresAux[j] = 
            			nListAux.item(j).getFirstChild().getNodeValue();
            		
            		log.getCat(0,
            				"Valor ["+ j + "] -> " + valoresAux [j]);
            		
            	}
            	
            	//Inicializamos los datos a fin de ayudar al recolector
	            //de basura.
	            nuevoNodo = null;
	            nList = null;
	            nListAux = null;
	            nodo = null;
	            
	            return valoresAux;
           
            }
        
        }
        
        //Inicializamos los datos a fin de ayudar al recolector
        //de basura.
        nuevoNodo = null;
        nList = null;
        nListAux = null;
        nodo = null;
        
        return valoresAux;
	    
	}
	
	/**
	 * Construye un HashMap [clave:String -> valor:N38UrlsIntegracionPortal]	
	 * conteniendo las URL's de cada portal configurado. 
	 * 
	 * @param valoresPortal Array con las informaciones relativas al portal configurado.
	 */
	private void construirHashUrlsPortales(String [] valoresPortal) {
		
		String n38puntoacceso = null;
		String n38login = null;
		String n38rechazo = null;
		String n38cambioPassw = null;
		String n38avisoLoginPortal = null;
		
		String vuelta = null;
		String param = null;
		
		N38UrlsIntegracionPortal objUrlsPortal = null;
		StringTokenizer str = null;
		StringTokenizer urlsAtributo = null;
		
		try {
			
			this.instanciarLog();
			
			//Para cada N38PORTAL recuperamos sus 
			//parametros y sus valores
			for (int i = 0; i < valoresPortal.length; i++) {
				
				objUrlsPortal = null;
				//Cada N38PORTAL empieza sin urls: no toma las del anterior
				n38puntoacceso = n38login = n38rechazo = n38cambioPassw = n38avisoLoginPortal = null;
				
				//Construye un objeto que descompone en tokens un String
				//(el correspondiente al N38PORTAL en la i-esima iteración de este bucle)
				//usando "#" como separador
				str = new StringTokenizer(valoresPortal[i], "#", false);

				//Mientras no encuentre el final del valoresPortal[i]
				while (str.hasMoreElements()) {
					
					urlsAtributo = null;
					
					//Construye un objeto que descompone en tokens el valoresPortal[i]
					//que obtenemos al invocar el metodo nextToken(). Cada token tiene
					//delimitados el nombre y el valor del parametro usando como separador "="
					urlsAtributo = new StringTokenizer(str.nextToken(), "=", false);
					
					vuelta = null;
					
					//Parseamos cada uno de los token encontrados en un 
					//N38PORTAL guardando el valor del parametro reconocido
					while (urlsAtributo.hasMoreElements()) {

						param = urlsAtributo.nextToken();

						if (param.equalsIgnoreCase("n38puntoacceso")){
							
							n38puntoacceso = urlsAtributo.nextToken();
							log.getCat(0, "n38puntoacceso -> " + n38puntoacceso);
							
							//Guardo el primer n38puntoacceso encontrado como por defecto
							if (i == 0){
								n38puntoaccesoDefecto = n38puntoacceso;
								log.getCat(0, "n38puntoaccesoDefecto -> " +  n38puntoaccesoDefecto);
							}
							
							break;
							
						} else if (param.equalsIgnoreCase("n38login")) {
							
							n38login = URLDecoder.decode (urlsAtributo.nextToken (), "UTF-8");
							log.getCat(0, "n38login -> " + n38login);
							
							break;
							
						} else if (param.equalsIgnoreCase("n38rechazo")) {
							
							n38rechazo = URLDecoder.decode (urlsAtributo.nextToken (), "UTF-8");
							log.getCat(0, "n38rechazo -> " + n38rechazo);
							
							break;
							
						} else if (param.equalsIgnoreCase("n38cambioPassw")) {
							
							n38cambioPassw = URLDecoder.decode (urlsAtributo.nextToken (), "UTF-8");
							log.getCat(0, "n38cambioPassw -> " + n38cambioPassw);
							
							break;
							
						} else if (param.equalsIgnoreCase("n38avisoLoginPortal")) {
							
							n38avisoLoginPortal = URLDecoder.decode (urlsAtributo.nextToken (), "UTF-8");
							log.getCat(0, "n38avisoLoginPortal -> " + n38avisoLoginPortal);
							
							break;
							
						}								
	
					}
				}
				
				//Creo un nuevo objeto N38UrlsIntegracionPortal y lo añado
				//al HashMap
				objUrlsPortal = null;
				vuelta = null;
				
				objUrlsPortal = 
					new N38UrlsIntegracionPortal (n38puntoacceso, n38login, n38rechazo,
							n38cambioPassw, n38avisoLoginPortal, urlsAbsolutas);
				
				hashPortales.put (n38puntoacceso, objUrlsPortal);
				
			}
				
			objUrlsPortal = null;
			
		} catch (Exception e) {
			
			System.out.println("Exception al construir informaciones URL's integracion -> " + e.getMessage());
			
			log.getCat(0, "Exception al construir informaciones URL's integracion -> " + e.getMessage());
			
			e.printStackTrace ();
			
		}
		
	}
	
	/**
	 * Devuelve el correspondiente objeto
	 * {@link N38UrlsIntegracionPortal} existente 
	 * en el hashPortales para la clave 
	 * recibida a través del parámetro.
	 * 
	 * @param n38puntoacceso URL de acceso al recurso (representa un recurso SSO y su valor es el N38PUNTOACCESO). 
	 * @return {@link N38UrlsIntegracionPortal} correspondiente al parámetro de entrada.
	 */
	public N38UrlsIntegracionPortal getUrlsPortalIntegrado (String n38puntoacceso) {
		
		this.instanciarLog(); 
		
		log.getCat(0, "n38puntoacceso -> " + n38puntoacceso + 
				" - " + hashPortales.containsKey (n38puntoacceso));
		
		if ((n38puntoacceso != null) && (hashPortales.containsKey (n38puntoacceso) == true)) {

			log.getCat(0, "Devuelve el correspondiente a -> " + n38puntoacceso);
			
			return (N38UrlsIntegracionPortal) hashPortales.get (n38puntoacceso); 
			
		} else {
			
			log.getCat(0, "n38puntoacceso -> " + n38puntoacceso);
			
			//Si no encontre el correspondiente devuelvo el asociado al primer N38PORTAL recuperado
			return (N38UrlsIntegracionPortal) hashPortales.get (n38puntoaccesoDefecto); 
			
		}
		
	}
	
	/**
	 * Devuelve el correspondiente objeto
	 * {@link N38UrlsIntegracionPortal} existente 
	 * en el hashPortales para la clave 
	 * recibida a través del parámetro.
	 * 
	 * @param paginaAProteger nombre de la página protegida (sin extensión).
	 * @param request {@link HttpServletRequest} del cliente.
	 * @return {@link N38UrlsIntegracionPortal} correspondiente al parámetro de entrada.
	 */
	public N38UrlsIntegracionPortal getUrlsPortalIntegrado (String paginaAProteger,
			HttpServletRequest request) {
		
		String baseUrl = null; 
		String n38puntoaccesoAux = null;
		
		this.instanciarLog(); 

		//URL que apunta al portal
		baseUrl = this.getBaseUrlLocal (request);
		
		n38puntoaccesoAux = baseUrl + paginaAProteger + ".jsp";
		
		log.getCat(0, "n38puntoacceso n38LoginItxura -> " + n38puntoaccesoAux);
		
			
		return this.getUrlsPortalIntegrado(n38puntoaccesoAux);
		
	}
	
	/**
	 * Devuelve el N38BaseUrl del recurso (path local)
	 * Si se ha pasado el N38_URL lo devolvemos esa base, si no, se devuelve la obtenida por defecto
	 * 
	 * @param request {@link HttpServletRequest}
	 * @return String N38BaseUrl
	 */
	private String getBaseUrlLocal (HttpServletRequest request) {
		
		String pathConContexto = null;
		String remoteAddr = null;
		String n38_url_relativa = null;
		
		this.instanciarLog();
	    
		n38_url_relativa = request.getHeader("N38_URL");
	    
	    //Validamos si ha sido señalado el N38_URL
		if (n38_url_relativa != null) {
			//Miro el path señalado en la cabecera del request
			pathConContexto = n38_url_relativa.substring(0, 
					n38_url_relativa.lastIndexOf ("/") + 1);

			remoteAddr = request.getRemoteAddr();
			
			System.out.println(remoteAddr + " - " + "Path con contexto tras recibir N38_URL en N38PresentacionEuskadi.jsp -> " + pathConContexto);
			
		} else {
					
			String urlCompleta = null;
			
			urlCompleta = request.getRequestURL().toString();
			
			//Miro el path de la URL del request
			pathConContexto = urlCompleta.substring(0, urlCompleta.lastIndexOf ("/") + 1);

			remoteAddr = request.getRemoteAddr();
			
			System.out.println(remoteAddr + " - " + "Path con contexto sin recibir N38_URL en N38PresentacionEuskadi.jsp -> " + pathConContexto);
			
		}

		return pathConContexto;
		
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
		    	"crea log N38UrlsIntegracionPortales");
		    
		}
		
	}

}
