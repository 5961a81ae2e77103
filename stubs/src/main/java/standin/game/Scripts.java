// Part of the stand-in game: the verbs for scripts, item names, tooltips and held keys.
package standin.game;

import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.joml.Matrix4f;
import standin.loader.StandInLoader;
import standin.render.QuadPrinter;

/**
 * {@code script <file>} runs a server script, {@code clientscript <file>} a client script (KubeJS);
 * {@code item <id> [custom name]} draws a stack's name as {@code draw} does; {@code tooltip <id>}
 * prints the lines of an item's tooltip; {@code keys [shift] [control] [alt] [advanced]} sets the
 * modifier keys held and whether tooltips are advanced.
 */
final class Scripts {
    private static final List<String> MODIFIERS = List.of("shift", "control", "alt");

    private Scripts() {
    }

    static List<String> run(ScriptType type, String file) {
        ScriptManager.run(type, Path.of(file));
        return List.of("ran " + type.name().toLowerCase() + " script " + file);
    }

    static List<String> item(String args) {
        String[] words = args.split(" ", 2);
        ItemStack stack = stack(words[0]);
        if (words.length > 1) stack.set(DataComponents.CUSTOM_NAME, Component.literal(words[1]));
        return drawName(stack);
    }

    /** The stack's name drawn with the client font, one line per quad. */
    static List<String> drawName(ItemStack stack) {
        return QuadPrinter.draw(buffers -> Minecraft.getInstance().font.drawInBatch(stack.getHoverName(), 0, 0,
                0xFFFFFFFF, true, new Matrix4f(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0));
    }

    static List<String> tooltip(StandInLoader loader, String id) {
        ItemStack stack = stack(id);
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        boolean advanced = Minecraft.getInstance().advancedItemTooltips;
        loader.itemTooltip(stack, lines, advanced ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    static List<String> keys(String args) {
        Minecraft mc = Minecraft.getInstance();
        List<String> words = List.of(args.trim().split(" +"));
        mc.heldKeys.clear();
        MODIFIERS.stream().filter(words::contains).forEach(mc.heldKeys::add);
        mc.advancedItemTooltips = words.contains("advanced");
        return List.of("keys held " + MODIFIERS.stream().filter(words::contains).toList()
                + (mc.advancedItemTooltips ? ", advanced tooltips" : ""));
    }

    static ItemStack stack(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id));
        if (item == null) throw new IllegalArgumentException("No such item: " + id);
        return new ItemStack(item, 1);
    }
}
