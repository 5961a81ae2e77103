EmbersText.stopAllQueues(Utils.server.getPlayer('alice'));
