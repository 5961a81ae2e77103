EmbersText.itemName('minecraft:diamond', '<rainbow>');
EmbersText.itemName('#c:ingots', '<wave>');
EmbersText.itemName('/_sword$/', '<wave>');
EmbersText.itemName('minecraft:*', '<bold>');
