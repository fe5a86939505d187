/*
 * Text pane that appends HTML fragments to a buffer and re-renders the whole buffer after each
 * addition. startLog must be called first, since it creates the buffer and switches the pane to
 * HTML.
 */
package Utils.controls;

import javax.swing.JTextPane;

public class TxtHtmlLog extends JTextPane {

    private StringBuilder log;

    public void add(String s) {
        log.append(s);
        setText(log.toString());
        setCaretPosition(getDocument().getLength());
    }

    public void addLine(String s) {
        add(s + "<br/>");
    }

    public void addBoldLine(String s) {
        addLine("<b>" + s + "</b>");
    }

    public void startLog() {
        log = new StringBuilder("<html><head></head><body>"
                + "<font face='tahome', size = 4>");
        setContentType("text/html");
        setText(log.toString());
    }

}
