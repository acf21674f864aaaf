/*
 * Plays the host's part on the stand-in client in stubs/: loads the mod that fabric.mod.json names,
 * joins a small singleplayer world, ticks until the square around the player is mapped, presses M,
 * draws one frame of the open map to run/map.png and leaves the world, which saves the map.
 */
package net.ixtevik.simplyworldmap.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.ixtevik.simplyworldmap.MapManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;

public final class ExampleHost {
    private ExampleHost() {}

    public static void main(String[] args) throws Exception {
        Path run = Files.createDirectories(Path.of("run"));
        Minecraft mc = Minecraft.getInstance().boot(run.resolve("config"));
        mc.options.renderDistance().set(3);

        // 7x7 chunks: a grass hill with a snowy top and a few trees, sand and sea to the east, and
        // grass in a desert corner to the south-west.
        ClientLevel level = new ClientLevel();
        for (int x = -48; x < 64; x++) {
            for (int z = -48; z < 64; z++) {
                int y = 64 + Math.max(0, 12 - (int) Math.hypot(x + 8, z + 8) / 3);
                Block top = y >= 74 ? Blocks.SNOW : Blocks.GRASS_BLOCK;
                if (x >= 40) { top = Blocks.WATER; y = 62; }
                else if (x >= 28) { top = Blocks.SAND; y = 63; }
                else if (Math.floorMod(x * 7 + z * 13, 37) == 0) { top = Blocks.OAK_LEAVES; y += 4; }
                if (x < -16 && z >= 24) level.setBiome(x, z, Biome.DESERT);
                level.setBlock(new BlockPos(x, y, z), top.defaultBlockState());
                level.setBlock(new BlockPos(x, 50, z), Blocks.STONE.defaultBlockState());
            }
        }
        LocalPlayer player = new LocalPlayer(8.5, 80, 8.5, 135f, 10f);
        mc.joinWorld(level, player, new IntegratedServer("Example World", run.resolve("saves/Example World")), null);

        int ticks = 0;
        while (MapManager.getInstance().getChunkMaps().size() < 49 && ticks < 200) {
            mc.tick();
            ticks++;
        }
        System.out.println("Mapped " + MapManager.getInstance().getChunkMaps().size() + " chunks in " + ticks + " ticks: "
                + MapManager.getInstance().getChunkMaps().keySet());

        mc.pressKey(GLFW.GLFW_KEY_M);
        mc.tick();
        System.out.println("Screen after pressing M: " + (mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getSimpleName()));

        // Seven steps of zoom in, to about 3.6 pixels a block.
        for (int i = 0; i < 7; i++) mc.gui.screen().mouseScrolled(240, 135, 0, 1);
        File png = run.resolve("map.png").toFile();
        ImageIO.write(mc.drawFrame(300, 100), "png", png);
        System.out.println("Drew the map to " + png.getAbsolutePath());

        mc.leaveWorld();
        File saved = run.resolve("config/simply-worldmap/local_Example_World.dat").toFile();
        System.out.println("Left the world; map saved: " + saved.getPath() + " (" + saved.length() + " bytes)");
    }
}
