// Stand-in for Fabric, not the real library: only what simply-worldmap and its host need.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
