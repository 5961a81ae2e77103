// Part of the stand-in host: the verbs that open FTB Quests' text editor and work the open screen with pointer and keys.
package standin.game;

import dev.ftb.mods.ftblibrary.client.gui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.client.gui.input.Key;
import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.BaseScreen;
import dev.ftb.mods.ftblibrary.client.gui.widget.Button;
import dev.ftb.mods.ftblibrary.client.gui.widget.MultilineTextBox;
import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.TextBox;
import dev.ftb.mods.ftblibrary.client.gui.widget.Widget;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import standin.render.DrawTrace;
import standin.render.QuadPrinter;
import standin.render.RecordingBufferSource;

/**
 * The local player at the open screen: {@code quest} opens FTB Quests' text editor; {@code screen}
 * draws the open screen once and prints each widget drawn (class, title or text, x y w h,
 * hovered/focused) with the quads it drew, then the tooltip under the pointer; {@code click},
 * {@code button}, {@code type}, {@code key}, {@code scroll} and {@code mouse} work it.
 */
final class Screens {
    private static final Map<String, Integer> KEYS = Map.of("backspace", GLFW.GLFW_KEY_BACKSPACE, "delete",
            GLFW.GLFW_KEY_DELETE, "enter", GLFW.GLFW_KEY_ENTER, "left", GLFW.GLFW_KEY_LEFT, "right",
            GLFW.GLFW_KEY_RIGHT, "up", GLFW.GLFW_KEY_UP, "down", GLFW.GLFW_KEY_DOWN, "home", GLFW.GLFW_KEY_HOME,
            "end", GLFW.GLFW_KEY_END);
    /** What the screens have told the player since the last verb, such as the accepted quest text. */
    private static final List<String> told = new ArrayList<>();
    private static int mouseX, mouseY;

    private Screens() {
    }

    /** {@code quest <text>}: opens the quest text editor holding the text; Accept prints it. */
    static List<String> quest(String text) {
        new MultilineTextEditorScreen(text, accepted -> told.add("quest text: " + accepted)).openGui();
        return after(null);
    }

    /** {@code select <from> <to>}: selects characters of the open editor's text. */
    static List<String> select(String args) {
        String[] words = args.trim().split(" ");
        MultilineTextBox box = find(gui(), MultilineTextBox.class);
        box.setSelection(Integer.parseInt(words[0]), Integer.parseInt(words[1]));
        return List.of("selected \"" + box.getSelectedText() + "\"");
    }

    /** {@code mouse <x> <y>}: moves the pointer. */
    static List<String> mouse(String args) {
        String[] words = args.trim().split(" ");
        mouseX = Integer.parseInt(words[0]);
        mouseY = Integer.parseInt(words[1]);
        return List.of("pointer at " + mouseX + " " + mouseY);
    }

    /** {@code click <x> <y> [right]}: presses and releases a mouse button at x y. */
    static List<String> click(String args) {
        String[] words = args.trim().split(" ");
        mouse(words[0] + " " + words[1]);
        return press(words.length > 2 && words[2].equals("right") ? MouseButton.RIGHT : MouseButton.LEFT);
    }

    /** {@code button <title> [right]}: clicks the middle of the visible part of the widget with that title. */
    static List<String> button(String args) {
        boolean right = args.endsWith(" right");
        String title = right ? args.substring(0, args.length() - " right".length()) : args;
        for (Widget widget : widgets(gui())) {
            int[] shown = shown(widget);
            if (widget instanceof Button b && b.getTitle().getString().equals(title) && shown != null) {
                mouseX = (shown[0] + shown[2]) / 2;
                mouseY = (shown[1] + shown[3]) / 2;
                return press(right ? MouseButton.RIGHT : MouseButton.LEFT);
            }
        }
        return List.of("no visible widget titled \"" + title + "\"");
    }

    /** {@code type <text>}: types the characters; the focused widget takes them. */
    static List<String> type(String text) {
        Screen before = Minecraft.getInstance().screen;
        BaseScreen gui = gui();
        for (char c : text.toCharArray()) {
            gui.charTyped(c);
        }
        return after(before);
    }

    /** {@code key <name>}: presses a key (backspace, delete, enter, left, right, up, down, home, end). */
    static List<String> key(String name) {
        Screen before = Minecraft.getInstance().screen;
        gui().keyPressed(new Key(KEYS.get(name.trim())));
        return after(before);
    }

    /** {@code scroll <x> <y> <amount>}: turns the wheel with the pointer at x y (positive is up). */
    static List<String> scroll(String args) {
        String[] words = args.trim().split(" ");
        mouse(words[0] + " " + words[1]);
        Screen before = Minecraft.getInstance().screen;
        gui().mouseScrolled(Double.parseDouble(words[2]));
        return after(before);
    }

