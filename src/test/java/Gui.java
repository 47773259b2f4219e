import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: drives the frames through their own components and listeners on the event queue. */
class Gui {
    /**
     * Runs the callable on the event thread and waits for it. Any Exception it throws, checked or
     * not, is rethrown here unchanged; an Error would instead reach the caller wrapped by
     * invokeAndWait. The arrays carry the result out of the lambda.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { r[0] = c.call(); } catch (Exception x) { e[0] = x; }
        });
        if (e[0] != null) throw e[0];
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    /** Waits until the frame has been laid out and painted, since the field squares itself on paint. */
    static <T extends Window> T shown(T w) throws Exception {
        // Three idle rounds with short sleeps, because a paint can queue more events that must
        // also drain.
        java.awt.Robot robot = new java.awt.Robot();
        for (int i = 0; i < 3; i++) {
            robot.waitForIdle();
            Thread.sleep(50);
        }
        return w;
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Depth-first in component order, so callers can rely on index 0 being the first match on
     * screen. The container itself is never included.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) l.add(type.cast(k));
            if (k instanceof Container) l.addAll(all((Container) k, type));
        }
        return l;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing matches.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        return all(c, type).get(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T named(Container c, String name) {
        // The cast is unchecked, so a wrong type fails only where the caller uses the result.
        for (Component k : all(c, Component.class)) if (name.equals(k.getName())) return (T) k;
        throw new AssertionError("no component " + name);
    }

    static void mouse(Component c, int id, int x, int y) throws Exception {
        // Goes through the component's own event dispatch with no modifiers and a click count of
        // 1.
        run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Types text into a field and releases the given key, as the user's last keystroke. */
    static void key(Component f, String text, int keyCode) throws Exception {
        run(() -> {
            ((javax.swing.text.JTextComponent) f).setText(text);
            // setText fires no key events, so the release is handed straight to the field's key
            // listeners.
            KeyEvent ke = new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener l : f.getKeyListeners()) l.keyReleased(ke);
        });
    }

    static void enter(Component f, String text) throws Exception {
        key(f, text, KeyEvent.VK_ENTER);
    }

    static void leave(Component f, String text) throws Exception {
        run(() -> {
            ((javax.swing.text.JTextComponent) f).setText(text);
            // Focus never actually moves; only the listeners see the loss.
            for (FocusListener l : f.getFocusListeners()) l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
        });
    }

    static JMenuItem item(JFrame f, int menu, String text) {
        for (Component k : f.getJMenuBar().getMenu(menu).getMenuComponents())
            if (k instanceof JMenuItem && text.equals(((JMenuItem) k).getText())) return (JMenuItem) k;
        throw new AssertionError("no menu item " + text);
    }

    /** Runs the item's listener later on the event queue, as a menu choice that may open a modal dialog. */
    static void choose(JMenuItem item) {
        // invokeLater, not invokeAndWait: a modal dialog keeps the listener from returning until
        // the test closes it, so waiting here would never end.
        SwingUtilities.invokeLater(() -> {
            for (ActionListener l : item.getActionListeners())
                l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText()));
        });
    }

    static <T extends Component> T showing(Class<T> type) throws Exception {
        // Polls for about five seconds, 250 times 20 ms.
        for (int i = 0; i < 250; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !all(w, type).isEmpty()) return find(w, type);
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Reads the message of the option pane that the chosen item shows, then closes it. */
    static String message(JMenuItem item) throws Exception {
        choose(item);
        return message();
    }

    static String message() throws Exception {
        JOptionPane op = showing(JOptionPane.class);
        String m = String.valueOf(op.getMessage());
        run(() -> SwingUtilities.getWindowAncestor(op).dispose());
        // An empty round trip lets the listener finish whatever follows the closed dialog before
        // the caller checks results.
        run(() -> { });
        return m;
    }

    static void answer(File file) throws Exception {
        JFileChooser jfc = showing(JFileChooser.class);
        run(() -> { jfc.setSelectedFile(file); jfc.approveSelection(); });
        run(() -> { });
    }

    /** What the screen shows over the component, captured once the event queue is idle. */
    static java.awt.image.BufferedImage screen(Component c) throws Exception {
        java.awt.Robot robot = new java.awt.Robot();
        robot.waitForIdle();
        // Flushes pending drawing so the capture matches what was painted.
        java.awt.Toolkit.getDefaultToolkit().sync();
        return robot.createScreenCapture(new java.awt.Rectangle(edt(c::getLocationOnScreen), c.getSize()));
    }

    /** Whether some pixel over the component passes the test, looked for up to five seconds. */
    static boolean seen(Component c, java.util.function.IntPredicate rgb) throws Exception {
        for (int i = 0; i < 50; i++) {
            java.awt.image.BufferedImage img = screen(c);
            for (int x = 0; x < img.getWidth(); x++)
                for (int y = 0; y < img.getHeight(); y++)
                    if (rgb.test(img.getRGB(x, y) & 0xFFFFFF)) return true;
            Thread.sleep(100);
        }
        return false;
    }
}
