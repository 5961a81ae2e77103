const player = Utils.server.getPlayer('alice');
EmbersText.send(player, EmbersText.markup(100, '<fadein ticks=20><wave>Hi</wave></fadein>'));
