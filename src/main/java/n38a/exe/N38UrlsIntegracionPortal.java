package n38a.exe;

import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

public class N38UrlsIntegracionPortal
{

  /**
   *
   * Dirección hacia la que apuntar para pintar la página de login en el portal.
   * Si este atributo es de tipo absoluto o relativo lo determina el atributo this.urlsAbsolutas
   *
   */
  private String n38puntoacceso = null;

  private String n38login = null;

  private String n38rechazo = null;

  private String n38cambioPassw = null;

  private String n38AvisoLoginPortal = null;

  /**
   *
   * Indica si las urls son absolutas
   *
   */
  private boolean urlsAbsolutas = false;

  /**
   *
   * Contiene el path base siempre y cuando las direcciones son absolutas
   *
   */
  private String n38BasePuntoacceso = null;

  /** Log que vuelca las trazas a un fichero */
  private N38LogManager logManager = null;
  private N38InterfaceLog log = null;

  N38UrlsIntegracionPortal()
  {
    this.instanciarLog();
  }

  /**
   *
   * @param puntoacceso dirección del punto de acceso de la integración
   * @param login sufijo de la url de login
   * @param rechazo sufijo de la url de rechazo
   * @param cambioPassw sufijo de la url de cambio de password
   * @param avisoLoginPortal sufijo de la url de aviso de login en el portal
   * @param urlsAbsolutas indica que las urls son absolutas
   */
  N38UrlsIntegracionPortal(String puntoacceso, String login, String rechazo, String cambioPassw, String avisoLoginPortal, boolean urlsAbsolutas)
  {
    this.urlsAbsolutas = urlsAbsolutas;
    this.n38BasePuntoacceso = "";
    this.instanciarLog();
    this.log.getCat(0, "Constructor N38UrlsIntegracionPortal - urlsAbsolutas      -> " + urlsAbsolutas);
    this.log.getCat(0, "Constructor N38UrlsIntegracionPortal - this.urlsAbsolutas -> " + this.urlsAbsolutas);
    if(this.urlsAbsolutas)
    {
      this.n38BasePuntoacceso = puntoacceso;
      this.n38BasePuntoacceso = this.n38BasePuntoacceso.substring(0, this.n38BasePuntoacceso.lastIndexOf("/") + 1);
      this.log.getCat(0, "Path con contexto -> " + this.n38BasePuntoacceso);
    }
    this.setPuntoAcceso(puntoacceso);
    this.setBasePuntoAcceso(this.n38BasePuntoacceso);
    this.setLogin(this.n38BasePuntoacceso + login);
    this.setRechazo(this.n38BasePuntoacceso + rechazo);
    this.setCambioPassw(this.n38BasePuntoacceso + cambioPassw);
    this.setAvisoLoginPortal(this.n38BasePuntoacceso + avisoLoginPortal);
  }

  private void setPuntoAcceso(String puntoacceso)
  {
    this.instanciarLog();
    this.n38puntoacceso = puntoacceso;
    this.log.getCat(0, "n38puntoacceso -> " + this.n38puntoacceso);
  }

  private void setBasePuntoAcceso(String basePuntoacceso)
  {
    this.instanciarLog();
    this.n38BasePuntoacceso = basePuntoacceso;
    this.log.getCat(0, "n38puntoacceso -> " + this.n38BasePuntoacceso);
  }

  private void setLogin(String login)
  {
    this.instanciarLog();
    this.n38login = login;
    this.log.getCat(0, "n38login -> " + this.n38login);
  }

  private void setRechazo(String rechazo)
  {
    this.instanciarLog();
    this.n38rechazo = rechazo;
    this.log.getCat(0, "n38rechazo -> " + this.n38rechazo);
  }

  private void setCambioPassw(String cambioPassw)
  {
    this.instanciarLog();
    this.n38cambioPassw = cambioPassw;
    this.log.getCat(0, "n38cambioPassw -> " + this.n38cambioPassw);
  }

  public void setAvisoLoginPortal(String avisoLoginPortal)
  {
    this.instanciarLog();
    this.n38AvisoLoginPortal = avisoLoginPortal;
    this.log.getCat(0, "n38AvisoLoginPortal -> " + this.n38AvisoLoginPortal);
  }

  //------------GETS---------------------
  public String getPuntoAcceso()
  {
    return this.n38puntoacceso;
  }

  public String getBasePuntoAcceso()
  {
    return this.n38BasePuntoacceso;
  }

  public String getLogin()
  {
    return this.n38login;
  }

  public String getRechazo()
  {
    return this.n38rechazo;
  }

  public String getCambioPassw()
  {
    return this.n38cambioPassw;
  }

  public String getAvisoLoginPortal()
  {
    return this.n38AvisoLoginPortal;
  }

  /**-------------------------------------------------------------------------------
   *Instancia los objetos de log
   */
  private void instanciarLog()
  {
    if(this.logManager == null || this.log == null)
    {
      this.logManager = N38LogManager.getInstancia();
      this.log = N38LogManager.creaLog(this.getClass().getName(), N38ConstantesLogin.n38FicheroLog);
      this.log.getCat(1, "crea log N38UrlsIntegracionPortal");
    }
  }
}
