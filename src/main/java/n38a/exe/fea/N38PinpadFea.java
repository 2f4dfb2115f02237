/*
 * Builds a randomized numeric keypad picture for a web page. Digits 0-9 are shuffled with
 * SecureRandom, and each digit's PNG is drawn onto a small canvas in two rows of five. The canvas
 * is encoded as a base64 PNG data URI. That URI and the digit order string are both stored in an
 * N38DatosPinPadFea. getValores later maps a string of slot positions back through that order
 * string to recover the digits. The inner Pinpad class repeats the drawing with a white background
 * and different spacing, reusing the outer instance's image helpers.
 */
package n38a.exe.fea;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

import stec.net.Codecs;

public class N38PinpadFea
{
  /**
   * Shared by the outer and inner shuffles; a single static generator serves every call.
   */
  private static final SecureRandom ALEATORIO = new SecureRandom();
  
  /**
   * PinpadImage
   * @return Informaci&oacute;n del PinPad
   * @throws IOException excepci&oacute;n de E/S
   */
  public N38DatosPinPadFea pinpadImage() throws IOException
  {
    String secuencia;
    
    // Each of the ten slots is swapped with a random index in 0-9, so the array always stays a
    // permutation of the ten digits; that permutation is the on-screen layout.
    int[] a = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    int num1;
    int num2;
    for (int i = 0; i < 10; i++) {
      num1 = ALEATORIO.nextInt(10);
      num2 = a[num1];
      a[num1] = a[i];
      a[i] = num2;
    }

    // 127x48 fits two rows of five 20x18 icons with the 3-pixel margins and 25-pixel step used
    // below.
    int width = 127;
    int height = 48;

    BufferedImage bufferedImage = 
      new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

    Graphics2D g = (Graphics2D)bufferedImage.getGraphics();

    Color c = Color.decode("#98C4DC");
    g.setColor(c);
    g.fillRect(0, 0, width, height);
    g.draw3DRect(0, 0, width, height, false);

    int x = 3;
    int y = 3;
    secuencia = "";
    BufferedImage img = null;

    // Trace of the placement: the top row is at y=3 with x=3,28,53,78,103; after slot 4 the
    // position wraps to x=3,y=27 for slots 5-9. The rightmost icon ends at x=123, inside the width
    // of 127.
    for (int i = 0; i < 10; i++) {
      // Character k of secuencia is the digit drawn in slot k (0-4 top row, 5-9 bottom), which is
      // the key getValores expects.
      secuencia = secuencia + a[i];
      img = getImage(a[i]);
      g.drawImage(img, x, y, 20, 18, null);
      if (i == 4) {
        x = 3;
        y = 27;
      } else {
        x += 25;
      }
    }

    img = null;
    
    N38DatosPinPadFea datos = new N38DatosPinPadFea();
    
    datos.setSecuenciaCoordenadasPinpad(secuencia);
    ByteArrayOutputStream streamImagen = new ByteArrayOutputStream();
    getImageOut(bufferedImage,streamImagen);
    // The data URI prefix lets the string be used directly as an image source; if the PNG write
    // failed, the payload after the comma is empty.
    String png64 = "data:image/png;base64,"+getBase64(streamImagen.toByteArray());
    datos.setImagenTecladoPinpad(png64);
    
    g.dispose();
    g = null;

    bufferedImage = null;

    return datos;
  }
  
  private String getBase64(byte[] bytes)
  {
    return new String(Codecs.base64Encode(bytes));
  }

  /**
   * Loads the digit's PNG from the classpath; any failure, including a missing resource, is
   * printed and yields null instead of throwing.
   */
  private BufferedImage getImage(int num)
  {
    try (InputStream imagen = getClass().getResourceAsStream("/html/datos/img/" + String.valueOf(num) + ".png")) {
      BufferedImage img = null;
      img = ImageIO.read(imagen);
      return img; } catch (Exception ex) {
      System.out.println("ERROR - private BufferedImage getImage (int num) - " + ex.toString());
      ex.printStackTrace();
    }return null;
  }

  /**
   * Errors are printed, not thrown, so the caller continues with whatever bytes reached the
   * stream.
   */
  private void getImageOut(BufferedImage imagen, ByteArrayOutputStream streamImagen)
  {
    try {
      ImageIO.write(imagen, "png", streamImagen);
    } catch (Exception ex) {
      System.out.println("ERROR - private void getImageOut (BufferedImage image) - " + ex.toString());
      ex.printStackTrace();
    }
  }
  
