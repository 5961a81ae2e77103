const p = Utils.server.getPlayer('alice');
p.sendSystemMessage(EmbersText.styled('Hi', 'wave', 'rainbow'));
p.sendSystemMessage(EmbersText.styled('Hi', 'nosuch', ' ', 'wave'));
p.sendSystemMessage(EmbersText.styled('Hey', 'scroll'));
