EmbersText.sendToAll(Utils.server, EmbersText.message(40, 'All'));
