// Stand-in for Minecraft's SoundManager, for this project's build: there is no sound device here, so a
// played sound goes nowhere.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
    }
}
