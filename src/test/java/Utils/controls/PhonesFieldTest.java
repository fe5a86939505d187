package Utils.controls;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class PhonesFieldTest
{

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    @Test
    public void givesTenDigitPhonesWithSeparators() throws Exception
    {
        PhonesField f = new PhonesField();
        f.setText("3001234567");
        assertEquals("3001234567", f.getValue());
        f.setText("300-123-4567,3109876543");
        assertEquals("300-123-4567,3109876543", f.getValue());
    }
}
