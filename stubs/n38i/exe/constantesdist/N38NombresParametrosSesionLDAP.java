/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe.constantesdist;

public interface N38NombresParametrosSesionLDAP
{
}
