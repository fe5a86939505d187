package Utils.controls;

import static org.junit.Assert.assertEquals;
import static testutil.Gui.edt;
import static testutil.Gui.get;

import java.awt.event.WindowEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class NotesTextFieldTest
{

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    /** A paste of several lines near the limit keeps what fits instead of failing. */
    @Test
    public void pastesLinesNearTheLimit() throws Exception
    {
        NotesTextField f = new NotesTextField();
        f.setMaxLength(10);
        f.setText("123456789");
        f.txtObs.setCaretPosition(9);
        f.txtObs.replaceSelection("a\nb\nc");
        assertEquals("123456789", f.txtObs.getText());
    }

    /** The full editor of a field allowed more than 2048 characters gives all of them back. */
    @Test
    public void fullEditorKeepsTextPastTheDefaultLimit() throws Exception
    {
        NotesTextField f = get(NotesTextField::new);
        String text = "x".repeat(3000);
        edt(() ->
        {
            f.setMaxLength(4000);
            f.setText(text);
            NotesTextFieldFull full = new NotesTextFieldFull(null, f);
            full.dispatchEvent(new WindowEvent(full, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals(text, get(f.txtObs::getText));
    }
}