    /** {@code screen}: one frame of the open screen. */
    static List<String> screen() {
        BaseScreen gui = gui();
        gui.tick();
        Trace trace = new Trace();
        trace.begin(gui);
        Minecraft.getInstance().screen.render(trace, mouseX, mouseY, 0);
        trace.end(gui);
        List<String> out = new ArrayList<>();
        trace.own.forEach((widget, quads) -> {
            out.add("  ".repeat(depth(widget)) + describe(widget));
            quads.forEach(quad -> out.add("  ".repeat(depth(widget) + 1) + quad));
        });
        TooltipList tooltip = new TooltipList();
        gui.addMouseOverText(tooltip);
        for (Component line : tooltip.getLines()) {
            out.add("tooltip: " + line.getString());
        }
        return out;
    }

    private static List<String> press(MouseButton button) {
        Screen before = Minecraft.getInstance().screen;
        BaseScreen gui = gui();
        gui.mousePressed(button);
        gui.setMouse(mouseX, mouseY);
        gui.mouseReleased(button);
        return after(before);
    }

    /** What the screens told, and which screen is open now if that changed. */
    private static List<String> after(Screen before) {
        List<String> out = new ArrayList<>(told);
        told.clear();
        Screen now = Minecraft.getInstance().screen;
        if (now != before) {
            out.add(now instanceof ScreenWrapper wrapper ? "open: " + name(wrapper.getGui()) : "no screen open");
        }
        return out;
    }

    private static BaseScreen gui() {
        if (!(Minecraft.getInstance().screen instanceof ScreenWrapper wrapper)) {
            throw new IllegalStateException("No FTB screen is open");
        }
        wrapper.getGui().setMouse(mouseX, mouseY);
        return wrapper.getGui();
    }

    /** The widgets of {@code panel} and of its panels, depth first in the order they draw. */
    private static List<Widget> widgets(Panel panel) {
        List<Widget> all = new ArrayList<>();
        for (Widget widget : panel.widgets) {
            all.add(widget);
            if (widget instanceof Panel child) all.addAll(widgets(child));
        }
        return all;
    }

    private static <T> T find(Panel panel, Class<T> type) {
        return widgets(panel).stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** The part of {@code widget} its clipping panels let show, as {x0, y0, x1, y1}, or null if none. */
    private static int[] shown(Widget widget) {
        int[] rect = {widget.getX(), widget.getY(), widget.getX() + widget.width, widget.getY() + widget.height};
        for (Panel p = widget.parent; p != null; p = p.parent) {
            if (p.getOnlyRenderWidgetsInside()) {
                rect = new int[] {Math.max(rect[0], p.getX()), Math.max(rect[1], p.getY()),
                        Math.min(rect[2], p.getX() + p.width), Math.min(rect[3], p.getY() + p.height)};
            }
        }
        return rect[0] < rect[2] && rect[1] < rect[3] ? rect : null;
    }

    private static int depth(Widget widget) {
        int depth = 0;
        for (Panel p = widget.parent; p != null; p = p.parent) {
            depth++;
        }
        return depth;
    }

    private static String describe(Widget widget) {
        String text = widget instanceof Button b ? b.getTitle().getString()
                : widget instanceof TextBox box ? box.getText()
                : widget instanceof MultilineTextBox box ? box.getText() : "";
        boolean focused = widget instanceof TextBox field ? field.isFocused()
                : widget instanceof MultilineTextBox editor && editor.isFocused();
        return name(widget) + " \"" + text.replace("\n", "\\n") + "\" " + widget.getX() + " " + widget.getY() + " "
                + widget.width + " " + widget.height + (widget.isMouseOver() ? " hovered" : "")
                + (focused ? " focused" : "");
    }

    /** The class's simple name; an anonymous class goes by the class it extends. */
    private static String name(Object object) {
        Class<?> type = object.getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    /** Graphics that keep, for each widget, the quads it drew itself (its children's apart). */
    private static final class Trace extends GuiGraphicsExtractor implements DrawTrace {
        private final RecordingBufferSource buffers;
        private final Map<Widget, List<String>> own = new LinkedHashMap<>();
        private final Deque<Widget> drawing = new ArrayDeque<>();

        Trace() {
            this(new RecordingBufferSource());
        }

        private Trace(RecordingBufferSource buffers) {
            super(Minecraft.getInstance(), buffers);
            this.buffers = buffers;
        }

        @Override
        public void begin(Object part) {
            collect();
            drawing.push((Widget) part);
            own.put((Widget) part, new ArrayList<>());
        }

        @Override
        public void end(Object part) {
            collect();
            drawing.pop();
        }

        private void collect() {
            if (!drawing.isEmpty()) own.get(drawing.peek()).addAll(QuadPrinter.lines(buffers));
            buffers.clear();
        }
    }
}
