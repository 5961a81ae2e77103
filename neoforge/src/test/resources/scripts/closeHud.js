EmbersText.closeHud(Utils.server.getPlayer('alice'), 'boss');
