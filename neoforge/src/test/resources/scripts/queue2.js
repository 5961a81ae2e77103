const p = Utils.server.getPlayer('alice');
EmbersText.queue(p, 'intro', [[EmbersText.message(20, 'Four')]]);
