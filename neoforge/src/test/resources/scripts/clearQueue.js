EmbersText.clearQueue(Utils.server.getPlayer('alice'), 'intro');
