/*
 * Extends the shared error mappings with the login error codes E033 to E040, each pairing a code
 * name with a description key. E033 to E035 share one description and E036 to E040 share another,
 * so a description alone does not identify a single code.
 */
package n38a.exe;

import n38i.exe.constantesdist.N38MapeosErrores;

public interface N38MapeosErroresLogin extends N38MapeosErrores
{

	public static final String NOMBRE_E033 = "E033";
	public static final String DESC_E033 = "errorIJ";

	public static final String NOMBRE_E034 = "E034";
	public static final String DESC_E034 = "errorIJ";

	public static final String NOMBRE_E035 = "E035";
	public static final String DESC_E035 = "errorIJ";

	public static final String NOMBRE_E036 = "E036";
	public static final String DESC_E036 = "errorIntegracionIdP";

	public static final String NOMBRE_E037 = "E037";
	public static final String DESC_E037 = "errorIntegracionIdP";

	public static final String NOMBRE_E038 = "E038";
	public static final String DESC_E038 = "errorIntegracionIdP";

	public static final String NOMBRE_E039 = "E039";
	public static final String DESC_E039 = "errorIntegracionIdP";

	public static final String NOMBRE_E040 = "E040";
	public static final String DESC_E040 = "errorIntegracionIdP";



}
