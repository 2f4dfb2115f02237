/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe;

/**
 * Constantes comunes, cargadas por la configuración
 */
public class N38Constantes
{

	/** Fichero de trazas */
	public static String n38FicheroLog = null;

	/** Nombre del log */
	public static String n38Log = null;

}
