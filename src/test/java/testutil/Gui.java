package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import Utils.EndPoints;
import Utils.ModProf;
import Utils.mysqlTable.MySQLTable;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import Utils.mysqlTable.mySQLChooser.MySQLChooserDefaultList;
import forms.FrmMain;

/**
 * Drives real windows from a test: opens them the way their caller does (on the event thread,
 * without blocking the test), finds them and their parts, and answers the program's message boxes.
 */
public class Gui
{

    /** A step for the event thread that may throw, as the program's handlers do. */
    public interface Step
    {
        void run() throws Exception;
    }

    /** Runs on the event thread later, as a menu or button would; for modal windows. */
    public static void open(Step s)
    {
        SwingUtilities.invokeLater(() ->
        {
            try
            {
                s.run();
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
    }

    /**
     * Opens a dialog as PnlMain opens a menu row: its public (Window, EndPoints) constructor by
     * reflection, the row's label as title, shown on the event thread. Returns it once showing.
     */
    public static <T extends Dialog> T menuRow(Class<T> cls, EndPoints ep, String label) throws Exception
    {
        AtomicReference<T> frm = new AtomicReference<>();
        open(() ->
        {
            frm.set(cls.getConstructor(Window.class, EndPoints.class).newInstance(null, ep));
            frm.get().setTitle(label);
            frm.get().setVisible(true);
        });
        return window(cls, w -> w == frm.get());
    }

    /** The main frame as forms.Main opens it after a login: shown, then given the session. */
    public static FrmMain mainFrame(EndPoints ep, ModProf mp) throws Exception
    {
        return get(() ->
        {
            FrmMain f = new FrmMain();
            f.setVisible(true);
            f.setParams(ep, mp);
            return f;
        });
    }

    /** Runs on the event thread, waits and returns the value; exceptions reach the test. */
    public static <T> T get(Callable<T> c) throws Exception
    {
        AtomicReference<T> res = new AtomicReference<>();
        AtomicReference<Exception> err = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                res.set(c.call());
            }
            catch (Exception ex)
            {
                err.set(ex);
            }
        });
        if (err.get() != null)
        {
            throw err.get();
        }
        return res.get();
    }

    /** Runs on the event thread and waits; exceptions reach the test. */
    public static void edt(Step s) throws Exception
    {
        get(() ->
        {
            s.run();
            return null;
        });
    }

    /** Waits until the condition, checked on the event thread, holds; fails after 10 s. */
    public static void until(Callable<Boolean> c) throws Exception
    {
        for (int i = 0; i < 200 && !get(c); i++)
        {
            Thread.sleep(50);
        }
        if (!get(c))
        {
            throw new AssertionError("No se cumplió la condición");
        }
    }

    /** The first showing window of that class (or holding a message box when cls is JOptionPane). */
    public static <T extends Window> T window(Class<T> cls) throws Exception
    {
        return window(cls, w -> true);
    }

    public static <T extends Window> T window(Class<T> cls, Predicate<T> p) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && cls.isInstance(w) && p.test(cls.cast(w)))
                {
                    return cls.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No se abrió " + cls.getSimpleName());
    }

    /** Waits for a message box, returns its text, presses the button with that label and waits for what follows. */
    public static String answer(String button) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            JOptionPane op = shownMessage();
            if (op != null)
            {
                String msg = String.valueOf(op.getMessage());
                AbstractButton b = find(op, AbstractButton.class, c -> button.equals(c.getText()));
                userPause();
                edt(() -> b.doClick());
                edt(() -> { }); // lets the handler behind the question finish
                return msg;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No apareció ningún mensaje");
    }

    /** The message box showing now, or null. */
    public static JOptionPane shownMessage()
    {
        for (Window w : Window.getWindows())
        {
            JOptionPane op = w.isShowing() ? find(w, JOptionPane.class, c -> true) : null;
            if (op != null)
            {
                return op;
            }
        }
        return null;
    }

    /** No message box came up (for example from clearCfgCache after a dialog closed). */
    public static void noMessage() throws Exception
    {
        Thread.sleep(500);
        JOptionPane op = shownMessage();
        if (op != null)
        {
            throw new AssertionError(op.getMessage());
        }
    }

    /**
     * Waits as a user would before closing a message box. A box shown modally from a background thread is
     * visible a moment before that thread waits on it; closed in between, it leaves the thread waiting forever.
     */
    public static void userPause() throws InterruptedException
    {
        Thread.sleep(100);
    }

    /** Disposes every window still open, so none reaches the next test class (call it in @AfterClass). */
    public static void disposeAll() throws Exception
    {
        edt(() ->
        {
            for (Window w : Window.getWindows())
            {
                w.dispose();
            }
        });
    }

    public static <T extends Component> T find(Container root, Class<T> cls, Predicate<T> p)
    {
        for (Component c : root.getComponents())
        {
            if (cls.isInstance(c) && p.test(cls.cast(c)))
            {
                return cls.cast(c);
            }
            if (c instanceof Container)
            {
                T t = find((Container) c, cls, p);
                if (t != null)
                {
                    return t;
                }
            }
        }
        return null;
    }

    /** A button (or menu item) by its text or tooltip. */
    public static AbstractButton button(Container root, String text)
    {
        AbstractButton b = find(root, AbstractButton.class, c -> text.equals(c.getText()) || text.equals(c.getToolTipText()));
        if (b == null)
        {
            throw new AssertionError("No hay botón " + text);
        }
        return b;
    }

    /** Types into text fields of a form by their private names: name, text, name, text... */
    public static void type(Object frm, String... namesAndTexts) throws Exception
    {
        for (int i = 0; i < namesAndTexts.length; i += 2)
        {
            JTextComponent txt = field(frm, namesAndTexts[i]);
            String text = namesAndTexts[i + 1];
            edt(() -> txt.setText(text));
        }
    }

    /** Picks a row of a chooser's list window by its label, as a user would; waits until the chooser shows it. */
    public static void choose(MySQLChooser cmb, String label) throws Exception
    {
        open(cmb::fireChooser);
        MySQLChooserDefaultList lst = window(MySQLChooserDefaultList.class);
        MySQLTable tbl = field(lst, "tbl");
        edt(() ->
        {
            for (int i = 0; i < tbl.getRowCount(); i++)
            {
                tbl.setSelectedIndex(i);
                if (label.equals(tbl.getSelectedRow()[0]))
                {
                    break;
                }
            }
            button(lst, "Aceptar").doClick();
        });
        until(() -> label.equals(cmb.getLabel()));
    }

    /** A private field of a form, such as one of its controls. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object obj, String name) throws Exception
    {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(obj);
            }
            catch (NoSuchFieldException ex)
            {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
