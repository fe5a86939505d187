package Utils.controls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhonesFieldTest
{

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
