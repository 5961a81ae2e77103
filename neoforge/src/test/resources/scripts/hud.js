const player = Utils.server.getPlayer('alice');
EmbersText.hud(player, 'boss', EmbersText.message(200, 'Boss A'));
