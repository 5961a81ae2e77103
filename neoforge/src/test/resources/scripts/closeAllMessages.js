EmbersText.closeAllMessages(Utils.server.getPlayer('alice'));
