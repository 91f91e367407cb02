// Stand-in for Minecraft 1.21.1's Overlay: a loading overlay; the stand-in game never shows one.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {}
