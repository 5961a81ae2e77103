const Component = Java.loadClass('net.minecraft.network.chat.Component');
Utils.server.getPlayer('alice').sendSystemMessage(Component.literal('' + EmbersText.effects()));
