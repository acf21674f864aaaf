package net.ixtevik.simplyworldmap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Plays the host for the tests: the mod is loaded once from fabric.mod.json with a temporary
 * config folder; every test starts with default settings (grids off, so pixels show the terrain)
 * and leaves its world at the end.
 */
abstract class TestHost {
    static final Path CONFIG_DIR = tempDir("simply-worldmap-config");
    static final Minecraft MC = Minecraft.getInstance().boot(CONFIG_DIR);
    /** The stand-in window's GUI size is 480x270, so the map's centre is here. */
    static final int CX = 240, CY = 135;

    static Path tempDir(String prefix) {
        try {
            return Files.createTempDirectory(prefix);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @BeforeEach
    void resetSettings() {
        ModConfig.get().resetToDefaults();
        ModConfig.get().showChunkGrid = false;
        ModConfig.get().showRegionGrid = false;
        ModConfig.get().rescanIntervalMs = 500;
        MC.options.renderDistance().set(2);
    }

    @AfterEach
    void leave() {
        if (MC.level != null) MC.leaveWorld();
    }

    /** Joins a new singleplayer world, the player standing at x, z facing +Z. */
    static LocalPlayer join(String name, ClientLevel level, double x, double z) {
        LocalPlayer player = new LocalPlayer(x, 64, z, 0f, 0f);
        MC.joinWorld(level, player, new IntegratedServer(name, tempDir("world")), null);
        return player;
    }

    /** Fills the box of columns with block at height y. */
    static void fill(ClientLevel level, int x1, int z1, int x2, int z2, int y, Block block) {
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
        }
    }

    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            MC.tick();
            Thread.sleep(5);
        }
    }

    static Screen screen() {
        return MC.gui.screen();
    }

    static void click(int x, int y, int button) {
        screen().mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)), false);
    }

    static int pixel(BufferedImage frame, int x, int y) {
        return frame.getRGB(x, y);
    }

    /** Draws like the host's frame, and keeps the text that was drawn. */
    static class RecordingGraphics extends GuiGraphicsExtractor {
        final List<String> texts = new ArrayList<>();

        RecordingGraphics() {
            super(new BufferedImage(480, 270, BufferedImage.TYPE_INT_ARGB));
        }

        @Override
        public void text(Font font, String text, int x, int y, int color, boolean shadow) {
            texts.add(text);
            super.text(font, text, x, y, color, shadow);
        }
    }
}
