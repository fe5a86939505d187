/*
 * Loads the bundled TrueType fonts on first request and caches both each base font and each
 * derived size in static maps, so repeated calls return the same Font objects. getFont(type, size)
 * obtains the base through getFont(type) before deriving the size.
 */
package Utils;

import forms.FrmMain;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class Fonts
{

    private static final Map<Integer, Font> BASES = new HashMap<>();
    private static final Map<Integer, Font> SIZES = new HashMap<>();
    public static final int ALLER_BD = 1;
    public static final int OPEN_SANS = 2;
    public static final int MYRIAD = 3;
    public static final int MYRIAD_BD = 4;
    public static final int ALLER = 5;

    public static Font getFont(int type) throws Exception
    {
        // An unknown type code throws before anything is cached.
        if (!BASES.containsKey(type))
        {
            switch (type)
            {
                case ALLER_BD:
                    addBase("/Utils/fonts/Aller_Bd.ttf", type);
                    break;
                case OPEN_SANS:
                    addBase("/Utils/fonts/OpenSans-Regular.ttf", type);
                    break;
                case MYRIAD:
                    addBase("/Utils/fonts/MyriadWebPro.ttf", type);
                    break;
                case MYRIAD_BD:
                    addBase("/Utils/fonts/MyriadWebPro-Bold.ttf", type);
                    break;
                case ALLER:
                    addBase("/Utils/fonts/Aller_Rg.ttf", type);
                    break;
                default:
                    throw new RuntimeException("Tipo desconocido: " + type);
            }
        }
        return BASES.get(type);
    }

    private static void addBase(String path, int type) throws Exception
    {
        // The path is absolute on the classpath and is resolved through FrmMain's class. The
        // created font is 1 pt and gets its real size later from deriveFont.
        BASES.put(type, Font.createFont(Font.TRUETYPE_FONT, FrmMain.class.getResourceAsStream(path)));
    }

    public static Font getFont(int type, int size) throws Exception
    {
        // The key packs type and size together: ALLER_BD at 18 gives 1 * 1000 + 18 = 1018. Keys
        // stay distinct for sizes 0 to 999.
        int code = type * 1000 + size;
        if (!SIZES.containsKey(code))
        {
            SIZES.put(code, getFont(type).deriveFont((float) size));
        }
        return SIZES.get(code);
    }
}
