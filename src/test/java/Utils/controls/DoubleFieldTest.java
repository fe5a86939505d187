package Utils.controls;

import static org.junit.Assert.assertEquals;

import Utils.Numbers;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class DoubleFieldTest
{

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    /** A second separator typed while editing is dropped, so leaving the field still formats it. */
    @Test
    public void takesOneDecimalSeparator() throws Exception
    {
        String ds = Numbers.getDecimalSeparator();
        DoubleField f = new DoubleField();
        f.focusGained(null);
        for (String typed : new String[]{"12" + ds + "5", ds, "3" + ds + "1", "7"})
        {
            f.getDocument().insertString(f.getDocument().getLength(), typed, null);
        }
        assertEquals("12" + ds + "57", f.getText());
        f.focusLost(null);
        assertEquals(12.57, f.getValue(), 0);
    }
}
