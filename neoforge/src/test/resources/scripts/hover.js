const Component = Java.loadClass('net.minecraft.network.chat.Component');
const Style = Java.loadClass('net.minecraft.network.chat.Style');
const ShowText = Java.loadClass('net.minecraft.network.chat.HoverEvent$ShowText');
Utils.server.getPlayer('alice').sendSystemMessage(
    Component.literal('<wave>Hi</wave> there').setStyle(Style.EMPTY.withHoverEvent(new ShowText(Component.literal('A tip')))));
