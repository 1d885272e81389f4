// Stand-in for Minecraft's SoundEvent, for this project's build.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
