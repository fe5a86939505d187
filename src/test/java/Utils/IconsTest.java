/*
 * Scales a 16-bit RGB image whose type is TYPE_CUSTOM and checks the size and a pixel of the
 * result.
 */
package Utils;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;

import org.junit.Test;

public class IconsTest
{

    /** A 16-bit RGB image, of the custom type ImageIO gives such PNG files. */
    @Test
    public void scalesAnImageOfCustomType() throws Exception
    {
        // Three 16-bit sRGB components stored as unsigned shorts, with no alpha.
        ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[]{16, 16, 16}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        BufferedImage src = new BufferedImage(cm, cm.createCompatibleWritableRaster(8, 8), false, null);
        assertEquals(BufferedImage.TYPE_CUSTOM, src.getType());
        BufferedImage out = Icons.scale(src, 4, 4, Color.WHITE);
        assertEquals(4, out.getWidth());
        // A fresh raster is all zero, which is black. A black pixel therefore shows the source was
        // drawn, and the white background given to scale did not show through.
        assertEquals(Color.BLACK.getRGB(), out.getRGB(1, 1));
    }
}
