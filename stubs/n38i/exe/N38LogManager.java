/* Sustituto de la librería externa n38i, que no se puede obtener: solo lo que usa este proyecto. */
package n38i.exe;

import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Crea los logs de log4j que vuelcan las trazas a un fichero o, sin fichero, a la consola
 */
public class N38LogManager
{

	private static final N38LogManager instancia = new N38LogManager();

	/** Nivel de log4j de cada nivel de traza */
	private static final Level[] niveles = {Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR};

	private N38LogManager()
	{
	}

	public static N38LogManager getInstancia()
	{
		return instancia;
	}

	/**
	 * Devuelve el log de ese nombre; la primera vez le añade el appender
	 * @param nombre nombre del log
	 * @param fichero fichero de trazas; null para la consola
	 */
	public static synchronized N38InterfaceLog creaLog(String nombre, String fichero)
	{
		final Logger logger = Logger.getLogger(nombre);
		if(!logger.getAllAppenders().hasMoreElements())
		{
			Layout formato = new PatternLayout("%d %-5p %c %x - %m%n");
			Appender appender = null;
			try
			{
				appender = fichero == null ? new ConsoleAppender(formato) : new FileAppender(formato, fichero, true);
			}
			catch(IOException e)
			{
				System.out.println("N38LogManager.creaLog () - no se puede abrir " + fichero + ", trazas a consola -> " + e);
				appender = new ConsoleAppender(formato);
			}
			logger.addAppender(appender);
			logger.setAdditivity(false);
		}
		return (nivel, texto) -> logger.log(niveles[nivel], texto);
	}

}
