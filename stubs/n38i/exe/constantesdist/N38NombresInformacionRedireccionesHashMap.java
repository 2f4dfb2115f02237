/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe.constantesdist;

/**
 * Claves del N38HashMap con la información de redirección del dominio
 */
public interface N38NombresInformacionRedireccionesHashMap
{

	/** Dirección del SGSD del dominio */
	public static final String URL_SGSD = "urlSGSD";

}
