EmbersText.stopQueue(Utils.server.getPlayer('alice'), 'intro');
