/*
 * Text field for scanned codes that can cut the entry at a marked point. Pressing Alt marks the
 * current text length. Enter is consumed, and if a mark exists only the characters from index 20
 * up to the mark are kept; the mark is then cleared and the field's action fires.
 */
package Utils.controls;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class UCC128TextField extends PlaceholderText {

    /**
     * Null means no mark is pending.
     */
    private Integer cut = null;

    public UCC128TextField() {
        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent evt) {
            }

            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ALT) {
                    // Only the first Alt before an Enter is recorded.
                    if (cut == null) {
                        cut = getText().length();
                    }
                }
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    evt.consume();
                    if (cut != null) {
                        // Only a cut past the 20-character prefix and within the text is applied.
                        if (cut >= 20 && cut <= getText().length()) {
                            // Example: a mark at 34 keeps characters 20 to 33, 14 in all.
                            setText(getText().substring(20, cut));
                        }
                        cut = null;
                    }
                    // Action listeners are notified on every Enter, whether or not text was cut.
                    fireActionPerformed();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });
    }
}
