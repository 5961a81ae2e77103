const player = Utils.server.getPlayer('alice');
EmbersText.hud(player, 'boss', EmbersText.message(200, 'Boss B'));
EmbersText.hud(player, 'timer', EmbersText.message(200, 'T'));
