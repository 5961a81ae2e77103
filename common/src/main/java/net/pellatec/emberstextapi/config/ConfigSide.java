package net.pellatec.emberstextapi.config;

/** The two config files: one per client, one per server. */
public enum ConfigSide { CLIENT, SERVER }