  /**
   * Writes the PNG to the given file path; like the other helpers, it reports errors only on the
   * console.
   */
  private void escribeImagenEnFichero(BufferedImage bufferedImage,String ruta)
  {
    try {
      File f = new File(ruta);
      ImageIO.write(bufferedImage, "png", f);
    } catch (Exception ex) {
      System.out.println("ERROR - private void getImageOut (BufferedImage image) - " + ex.toString());
      ex.printStackTrace();
    }
  }
  
  /**
   * Each character of valor must be a single digit used as an index into clave. For example, clave
   * "4071935826" with valor "21" gives clave[2]='7', clave[1]='0' → "70". A non-digit throws
   * NumberFormatException, and an index past clave's end throws StringIndexOutOfBoundsException.
   */
  public static String getValores(String clave, String valor)
  {
    String ret = "";
    String sNumPos = "";

    for (int i = 0; i < valor.length(); i++) {
      sNumPos = valor.substring(i, i + 1);
      int iPosNum = Integer.parseInt(sNumPos);
      ret = ret + clave.substring(iPosNum, iPosNum + 1);
    }

    return ret;
  }
  
  /**
   * Generates one pad and discards the result, exercising the resource loading and encoding paths.
   */
  public static void main(String[] args) throws Exception{      
	N38PinpadFea pinfea=new N38PinpadFea();
	pinfea.pinpadImage();

  }

  /**
   * A non-static inner class, so it can only be created through an N38PinpadFea instance, whose
   * getImage, getImageOut and getBase64 it calls.
   */
  public class Pinpad
  {
    
    
    public Pinpad()
    {
       
    }
    
    /**
     * Fills the caller's object instead of creating one. The layout starts at x=0,y=0 with a
     * 26-pixel step and a second row at y=25, so the last icon ends at x=124.
     */
    public N38DatosPinPadFea pinpadImage(N38DatosPinPadFea datos) throws IOException
    {
      
      int[] a = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
      int num1;
      int num2;
      for (int i = 0; i < 10; i++) {
        num1 = ALEATORIO.nextInt(10);
        num2 = a[num1];
        a[num1] = a[i];
        a[i] = num2;
      }

      int width = 127;
      int height = 48;

      BufferedImage bufferedImage = 
        new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

      Graphics g = bufferedImage.getGraphics();

      Color c = Color.decode("#FFFFFF");
      g.setColor(c);
      g.fillRect(0, 0, width, height);

      int x = 0;
      int y = 0;
      String secuencia = "";
      BufferedImage img = null;

      for (int i = 0; i < 10; i++) {
        secuencia = secuencia + a[i];
        img = N38PinpadFea.this.getImage(a[i]);
        g.drawImage(img, x, y, 20, 18, null);
        if (i == 4) {
          x = 0;
          y = 25;
        } else {
          x += 26;
        }

      }

      datos.setSecuenciaCoordenadasPinpad(secuencia);

       
      ByteArrayOutputStream streamImagen = new ByteArrayOutputStream();
      N38PinpadFea.this.getImageOut(bufferedImage,streamImagen);
      String png64 = "data:image/png;base64,"+N38PinpadFea.this.getBase64(streamImagen.toByteArray());
      datos.setImagenTecladoPinpad(png64);
      
      g.dispose();
      g = null;
  
      bufferedImage = null;

      return datos;
    }

    /**
     * Variant that reads digit images from the web application's /WEB-INF/img through the servlet
     * context; on failure it returns null.
     */
    private BufferedImage getImage(ServletContext servletContext, int num) {
      try {
        BufferedImage img = null;
        img = ImageIO.read(servletContext.getResource("/WEB-INF/img/" + num + ".png"));
        return img;
      } catch (Exception e) {
        e.printStackTrace();
      }return null;
    }

    /**
     * Same position-to-character mapping and exceptions as the static getValores.
     */
    public String getValores(String clave, String valor)
    {
      String ret = "";
      String sNumPos = "";

      for (int i = 0; i < valor.length(); i++) {
        sNumPos = valor.substring(i, i + 1);
        int iPosNum = Integer.parseInt(sNumPos);
        ret = ret + clave.substring(iPosNum, iPosNum + 1);
      }

      return ret;
    }
  }
}
