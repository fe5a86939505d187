package Utils.controls;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class UCC128TextFieldTest
{

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    private static void press(UCC128TextField f, int key)
    {
        KeyEvent e = new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED);
        f.getKeyListeners()[0].keyPressed(e);
    }

    /** Alt on a short text cuts nothing, and a later scan is still cut after its prefix. */
    @Test
    public void altOnAShortTextThenEnter() throws Exception
    {
        UCC128TextField f = new UCC128TextField();
        f.setText("12345");
        press(f, KeyEvent.VK_ALT);
        press(f, KeyEvent.VK_ENTER);
        assertEquals("12345", f.getText());
        f.setText("01234567890123456789ABCDE");
        press(f, KeyEvent.VK_ALT);
        press(f, KeyEvent.VK_ENTER);
        assertEquals("ABCDE", f.getText());
    }
}
