EmbersText.clearAllQueues(Utils.server.getPlayer('alice'));
