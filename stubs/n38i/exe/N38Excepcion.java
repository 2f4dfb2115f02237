/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe;

/**
 * Excepción con un código de error
 */
public class N38Excepcion extends Exception
{

	private String codigo = null;

	public N38Excepcion(String codigo)
	{
		super(codigo);
		this.codigo = codigo;
	}

	public String getCodigo()
	{
		return this.codigo;
	}

}
