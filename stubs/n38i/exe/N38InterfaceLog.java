/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe;

/**
 * Log de trazas
 */
public interface N38InterfaceLog
{

	/**
	 * Escribe una traza
	 * @param nivel 0 debug, 1 info, 2 warn, 3 error
	 * @param texto texto de la traza
	 */
	public void getCat(int nivel, String texto);

}
