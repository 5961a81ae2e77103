EmbersText.clearItemNames();
