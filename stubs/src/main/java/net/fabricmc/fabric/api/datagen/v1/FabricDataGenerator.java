// Stand-in for Fabric, not the real library: only what simply-worldmap and its host need.
package net.fabricmc.fabric.api.datagen.v1;

/** A data generator run; the stand-in runs no providers. */
public class FabricDataGenerator {
}
