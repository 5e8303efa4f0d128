/*
 * MDIDesktopPane variant that paints a background image behind its internal frames. Images load
 * from a file name, File, URL or stream, and paintComponent draws them by the STRETCH, DEFAULT,
 * CENTER or SCALE layout name, matched ignoring case. Both constructors switch to live dragging.
 * getAllFrames is overridden so iconified frames are reported through their desktop icons
 * alongside open ones.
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
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JInternalFrame;

import org.mdi.nunn.swing.MDIDesktopPane;

public class BScrollDesktopPane extends MDIDesktopPane {

  public static final String STRETCH = "STRETCH";
  public static final String DEFAULT = "DEFAULT";
  public static final String CENTER = "CENTER";
  public static final String SCALE = "SCALE";

  protected Image image;
  protected String layout = DEFAULT;

  public BScrollDesktopPane() {
    super();
    // Live drag repaints frame contents while moving instead of showing only an outline.
    setDragMode(LIVE_DRAG_MODE);
  }

  public BScrollDesktopPane(Image image) {
    super();
    this.image = image;
    setDragMode(LIVE_DRAG_MODE);
  }

  public boolean isImageNull() { return image == null; }

   public void LoadFromFile(String fileName) {
   if (fileName == null)
   return;
     Toolkit toolkit = Toolkit.getDefaultToolkit();
     // Blocks through the MediaTracker until loading ends; an interruption is printed and the
     // partly loaded image kept.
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
        // A failed read leaves bi null, and setImage then keeps the earlier image.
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
  /**
   * Null leaves the layout unchanged; an unknown name is stored and makes paintComponent draw no
   * image.
   */
  public void setImageLayOut(String set) {if (set!=null) {layout = set;}}
  public String getImageLayOut() {return layout;}
  public void setImage(Image image) {if (image!=null) {this.image = image;}}
  public Image getImage() {return image;}
   
  public void paintComponent(Graphics g) {
   super.paintComponent(g);
   if (image!=null) {
     // STRETCH fills the pane ignoring aspect ratio; DEFAULT draws at natural size at 0,0.
     if (layout.equalsIgnoreCase(STRETCH)) g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
     else if (layout.equalsIgnoreCase(DEFAULT)) g.drawImage(image, 0, 0, null);
     else if (layout.equalsIgnoreCase(CENTER)) 
       g.drawImage(image, (getWidth()-image.getWidth(null))/2, (getHeight()-image.getHeight(null))/2, image.getWidth(null), image.getHeight(null), null);
     else if (layout.equalsIgnoreCase(SCALE)) {
       int x1,y1,x2,y2;
       int xo = image.getWidth(null);
       int yo = image.getHeight(null);
       // An image wider than the pane, in proportion, fills the width; any other fills the height:
       // 300x300 in an 800x600 pane draws at 100,0 sized 600x600.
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

  @Override
  public JInternalFrame[] getAllFrames() {
    // Raw list, copied into a typed array at the end.
    List vResults = new ArrayList();

    // Only direct children are checked, in component order.
    int count = getComponentCount();
    for (int i = 0; i < count; i++) {
      Object next = getComponent(i);
      if (next instanceof JInternalFrame) {
        vResults.add(next);
      } else if (next instanceof JInternalFrame.JDesktopIcon) {
        Object tmp = ((JInternalFrame.JDesktopIcon) next).getInternalFrame();
        if (tmp != null) vResults.add(tmp);
      }
    }

    JInternalFrame[] results = new JInternalFrame[vResults.size()];
    // The array is presized to the list, so toArray fills and returns that same array.
    results  = (JInternalFrame[]) vResults.toArray(results);
    return results;
  }

}
