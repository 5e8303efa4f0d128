/*
 * Desktop pane that paints an optional background image behind its internal frames, placed by one
 * of four layout names. The image comes from the constructor, setImage or a Load method, and the
 * layout from setImageLayOut. paintComponent reads both on each call, so a change to either shows
 * at the next repaint.
 */
package com.galdenix.lib.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;

public class BDesktopPane extends JDesktopPane {

  public static final String STRETCH = "STRETCH";
  public static final String DEFAULT = "DEFAULT";
  public static final String CENTER = "CENTER";
  public static final String SCALE = "SCALE";

  protected Image image;
  /**
   * Compared case-insensitively when painting; a value matching none of the four constants paints
   * no image.
   */
  protected String layout = DEFAULT;

  public BDesktopPane() {
    super();
  }

  public BDesktopPane(Image image) {
    super();
    this.image = image;
  }

  public boolean isImageNull() { return image == null; }

   public void LoadFromFile(String fileName) {
   if (fileName == null)
   return;
     // The Toolkit loads asynchronously, so the MediaTracker blocks until the image has loaded or
     // failed; if interrupted, the image may be only partly loaded.
     Toolkit toolkit = Toolkit.getDefaultToolkit();
     image = toolkit.getImage(fileName);
     MediaTracker mediaTracker = new MediaTracker(this);
     mediaTracker.addImage(image, 0);
     try {
       mediaTracker.waitForID(0);
     } catch (InterruptedException ie) {
      System.err.println(ie);
     }
   }

  public void LoadFromFile(File file) {
    if (file != null) {
      BufferedImage bi = null;
      try {
        // A read error leaves bi null, and setImage ignores null, so the previous image stays.
        bi = ImageIO.read(file);
      } catch (IOException ignored) {}
      setImage(bi);
    }
  }  

  public void LoadFromURL(URL url) {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    image = toolkit.getImage(url);
    MediaTracker mediaTracker = new MediaTracker(this);
    mediaTracker.addImage(image, 0);
    try {
      mediaTracker.waitForID(0);
    } catch (InterruptedException ie) {
      System.err.println(ie);
    }
  }

  public void LoadFromStream(InputStream stream) {
    if (stream!=null) {
      BufferedImage bi = null;
      try {
        bi = ImageIO.read(stream);
      } catch (IOException ignored) {}
      setImage(bi);
    }
  }

  public void Clear() {image = null;}
  public void setImageLayOut(String set) {if (set!=null) {layout = set;}}
  public String getImageLayOut() {return layout;}
  /**
   * Null is ignored, so Clear is the way to remove the image.
   */
  public void setImage(Image image) {if (image!=null) {this.image = image;}}
  public Image getImage() {return image;}
   
  public void paintComponent(Graphics g) {
   super.paintComponent(g);
   if (image!=null) {
     // STRETCH scales to the full pane size, ignoring aspect ratio; DEFAULT draws at natural size
     // from the top-left corner.
     if (layout.equalsIgnoreCase(STRETCH)) g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
     else if (layout.equalsIgnoreCase(DEFAULT)) g.drawImage(image, 0, 0, null);
     else if (layout.equalsIgnoreCase(CENTER)) 
       g.drawImage(image, (getWidth()-image.getWidth(null))/2, (getHeight()-image.getHeight(null))/2, image.getWidth(null), image.getHeight(null), null);
     else if (layout.equalsIgnoreCase(SCALE)) {
       int x1,y1,x2,y2;
       int xo = image.getWidth(null);
       int yo = image.getHeight(null);
       // SCALE fits the side that is longer in proportion to the pane and centres the other: a
       // 400x200 image in an 800x600 pane draws at 0,100 sized 800x400.
       if ((long) xo * getHeight() > (long) yo * getWidth()) {
         x1 = 0;
         x2 = getWidth();
         y2 = (int) (((float)x2)/xo * yo);
         y1 = (getHeight() - y2 )/2; 
       } else {
         y1 = 0;
         y2 = getHeight();
         x2 = (int) (((float)y2)/yo*xo);
         x1 = (getWidth() - x2)/2;
       }
       g.drawImage(image, x1, y1, x2, y2, null);
     }
   }
  }

}
