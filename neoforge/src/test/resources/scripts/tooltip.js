// Adds a line telling the client's key state to every tooltip.
const Component = Java.loadClass('net.minecraft.network.chat.Component');
EmbersTextEvents.itemTooltip(e => {
    e.lines.add(Component.literal('shift=' + e.shift + ' ctrl=' + e.ctrl + ' alt=' + e.alt + ' advanced=' + e.advanced));
});
