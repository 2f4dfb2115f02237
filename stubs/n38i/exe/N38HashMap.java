/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe;

import java.util.HashMap;

/**
 * HashMap con los datos del dominio
 */
public class N38HashMap extends HashMap
{
}
