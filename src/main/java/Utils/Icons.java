/*
 * Builds status icons from classpath images. When a count is positive, a red rounded badge with
 * the number is drawn onto the full image; otherwise the empty image is returned as it is. The
 * named create methods only choose the two paths, and some pass the same path for both, so only
 * the badge changes. scale and colorImage are separate helpers that resize an image, optionally
 * over a solid background, or recolour it while keeping its alpha.
 */
package Utils;

import forms.Main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Icons
{

    public static ImageIcon createTankMtoIcon(int alerts, Object caller) throws Exception
    {
        String fullIcon = "/icons/tank/mail.png";
        String emptyIcon = "/icons/tank/mail0.png";

        return createIcon(alerts, caller, fullIcon, emptyIcon);
    }

    public static ImageIcon createMailIcon(int alerts, Object caller) throws Exception
    {
        String fullIcon = "/icons/quality/mail.png";
        String emptyIcon = "/icons/quality/mail0.png";

        return createIcon(alerts, caller, fullIcon, emptyIcon);
    }

    public static ImageIcon createAlertIcon(int alerts, Object caller) throws Exception
    {
        String fullIcon = "/icons/per_alert.png";
        String emptyIcon = "/icons/per_alert0.png";

        return createIcon(alerts, caller, fullIcon, emptyIcon);
    }
    
    public static ImageIcon createTripsIcon(int alerts, Object caller) throws Exception
    {
        String fullIcon = "/icons/gate/inproces.png";
        String emptyIcon = "/icons/gate/inproces.png";

        return createIcon(alerts, caller, fullIcon, emptyIcon);
    }

    public static ImageIcon contractGestionIcon(int alerts, Object caller) throws Exception
    {
        String fullIcon = "/icons/market/gestion.png";
        String emptyIcon = "/icons/market/gestion.png";

        return createIcon(alerts, caller, fullIcon, emptyIcon);
    }

    public static ImageIcon createErrorIcon(int alerts, Object caller) throws Exception
    {
        String fullIcon = "/icons/discount/error.png";
        String emptyIcon = "/icons/discount/error.png";

        return createIcon(alerts, caller, fullIcon, emptyIcon);
    }

    public static ImageIcon createCheckListIcon(int alerts, Object caller) throws Exception
    {
        String fullIcon = "/icons/mto/checklist.png";
        String emptyIcon = "/icons/mto/checklist.png";

        return createIcon(alerts, caller, fullIcon, emptyIcon);
    }

    /**
     * Zero or negative counts select the empty image with no badge.
     */
    public static ImageIcon createIcon(int alerts, Object caller, String full,String empty) throws Exception{
        BufferedImage img;
        
        if (alerts > 0)
        {
            // Counts over 500 show as 500+, which keeps the badge short.
            String label = alerts > 500 ? "500+" : String.valueOf(alerts);
            img = ImageIO.read(Reports.getPatternStream(full,caller));
            Graphics2D g = (Graphics2D) img.getGraphics();
            g.setFont(Fonts.getFont(Fonts.ALLER_BD, 12));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int w = g.getFontMetrics(g.getFont()).stringWidth(label);
            int xOffset;
            // Shorter labels sit farther from the right edge: 15 px for one digit, 10 for two, and
            // 5 for three or more.
            switch (label.length())
            {
                case 1:
                    xOffset = 15;
                    break;
                case 2:
                    xOffset = 10;
                    break;
                default:
                    xOffset = 5;
            }
            g.setColor(Color.red);
            // The badge extends 3 px beyond the text on each side. With a 32-px-wide image, one
            // digit and w = 8, it spans x 6 to 20 and the text starts at x 9.
            g.fillRoundRect(img.getWidth() - w - xOffset - 3, 3, w + 6, 14, 14, 14);
            g.setColor(Color.white);
            g.drawString(label, img.getWidth() - w - xOffset, 14);
        }
        else
        {
            img = ImageIO.read(Reports.getPatternStream(empty,caller));
        }
        return new ImageIcon(img, "");
    }


    public static BufferedImage scale(BufferedImage src, int dWidth, int dHeight, Color bg)
    {
        // A non-null bg flattens the image onto that colour with no alpha channel; with a null bg
        // the copy keeps its transparency.
        BufferedImage withBg = new BufferedImage(src.getWidth(), src.getHeight(), bg != null ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics withBgG = withBg.getGraphics();
        if (bg != null)
        {
            withBgG.setColor(bg);
            withBgG.fillRect(0, 0, src.getWidth(), src.getHeight());
        }
        withBgG.drawImage(src, 0, 0, null);
        // Output keeps src's image type, or takes that of the flattened copy when src's is custom.
        BufferedImage rta = new BufferedImage(dWidth, dHeight, src.getType() != BufferedImage.TYPE_CUSTOM ? src.getType() : withBg.getType());
        Graphics2D g = rta.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Area averaging produces the resized pixels, which are then drawn into rta at the origin.
        g.drawImage(withBg.getScaledInstance(dWidth, dHeight, BufferedImage.SCALE_AREA_AVERAGING), 0, 0, null);
        return rta;
    }

    public static BufferedImage colorImage(String resource, Color c) throws Exception
    {
        // Loads the resource through Main's class before tinting it.
        return colorImage(ImageIO.read(Main.class.getResource(resource)), c);
    }

    public static BufferedImage colorImage(BufferedImage loadImg, Color c)
    {
        // Every pixel of the new image starts fully transparent, so source pixels with zero alpha
        // stay transparent.
        BufferedImage img = new BufferedImage(loadImg.getWidth(), loadImg.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
        for (int i = 0; i < loadImg.getWidth(); i++)
        {
            for (int j = 0; j < loadImg.getHeight(); j++)
            {
                int alpha = new Color(loadImg.getRGB(i, j), true).getAlpha();
                if (alpha > 0)
                {
                    // Keeps the source alpha and swaps in c's colour, so a pixel with alpha 128
                    // tinted red becomes (255, 0, 0, 128).
                    img.setRGB(i, j, new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha).getRGB());
                }
            }
        }
        return img;
    }

}
