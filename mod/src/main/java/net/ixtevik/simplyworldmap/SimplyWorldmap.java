/*
 * Common entry point that defines the mod id and the shared logger other classes write to;
 * initialisation only logs a message.
 */
package net.ixtevik.simplyworldmap;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplyWorldmap implements ModInitializer {
	public static final String MOD_ID = "simply-worldmap";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
	}
}
