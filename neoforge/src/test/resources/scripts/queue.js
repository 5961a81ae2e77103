const p = Utils.server.getPlayer('alice');
EmbersText.queue(p, 'intro', [[EmbersText.message(20, 'One')], [EmbersText.message(40, 'Two'), EmbersText.message(20, 'Three')]]);
