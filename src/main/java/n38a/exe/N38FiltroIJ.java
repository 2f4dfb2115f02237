package n38a.exe;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import n38a.exe.fea.N38DatosPeticionJuegoBarcosFea;

/**
 *
 * Filtro que procesa la petición con N38DatosPeticionJuegoBarcosFea y siempre deja pasar la petición
 */
public final class N38FiltroIJ implements Filter
{

    // The filter configuration object we are associated with.  If
    // this value is null, this filter instance is not currently
    // configured.
    FilterConfig filterConfig = null;


    public void init(FilterConfig filterConfig) throws ServletException
    {

    try
    {
        this.filterConfig = filterConfig;
    }
    catch (Exception e)
    {
        System.out.println("ECXEPTION en N38FiltroIJ.init () -> "+e.toString());
        e.printStackTrace ();
    }
    }


    /**
     * Take this filter out of service.
     */
    public void destroy()
    {
        this.filterConfig = null;
        System.out.println ("N38FiltroIJ.destroy ()");

    }


    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {

    N38DatosPeticionJuegoBarcosFea datosPeticionBarcos = null;
    boolean encadenada = false;

        try
        {

            datosPeticionBarcos = new N38DatosPeticionJuegoBarcosFea();
            datosPeticionBarcos.procesaRequest ((HttpServletRequest)request);
       datosPeticionBarcos = null;
            encadenada = true;
            chain.doFilter(request, response);
        }
        catch (Exception e)
        {

        // El error de la cadena sigue su curso: no se vuelve a pasar la petición
        if (encadenada)
            throw e;
        System.out.println ("EXCEPCION N38FiltroIJ.doFilter () - intenta dejar pasar");
        e.printStackTrace ();
        chain.doFilter(request, response);

        }

    }



    public static void main(String[] args)
    {
    }
}
